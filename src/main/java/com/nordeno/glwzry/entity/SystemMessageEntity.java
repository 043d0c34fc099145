/*
 * Wraps a code, a message and a list of MessageContent entries. All three are public and set once
 * by the constructor.
 */
package com.nordeno.glwzry.entity;

import java.util.List;

public class SystemMessageEntity {
	public int code;
	public String msg;
	public List<MessageContent> content;
	public SystemMessageEntity(int code, String msg,
			List<MessageContent> content) {
		super();
		this.code = code;
		this.msg = msg;
		this.content = content;
	}

}
