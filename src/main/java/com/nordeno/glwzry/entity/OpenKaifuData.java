/*
 * Stores one entry's kid, time, platform and name as public fields. Each is set once by the
 * constructor and then read directly.
 */
package com.nordeno.glwzry.entity;

/**
 * 开服数据
 */
public class OpenKaifuData {

	public int kid;
	public String time;
	public String platform;
	public String name;

	public OpenKaifuData(int kid, String time, String platform, String name) {
		super();
		this.kid = kid;
		this.time = time;
		this.platform = platform;
		this.name = name;
	}

}
