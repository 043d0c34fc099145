/*
 * Holds one live-stream entry as plain public fields, filled once through the constructor and then
 * read directly. LiveENtity keeps a list of these entries.
 */
package com.nordeno.glwzry.entity;

/**
 * 直播数据
 */
public class LiveData {

	public int attendeecount;//参与人数
	public String avatarurl;
	public int gameid;
	public String gamename;//游戏名称
	public String hlsurl;
	public String liveid;
	public String livetitle;//直播名称
	public String liveurl;
	public String nick;//昵称
	public String outweburl;//直播间链接
	public String privatehost;
	public String uid;
	public String videocaptureurl;//直播间大图
	public String wsliveurl;
	/**
	 * Takes all fourteen fields in declaration order. Twelve of them are strings, so swapping two
	 * string arguments still compiles and puts the values in the wrong fields.
	 */
	public LiveData(int attendeecount, String avatarurl, int gameid,
			String gamename, String hlsurl, String liveid, String livetitle,
			String liveurl, String nick, String outweburl, String privatehost,
			String uid, String videocaptureurl, String wsliveurl) {
		super();
		this.attendeecount = attendeecount;
		this.avatarurl = avatarurl;
		this.gameid = gameid;
		this.gamename = gamename;
		this.hlsurl = hlsurl;
		this.liveid = liveid;
		this.livetitle = livetitle;
		this.liveurl = liveurl;
		this.nick = nick;
		this.outweburl = outweburl;
		this.privatehost = privatehost;
		this.uid = uid;
		this.videocaptureurl = videocaptureurl;
		this.wsliveurl = wsliveurl;
	}
	
	
}
