/*
 * Wraps a code, a message and one ToolDetailContent. With no constructor, the fields start as 0
 * and null.
 */
package com.nordeno.glwzry.entity;

public class ToolDetailEntity {

	public int code;
	public String msg;
	public ToolDetailContent content;

}
