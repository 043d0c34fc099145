/*
 * Pairs a list of VideoData with a banner list.
 */
package com.nordeno.glwzry.entity;

import java.util.List;

public class VideoContent {
	public List<VideoData> postData;
	public List<Banner> banner;
	/**
	 * Only postData is set here, so banner stays null until it is assigned.
	 */
	public VideoContent(List<VideoData> postData) {
		super();
		this.postData = postData;
	}
}
