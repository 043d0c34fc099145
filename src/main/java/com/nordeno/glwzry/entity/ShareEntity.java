package com.nordeno.glwzry.entity;

import java.util.List;

public class ShareEntity {
	public int code; 
	public String msg;
	public List<ShareContent> content;
	/**
	 * Holds the share list unchanged; callers check code and handle a null content.
	 */
	public ShareEntity(int code, String msg, List<ShareContent> content) {
		super();
		this.code = code;
		this.msg = msg;
		this.content = content;
	}
	
}
