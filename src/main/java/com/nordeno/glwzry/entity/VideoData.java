/*
 * Holds one entry of the video list as public fields. It has the same thirteen fields as
 * OrtherData, declared in a different order.
 */
package com.nordeno.glwzry.entity;

/**
 * 新闻、攻略、活动、录像、
 */
public class VideoData{
	public int dataType;
	public boolean isBanner;
	public int id;
	public String name;
	public int type;
	public String imgUrl;
	public String time;
	public String hits;
	public String commentNum;
	public String description;
	public String source;
	public String url;
	public int item;

	/**
	 * dataType comes first here, before isBanner, unlike the OrtherData constructor. description,
	 * source, url and item are left at their defaults.
	 */
	public VideoData(int dataType,boolean isBanner, int id, String name, int type,
			String imgUrl, String time, String hits, String commentNum) {
		super();
		this.isBanner = isBanner;
		this.id = id;
		this.name = name;
		this.type = type;
		this.imgUrl = imgUrl;
		this.time = time;
		this.hits = hits;
		this.commentNum = commentNum;
		this.dataType = dataType;
	}

	
}
