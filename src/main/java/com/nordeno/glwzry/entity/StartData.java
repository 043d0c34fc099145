/*
 * Holds the start page's image, title, link and jump settings, together with the image width and
 * height.
 */
package com.nordeno.glwzry.entity;

/**
 * 启动页数据
 */
public class StartData {
	/*imgUrl:图片地址
	title:标题
	url:	分享地址或活动地址
	jump 跳转类型
	typeId 跳转资讯的id
	type，跳转资讯的类型*/

	public  String imgUrl;
	public  String title;
	public  String url;
	public  int jump;
	public  int typeId;
	public  int type;
	public  int width;
	public  int height;
	/**
	 * Takes all eight fields in declaration order. jump, typeId, type, width and height are five
	 * adjacent ints, so swapping two of them still compiles.
	 */
	public StartData(String imgUrl,String title,String url,int jump,int typeId,int type,int width,int height){
		this.imgUrl =imgUrl;
		this.title = title;
		this.url = url;
		this.jump = jump;
		this.typeId = typeId;
		this.type = type;
		this.width = width;
		this.height = height;
	}
}
