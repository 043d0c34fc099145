/*
 * Holds up to twenty bitmaps through soft references, so the garbage collector may clear any of
 * them under memory pressure. It also manages a directory of cache files named after urls.
 * Filecahe must run before getfile or clearfile, since both use the directory it sets.
 */
package com.nordeno.glwzry.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache {
	/**
	 * Insertion-ordered map: after each put the oldest inserted entry is dropped once the size
	 * exceeds twenty, so the 21st distinct id evicts the first regardless of reads.
	 */
	private HashMap<String, SoftReference<Bitmap>> mcache = new LinkedHashMap<String, SoftReference<Bitmap>>() {
		private static final long SerialVisonUID = 1L;

		@Override
		protected boolean removeEldestEntry(
				Map.Entry<String, SoftReference<Bitmap>> eldest) {
			return size() > MAX_CACHE_CAPTER;
		}
	};
	private static final int MAX_CACHE_CAPTER = 20;

	/**
	 * Returns null both for an unknown id and for an entry whose bitmap has already been
	 * reclaimed.
	 */
	public Bitmap getbitmap(String id) {
		Bitmap bitmap = null;
		if (!mcache.containsKey(id)) {
			bitmap = null;
		} else {
			SoftReference<Bitmap> reference = mcache.get(id);
			bitmap = reference.get();
		}
		return bitmap;
	}

	/**
	 * Putting an existing id swaps the reference but keeps that entry's place in eviction order.
	 */
	public void savebitmap(String id, Bitmap bitmap) {
		mcache.put(id, new SoftReference<Bitmap>(bitmap));
	}

	/**
	 * Recycles each bitmap still held before emptying the map, so callers must not draw those
	 * bitmaps afterwards; any exception is printed and swallowed.
	 */
	public void clear() {
		try {
			for (Map.Entry<String, SoftReference<Bitmap>> entry : mcache
					.entrySet()) {
				SoftReference<Bitmap> sf = entry.getValue();
				if (sf != null) {
					Bitmap bitmap = sf.get();
					if (bitmap != null)
						bitmap.recycle();
				}
			}
			mcache.clear();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private File mfiledir;

	public void Filecahe(Context context,File cachedir, String dir) {
		// Uses cachedir only when external storage reports mounted; otherwise the app cache
		// directory itself is used and dir is ignored.
		if (Environment.getExternalStorageState().equals("mounted")) {
			mfiledir = new File(cachedir, dir);
		} else
			mfiledir = context.getCacheDir();
		if (!mfiledir.mkdirs())
			mfiledir.mkdirs();
	}

	/**
	 * The url, URL-encoded as UTF-8, is used as the file name.
	 */
	public File getfile(String url) {
		File f = null;
		try {
			String name = URLEncoder.encode(url, "UTF-8");
			f = new File(mfiledir, name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return f;
	}

	public void clearfile() {
		// Deletes direct children only; a non-empty subdirectory stays because delete fails on it.
		File[] files = mfiledir.listFiles();
		for (File f : files) {
			f.delete();
		}
	}

}
