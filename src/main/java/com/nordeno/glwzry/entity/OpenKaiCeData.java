/*
 * Holds one entry's kid, time, platform and name as public fields, with the same shape as
 * OpenKaifuData.
 */
package com.nordeno.glwzry.entity;

public class OpenKaiCeData {
	public int kid;
	public String time;
	public String platform;
	public String name;
	public OpenKaiCeData(int kid, String time, String platform, String name) {
		super();
		this.kid = kid;
		this.time = time;
		this.platform = platform;
		this.name = name;
	}

}
