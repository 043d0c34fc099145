/*
 * Wraps a code, a message and one VisionContent. All three are public and set once by the
 * constructor.
 */
package com.nordeno.glwzry.entity;

public class VisionEntity {
	public int code;
	public String msg;
	public VisionContent content;
	public VisionEntity(int code, String msg, VisionContent content) {
		super();
		this.code = code;
		this.msg = msg;
		this.content = content;
	}
	
}
