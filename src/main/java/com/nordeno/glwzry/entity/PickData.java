/*
 * Carries a success flag, a message, the libaoType and a Code object as public fields, all set
 * once by the constructor.
 */
package com.nordeno.glwzry.entity;

public class PickData {
	public boolean result;
	public String message;
	public int libaoType;
	public Code data;
	public PickData(boolean result, String message, int libaoType, Code data) {
		super();
		this.result = result;
		this.message = message;
		this.libaoType = libaoType;
		this.data = data;
	}
	
}
