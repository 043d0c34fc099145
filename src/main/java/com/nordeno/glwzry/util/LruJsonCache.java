/*
 * Keeps strings in an in-process LRU cache and separately offers static helpers that persist
 * strings to a private preferences file named JasonCache. The two stores are not linked, so a
 * value put into one never shows up in the other.
 */
package com.nordeno.glwzry.util;

import android.content.Context;
import android.support.v4.util.LruCache;
import android.util.Log;

import anet.channel.util.StringUtils;

/**
 * The budget is one eighth of max heap bytes, and sizeOf counts two bytes per char. A 100-char
 * string costs 200 units.
 */
public class LruJsonCache {
	private LruCache<String, String> mMemorycache;
	public LruJsonCache() {
		int maxsize = (int) (Runtime.getRuntime().maxMemory()/8); 
		mMemorycache=new LruCache<String, String>(maxsize){
			@Override
			protected int sizeOf(String key, String value) {
				return value.length() * 2;
			}
		}; 
	}
	/**
	 * A blank key is logged and dropped, and a null value is silently ignored; putting an existing
	 * key replaces its value and marks it most recent.
	 */
	public void addJasonToMenmorycache(String key,String jsonstring){
		if(mMemorycache!=null){
			if (StringUtils.isBlank(key)) {
				Log.e("JASON_CACHE_ERRO", "------KEY IS EMPTY");
			}else if(jsonstring!=null){
				mMemorycache.put(key, jsonstring); 
			} 
		}
	}
	
	/**
	 * Returns null when the key was never added or has since been evicted.
	 */
	public String getJasonFromMenmorycache(String key){
		if (mMemorycache==null) {
			Log.e("JASON_GET_ERRO", "-----KEY IS EXIST");
		}else{
			return mMemorycache.get(key);
		}
		return null;
		 
	}
	
	
	/**
	 * commit writes synchronously on the calling thread, and its result is ignored.
	 */
	public static void savaJason(Context context,String key,String jsonstr){
		context.getSharedPreferences("JasonCache", Context.MODE_PRIVATE).edit().putString(key, jsonstr).commit();
	}
	
	/**
	 * A key that was never saved yields the empty string, not null.
	 */
	public static String getJason(Context context,String key){
		return context.getSharedPreferences("JasonCache", Context.MODE_PRIVATE).getString(key, "");
	}
	
}
