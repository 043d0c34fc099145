/*
 * Plain holder for one game entry: id, image, name, download count and size.
 */
package com.nordeno.glwzry.entity;

public class OpenGanmeData {
	public int id;
	public String imgUrl;
	public String name;
	public int downNum;
	public String size;
	/**
	 * size is kept as text exactly as given and is not checked or converted.
	 */
	public OpenGanmeData(int id, String imgUrl, String name, int downNum,
			String size) {
		super();
		this.id = id;
		this.imgUrl = imgUrl;
		this.name = name;
		this.downNum = downNum;
		this.size = size;
	}
	
}
