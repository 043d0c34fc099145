/*
 * Gathers the texts, links and image for one share, plus an int shareType.
 */
package com.nordeno.glwzry.entity;

public class ShareContent {
	public String title;
	public String titleUrl;
	public String text;
	public String imgUrl;
	public String site;
	public String siteUrl;
	public String url;
	public int shareType;
	/**
	 * The seven string arguments share one type, so their order (title, titleUrl, text, imgUrl,
	 * site, siteUrl, url) must match exactly or values land in the wrong fields.
	 */
	public ShareContent(String title, String titleUrl, String text,
			String imgUrl, String site, String siteUrl, String url,int shareType) {
		super();
		this.title = title;
		this.titleUrl = titleUrl;
		this.text = text;
		this.imgUrl = imgUrl;
		this.site = site;
		this.siteUrl = siteUrl;
		this.url = url;
		this.shareType = shareType;
	}
	
}
