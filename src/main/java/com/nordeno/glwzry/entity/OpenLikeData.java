/*
 * Combines entry fields with an image, a game link and a libao id in one public holder.
 */
package com.nordeno.glwzry.entity;

public class OpenLikeData{
	public int kid;
	public String time;
	public String platform;
	public String name;
	public int id;
	public int libaoId;
	public int item;
	public String imgUrl;
	public String gameUrl;
	public String url;
	/**
	 * gameUrl comes first in the argument list although it is declared later. item and url are not
	 * taken here, so they stay 0 and null unless assigned.
	 */
	public OpenLikeData(String gameUrl,int kid, String time, String platform, String name,
			String imgUrl,int id,int libaoId) {
		super();
		this.kid = kid;
		this.time = time;
		this.platform = platform;
		this.name = name;
		this.imgUrl = imgUrl;
		this.id = id;
		this.gameUrl = gameUrl;
		this.libaoId = libaoId;
	}

}
