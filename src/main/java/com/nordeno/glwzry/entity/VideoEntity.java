/*
 * Wraps a code, a message and one VideoContent, which in turn holds the VideoData list and the
 * banners.
 */
package com.nordeno.glwzry.entity;

public class VideoEntity {
	public int code;
	public String msg;
	public VideoContent content;
	public VideoEntity(int code, String msg, VideoContent content) {
		super();
		this.code = code;
		this.msg = msg;
		this.content = content;
	}
}
