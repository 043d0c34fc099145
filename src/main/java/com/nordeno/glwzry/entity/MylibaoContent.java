/*
 * Holds one libao entry as public fields, and MylibaoEntity collects these entries in a list.
 */
package com.nordeno.glwzry.entity;

public class MylibaoContent {
	public int libaoId;
	public String name;
	public String imgUrl;
	public int libaoType;
	public String time;
	public String code;
	/**
	 * time and code are stored as the strings passed in, with no parsing or checks.
	 */
	public MylibaoContent(int libaoId, String name, String imgUrl,
			int libaoType, String time,String code) {
		super();
		this.libaoId = libaoId;
		this.name = name;
		this.imgUrl = imgUrl;
		this.libaoType = libaoType;
		this.time = time;
		this.code = code;
	}
	
}
