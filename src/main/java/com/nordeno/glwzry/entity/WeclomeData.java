/*
 * Wraps a code, a message and one WeclomeContent object as public fields set by the constructor.
 */
package com.nordeno.glwzry.entity;

public class WeclomeData {	
	public int code;
	public String msg;
	public WeclomeContent content;
	public WeclomeData(int code, String msg, WeclomeContent content) {
		super();
		this.code = code;
		this.msg = msg;
		this.content = content;
	}
}
