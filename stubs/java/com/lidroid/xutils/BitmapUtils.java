// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry; written from the app's callers.
// BitmapUtils.display loads an image URL (or a local file path) into an ImageView (or a view's background):
// memory cache, then disk cache, then a real HTTP fetch through okhttp3 on a background thread; the bitmap
// is set on the main thread if the view still asks for that URL. clear*/flushCache manage those caches;
// pauseTasks/resumeTasks hold results back while a list flings (PauseOnScrollListener).
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BitmapUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private static final Map<View, String> WANTED = new WeakHashMap<>();
    private static final Object PAUSE_LOCK = new Object();
    private static boolean paused;

    private final Context context;
    private final File diskDir;
    private int loadingRes;
    private int failedRes;

    public BitmapUtils(Context context) {
        this(context, null);
    }

    public BitmapUtils(Context context, String diskCachePath) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.diskDir = diskCachePath != null ? new File(diskCachePath) : new File(this.context.getCacheDir(), "xBitmapCache");
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        loadingRes = resId;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        failedRes = resId;
        return this;
    }

    public <T extends View> void display(final T container, final String uri) {
        if (container == null) {
            return;
        }
        synchronized (WANTED) {
            WANTED.put(container, uri);
        }
        if (uri == null || uri.isEmpty()) {
            setRes(container, failedRes);
            return;
        }
        Bitmap cached = MEMORY.get(uri);
        if (cached != null) {
            set(container, new BitmapDrawable(context.getResources(), cached));
            return;
        }
        setRes(container, loadingRes);
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri);
                if (bitmap != null) {
                    MEMORY.put(uri, bitmap);
                }
                synchronized (PAUSE_LOCK) {
                    while (paused) {
                        try {
                            PAUSE_LOCK.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (WANTED) {
                            if (!uri.equals(WANTED.get(container))) {
                                return;
                            }
                        }
                        if (bitmap != null) {
                            set(container, new BitmapDrawable(context.getResources(), bitmap));
                        } else {
                            setRes(container, failedRes);
                        }
                    }
                });
            }
        });
    }

    private Bitmap load(String uri) {
        try {
            if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
                return BitmapFactory.decodeFile(uri);
            }
            File file = new File(diskDir, Integer.toHexString(uri.hashCode()) + "_" + uri.length());
            if (!file.isFile()) {
                diskDir.mkdirs();
                try (Response response = CLIENT.newCall(new Request.Builder().url(uri).build()).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        return null;
                    }
                    File part = new File(file.getPath() + ".tmp");
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(part);
                    try {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                    part.renameTo(file);
                }
            }
            // The image is decoded at full size here, while xUtils scales it down to the display
            // config's maximum size, which defaults to the screen size.
            return BitmapFactory.decodeFile(file.getPath());
        } catch (Exception e) {
            return null;
        }
    }

    private void setRes(View view, int resId) {
        if (resId != 0) {
            set(view, context.getResources().getDrawable(resId));
        }
    }

    @SuppressWarnings("deprecation")
    private static void set(View view, Drawable drawable) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    public void pauseTasks() {
        synchronized (PAUSE_LOCK) {
            paused = true;
        }
    }

    public void resumeTasks() {
        synchronized (PAUSE_LOCK) {
            paused = false;
            PAUSE_LOCK.notifyAll();
        }
    }

    public void clearCache() {
        clearMemoryCache();
        clearDiskCache();
    }

    public void clearMemoryCache() {
        MEMORY.evictAll();
    }

    public void clearDiskCache() {
        File[] files = diskDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    public void flushCache() {
        // Files are written whole as they arrive: nothing is left to flush.
    }
}
