/*
 * Describes one menu item with its title, image, jump value, target link and type ids, all held as
 * public fields.
 */
package com.nordeno.glwzry.entity;

public class MenuData{
	public String title;
	public String imgUrl;
	public int jump;
	public String url;
	public int type;
	public int id;
	public int typeId;
	public String tagName;
	public String tagColor;
	public int tagId ;
	/**
	 * Only seven fields are set here. tagName, tagColor and tagId keep their defaults (null, null
	 * and 0) until they are assigned directly.
	 */
	public MenuData(String title, String imgUrl, int jump, String url,int type,int id,int typeId) {
		super();
		this.title = title;
		this.imgUrl = imgUrl;
		this.jump = jump;
		this.url = url;
		this.type = type;
		this.id = id;
		this.typeId = typeId;
	}
	
}
