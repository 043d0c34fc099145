/*
 * onCreate keeps the application context, creates the JSON cache and configures the image loader.
 * It also starts the analytics agent and registers for push. The network and bitmap clients are
 * created lazily by synchronized getters, so each is built once even when threads race. getQueue
 * and getInstance read the stored context, so they depend on onCreate having run first. The public
 * static fields carry login and profile state between screens.
 */
package com.nordeno.glwzry.application;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.BitmapUtils;
import com.nordeno.glwzry.activity.MyPushIntentService;
import com.nordeno.glwzry.entity.MenuData;
import com.nordeno.glwzry.entity.StartData;
import com.nordeno.glwzry.util.LruJsonCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.tsy.sdk.myokhttp.MyOkHttp;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Sets up and hands out the shared clients (OkHttp, xUtils bitmaps, Volley, Universal-Image-Loader,
 * the JSON cache) and holds the session state the screens share.
 */
public class MyApplication extends Application {

    /** Umeng custom-event id of the page events. */
    public static String event_ID;
    /** The stack of open screens. */
    public static AppManager appMannager = new AppManager();

    /**
     * Session values shared by every screen; they live only in memory and are lost when the
     * process ends.
     */
    public static boolean isLogin;
    public static boolean result;
    public static boolean Logined;
    /** True while a reply to a comment is being written. */
    public static boolean BackComment;
    public static int userId;
    public static int HeroID;
    /** Id of the article the last like went to. */
    public static int isDianZan;
    public static Bitmap headerbitmap;
    public static String imgUrl;
    public static String message;
    public static String nickName;
    public static String signature;
    public static String nickname;
    public static String qianm;
    public static String codetext;
    public static List<MenuData> menuDatas;
    public static String MarketPkgName;
    public static StartData adSearch;

    /**
     * Set in onCreate; the lazy getters below build their clients from it.
     */
    private static Context context;
    private static MyOkHttp okhttp;
    private static BitmapUtils bitmapUtils;
    private static RequestQueue queue;
    private static LruJsonCache cache;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before anything else, because getInstance on the next lines needs it.
        context = getApplicationContext();
        cache = new LruJsonCache();
        // Called here for its effect of configuring the image loader; the returned loader is not
        // needed yet.
        getInstance();
        TCAgent.init(this);
        initPush();
    }

    /** Registers with the push service; messages go to activity.MyPushIntentService. */
    private void initPush() {
        PushAgent pushAgent = PushAgent.getInstance(this);
        // The intent service is set before register so messages have a handler from the start.
        pushAgent.setPushIntentServiceClass(MyPushIntentService.class);
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.d("MyApplication", "push device token " + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e("MyApplication", "push register failed " + s + " " + s1);
            }
        });
    }

    public static Context getAppContext() {
        return context;
    }

    public static synchronized MyOkHttp getOkhttp() {
        if (okhttp == null) {
            // Connecting may take up to 10 seconds and each read up to 20 before the call fails.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
            okhttp = new MyOkHttp(client);
        }
        return okhttp;
    }

    public static synchronized BitmapUtils getbitmap(Context ctx) {
        if (bitmapUtils == null) {
            // The application context is preferred because the instance outlives any caller; ctx
            // is used only if onCreate has not run yet.
            bitmapUtils = new BitmapUtils(context != null ? context : ctx);
        }
        return bitmapUtils;
    }

    public static synchronized RequestQueue getQueue() {
        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }
        return queue;
    }

    /** Universal-Image-Loader, configured on first use. */
    public static synchronized ImageLoader getInstance() {
        ImageLoader loader = ImageLoader.getInstance();
        // Only the first call configures the loader (3 threads, one cached size per image in
        // memory); later calls return the same loader.
        if (!loader.isInited()) {
            loader.init(new ImageLoaderConfiguration.Builder(context)
                    .threadPoolSize(3)
                    .denyCacheImageMultipleSizesInMemory()
                    .build());
        }
        return loader;
    }

    public static LruJsonCache getCache() {
        // Null until onCreate has run.
        return cache;
    }
}
