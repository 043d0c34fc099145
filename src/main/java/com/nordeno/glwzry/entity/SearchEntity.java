/*
 * Wraps a code, a message and a list of HomePostData results. All three are public and set by the
 * constructor.
 */
package com.nordeno.glwzry.entity;

import java.util.List;

public class SearchEntity {
	public int code;
	public String msg;
	public List<HomePostData> content;
	public SearchEntity(int code, String msg, List<HomePostData> content) {
		super();
		this.code = code;
		this.msg = msg;
		this.content = content;
	}
	
}
