package com.nordeno.glwzry.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Bitmap cache of the Volley image loader: an LRU cache of an eighth of the heap; bitmaps it
 * drops stay reachable through the soft-reference MemoryCache until the GC takes them.
 */
public class LruImageCache implements ImageLoader.ImageCache, ImageCache {
	private static LruImageCache cache;

	private final LruCache<String, Bitmap> lruCache;
	private MemoryCache softCache = new MemoryCache();

	private LruImageCache() {
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		lruCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}

			@Override
			protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
				if (evicted) {
					softCache.savebitmap(key, oldValue);
				}
			}
		};
	}

	public static synchronized LruImageCache instance() {
		if (cache == null) {
			cache = new LruImageCache();
		}
		return cache;
	}

	@Override
	public Bitmap getBitmap(String url) {
		Bitmap bitmap = lruCache.get(url);
		if (bitmap == null) {
			bitmap = softCache.getbitmap(url);
			if (bitmap != null) {
				lruCache.put(url, bitmap);
			}
		}
		return bitmap;
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		lruCache.put(url, bitmap);
	}

	public void clearMemory() {
		lruCache.evictAll();
		softCache = new MemoryCache();
	}
}
