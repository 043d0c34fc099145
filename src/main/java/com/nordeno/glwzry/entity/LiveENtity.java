/*
 * Pairs a numeric code with a list of LiveData entries. Both fields are public and set only by the
 * constructor.
 */
package com.nordeno.glwzry.entity;

import java.util.List;

/**官方直播返回数据包处理
 */
public class LiveENtity {
	public int code;
	public List<LiveData> data;
	
	public LiveENtity(int code, List<LiveData> data) {
		super();
		this.code = code;
		this.data = data;
	}
}
