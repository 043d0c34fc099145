package com.nordeno.glwzry.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.view.GlideRoundTransform;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image helpers: loading URLs into ImageViews (xUtils BitmapUtils, Glide), UIL options, and
 * saving/shrinking bitmaps for upload.
 */
public class BitmapHodler {

	/** Loads the URL into the view through the shared xUtils BitmapUtils. */
	public static void setbitmap(ImageView imageView, String url, Context context) {
		MyApplication.getbitmap(context).display(imageView, url);
	}

	public static void setBitmapUseGlide(Context context, String url, ImageView imageView) {
		Glide.with(context).load(url).into(imageView);
	}

	/** Loads the URL as it is (no fade, so it also suits round image views). */
	public static void SetImag(String url, ImageView imageView, Context context) {
		Glide.with(context).load(url).dontAnimate().into(imageView);
	}

	/** Loads the URL with rounded corners. */
	public static void setRoundImg(String url, ImageView imageView, Context context) {
		Glide.with(context).load(url).transform(new GlideRoundTransform(context, 6)).into(imageView);
	}

	/** Loads the URL and shows a blurred copy of it. */
	public static void Blurbitmap(String url, final ImageView imageView, Context context) {
		Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
				imageView.setImageBitmap(blur(resource, 8));
			}
		});
	}

	/** A box blur of the given radius over a quarter-size copy of the bitmap. */
	static Bitmap blur(Bitmap source, int radius) {
		int w = Math.max(1, source.getWidth() / 4);
		int h = Math.max(1, source.getHeight() / 4);
		Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
		int[] in = new int[w * h];
		int[] out = new int[w * h];
		small.getPixels(in, 0, w, 0, 0, w, h);
		boxPass(in, out, w, h, radius, true);
		boxPass(out, in, w, h, radius, false);
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(in, 0, w, 0, 0, w, h);
		return result;
	}

	private static void boxPass(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < len; i++) {
				int a = 0, red = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
					int p = horizontal ? src[line * w + k] : src[k * w + line];
					a += p >>> 24;
					red += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
					n++;
				}
				int v = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
				if (horizontal) {
					dst[line * w + i] = v;
				} else {
					dst[i * w + line] = v;
				}
			}
		}
	}

	/** Universal-Image-Loader options: memory and disk cache. */
	public static DisplayImageOptions getOptions(Context context) {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/** Universal-Image-Loader options with slightly rounded corners. */
	public static DisplayImageOptions getOption(Context context) {
		int radius = (int) (6 * context.getResources().getDisplayMetrics().density);
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(radius))
				.build();
	}

	/** Writes the bitmap as a JPEG file of the given name in the app's image folder. */
	public static File saveFile(Bitmap bitmap, String name) throws IOException {
		Context context = MyApplication.getAppContext();
		File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
		File dir = new File(base, "gsygn");
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} finally {
			out.close();
		}
		return file;
	}

	/** Lowers the JPEG quality until the image is at most 100 KB. */
	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.toByteArray().length / 1024 > 100 && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
		return bitmap != null ? bitmap : image;
	}

	/** Scales the image down to fit 480 x 800 (keeping its proportions), then compresses it. */
	public static Bitmap compTOSize(Bitmap image) {
		float scale = Math.min(1f, Math.min(480f / Math.min(image.getWidth(), image.getHeight()),
				800f / Math.max(image.getWidth(), image.getHeight())));
		Bitmap scaled = image;
		if (scale < 1f) {
			scaled = Bitmap.createScaledBitmap(image, Math.max(1, Math.round(image.getWidth() * scale)),
					Math.max(1, Math.round(image.getHeight() * scale)), true);
		}
		return compressImage(scaled);
	}
}
