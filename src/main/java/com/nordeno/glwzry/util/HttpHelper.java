/*
 * Hands out one xUtils HttpUtils with a 15 000 ms timeout, created on the first call and shared.
 */
package com.nordeno.glwzry.util;

import com.lidroid.xutils.HttpUtils;

/**
 * The shared xUtils HTTP client.
 */
public class HttpHelper {
	private static HttpUtils httpUtils;

	/**
	 * Being synchronized, concurrent first calls create only one client.
	 */
	public static synchronized HttpUtils xutil() {
		if (httpUtils == null) {
			httpUtils = new HttpUtils(15 * 1000);
		}
		return httpUtils;
	}
}
