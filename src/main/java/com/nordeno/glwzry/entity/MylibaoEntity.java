/*
 * Wraps a code, a message and the list of MylibaoContent entries. All three are public and set
 * once in the constructor.
 */
package com.nordeno.glwzry.entity;

import java.util.List;

/**礼包数据包
 */
public class MylibaoEntity {
	public int code;
	public String msg;
	public List<MylibaoContent> content;
	public MylibaoEntity(int code, String msg, List<MylibaoContent> content) {
		super();
		this.code = code;
		this.msg = msg;
		this.content = content;
	}
	
}
