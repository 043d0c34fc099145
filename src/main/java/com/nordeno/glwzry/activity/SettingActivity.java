/*
 * Runs the settings screen: it shows the app version and the image disk cache size, clears that
 * cache, checks the server for an update, downloads and opens a new APK for install, and logs the
 * user out. init wires the clickable views to onClick, which picks an action by comparing the
 * clicked view with the injected fields. The update path goes from Upvision to showDowlodDialog
 * when the server reports a newer build, then to the package installer from the download's success
 * callback. getsize must run before the clear row is used, because it initialises the image loader
 * and stores the disk cache that onClick clears. onResume and onPause report page views, session
 * time and a count event to analytics.
 */
package com.nordeno.glwzry.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.VisionEntity;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.DebUtils;
import com.nordeno.glwzry.util.DownloadManager;
import com.nordeno.glwzry.util.UserFirsrt;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONObject;

public class SettingActivity extends SwipeBackActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    @ViewInject(R.id.setting_back)
    private LinearLayout back;
    @ViewInject(R.id.setting_aboutus)
    private RelativeLayout aboutus;
    @ViewInject(R.id.setting_clear)
    private RelativeLayout clear;
    @ViewInject(R.id.setting_size)
    private TextView Memorysize;
    @ViewInject(R.id.setting_switch)
    private ToggleButton Nettype;
    /**
     * Disk cache of the global ImageLoader; getsize sets it during init, and clearcache reads it
     * again.
     */
    private DiskCache cache;
    @ViewInject(R.id.setting_checkvseiion)
    private RelativeLayout checkvsion;
    @ViewInject(R.id.setting_checkvseiiontv)
    private TextView vision;
    @ViewInject(R.id.setting_loginout)
    private TextView Loginout;
    /**
     * Waiting dialog shown during the update check; initdialog replaces it on each check, and the
     * response handlers dismiss it.
     */
    private AlertDialog checkdialog;
    /**
     * Download progress dialog; it is assigned after the download is queued, and the success
     * callback dismisses it.
     */
    private AlertDialog dowlonddialog;
    /**
     * Target file for the downloaded APK, fixed once in init; the uptimeMillis suffix gives each
     * opening of this screen a new file name.
     */
    private String localPath;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        // Fills the @ViewInject fields from the layout, so it must follow setContentView and come
        // before init, which uses those fields.
        ViewUtils.inject(this);
        init();
        PushAgent.getInstance(this).onAppStart();
        UserFirsrt.setWindowStatusBarColor(this,R.color.login_bgcolor);
    }

    private void init() {
        aboutus.setOnClickListener(this);
        clear.setOnClickListener(this);
        Nettype.setOnClickListener(this);
        Nettype.setOnCheckedChangeListener(this);
        checkvsion.setOnClickListener(this);
        back.setOnClickListener(this);
        // getVersion returns null when the package lookup fails, and string concatenation then
        // shows "Vnull".
        vision.setText("当前版本："+"V"+getVersion());
        getsize();
        // Android 7+ installs through the FileProvider, so the APK stays in the app's own files;
        // older installers read only file:// URIs, so there it goes to shared storage
        localPath = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getFilesDir() : Environment.getExternalStorageDirectory()).getAbsolutePath() + "/gsygn/apk/" + SystemClock.uptimeMillis() + ".apk";
        Loginout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
       // This check is separate from the else-if chain below, so a click on aboutus is also
       // compared against the other views, and none of them match it.
       if(v==aboutus){
           startActivity(new Intent(this,AboutUsActivity.class));
       }
        if (v == clear) {
            // cache.clear() runs first, then clearcache deletes what is left in the cache
            // directory and shows a count; the label is reset to "0" without the "M" unit.
            cache.clear();
            clearcache();
            Memorysize.setText("0");
        } else if (v == checkvsion) {
            Upvision();
        }else if(v==Loginout){
            // A stored user id of 0 gets a not-logged-in toast instead of the confirm dialog.
            if (ApiUtil.getUserId(this)==0) Toast.makeText(this,"还未登录",Toast.LENGTH_SHORT).show();
            else showLoginOutDialog();
        }else if(v==back){
            onBackPressed();
        }
    }

    /**
     * Re-initialises the global ImageLoader with a default configuration, keeps its disk cache,
     * and sums the lengths of the entries directly inside the cache directory. The total is shown
     * in whole megabytes, rounded down by integer division: 5,767,168 bytes is 5632 KB, which
     * shows as "5M".
     */
    private void getsize() {
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
        ImageLoader.getInstance().init(configuration);
        cache = ImageLoader.getInstance().getDiskCache();
        long total = 0;
        File[] files = cache.getDirectory().listFiles();
        // listFiles returns null for a missing or unreadable directory, and the total then stays
        // 0.
        if (files != null) for (File f : files) total += f.length();
        int size = (int) (total / 1024) / 1024;
        Memorysize.setText(size + "M");
    }

    /**
     * Deletes each top-level entry of the disk cache directory and shows in a toast how many
     * entries were listed; the result of each delete is ignored.
     */
    private void clearcache() {
        cache = ImageLoader.getInstance().getDiskCache();
        File file = cache.getDirectory().getAbsoluteFile();
        File[] files = file.listFiles();
        for (File f : files) {
            f.delete();
        }
        Toast.makeText(this, "" + files.length, Toast.LENGTH_SHORT).show();

    }

    /**
     * Shows the waiting dialog, then posts to the update endpoint with the API headers and this
     * activity as tag. The JSON reply is mapped to VisionEntity. Code 401 and a false
     * content.result both dismiss the dialog and show a toast. A true result opens the download
     * dialog for content.downUrl.
     */
    private void Upvision() {
        initdialog();
        MyApplication.getOkhttp().post()
                .url(ApiUtil.getapi("/set/update", this))
                .headers(ApiUtil.initAPIHeader(this))
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.e("setting", response.toString());
                        try {
                            VisionEntity json = new Gson().fromJson(response.toString(), VisionEntity.class);
                          if(json.code==401){
                              checkdialog.dismiss();
                              Toast.makeText(SettingActivity.this,"请重试",Toast.LENGTH_SHORT).show();
                              return;
                          }
                            if (json.content.result == false) {
                                checkdialog.dismiss();
                                Toast.makeText(SettingActivity.this, "已是最新版本", Toast.LENGTH_SHORT).show();
                            } else {
                               showDowlodDialog(json.content.downUrl);
                                checkdialog.dismiss();
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        checkdialog.dismiss();
                        Toast.makeText(SettingActivity.this,"请重试",Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Builds a centred, cancelable dialog from the dialog_vision layout, shows it, and stores it
     * in checkdialog so the update handlers can dismiss it.
     */
    private void initdialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_vision, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        checkdialog = builder.create();
        android.view.Window window = checkdialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        checkdialog.setCancelable(true);
        checkdialog.setView(view, 0, 0, 0, 0);
        checkdialog.show();
    }
    /**
     * Asks for confirmation in a dialog that cannot be cancelled. Confirming sets result and
     * isLogined to false and userId to 0 in the logininfo preferences, resets the matching
     * MyApplication statics and calls DebUtils.delete.
     */
    private void showLoginOutDialog() {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage("确定要退出吗？");
        final Dialog dialog = builder.create();
        builder.setNegativeButton("再看一会", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                SharedPreferences preferences=getSharedPreferences("logininfo",MODE_PRIVATE);
                preferences.edit().putBoolean("result",false).commit();
                preferences.edit().putBoolean("isLogined",false).commit();
                preferences.edit().putInt("userId",0).commit();
                MyApplication.isLogin=false;
                MyApplication.result=false;
                MyApplication.Logined=true;
                MyApplication.userId=0;
                DebUtils.delete(SettingActivity.this);
                Toast.makeText(SettingActivity.this,"已退出",Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        builder.show();
    }
    /**
     * Reads versionName from this package's PackageInfo and returns null if the lookup throws.
     */
    private String getVersion() {
        String version = null;
        PackageManager pm = this.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
    /**
     * Queues the download of url to localPath through DownloadManager, then shows a dialog whose
     * progress bar and two labels the callbacks update. A DbException while queuing is only
     * printed, and the dialog is still shown.
     */
    private void showDowlodDialog(String  url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_dowlondlayout, null);
        builder.setView(view);
        final ProgressBar pb = (ProgressBar) view.findViewById(R.id.dowlond_pb);
        final TextView stop = (TextView) view.findViewById(R.id.dowlond_stop);
        final TextView start = (TextView) view.findViewById(R.id.dowlond_kaishi);
        DownloadManager manager=new DownloadManager(this);
        try {
            manager.addNewDownload(url, localPath, localPath, true, true, new RequestCallBack<File>() {
                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    Log.e("dowlond",responseInfo.result.toString());
                    dowlonddialog.dismiss();
                    // The authority must match a FileProvider declared by the app, and the file
                    // must lie under a path that provider exposes, or getUriForFile throws.
                    Uri fileuri =FileProvider.getUriForFile(SettingActivity.this, "com.nordeno.glwzry.fileprovider", responseInfo.result);
                    Intent intent1 = new Intent(Intent.ACTION_VIEW);
                    if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.N){
                        intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent1.setDataAndType(fileuri, "application/vnd.android.package-archive");
                    }else{
                        intent1.setDataAndType(Uri.fromFile(new File(localPath)), "application/vnd.android.package-archive");
                    }
                    startActivity(intent1);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Log.e("dowlond",""+s);
                    // When the failure text says the file already looks complete, the start label
                    // tells the user where to delete the old package.
                    if("maybe the file has downloaded completely".equals(s)){
                        start.setText("请在"+localPath+"删除旧的安装包");
                    }
                }
                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                    pb.setMax((int) total);
                    pb.setProgress((int) current);
                    BigDecimal b1 = new BigDecimal(Double.toString(current));
                    BigDecimal b2 = new BigDecimal(Double.toString(total));
                    // The ratio is rounded half up to four decimals, and a zero total gives 0:
                    // 3,145,728 of 10,485,760 bytes gives 0.3000, shown as "30%" and "3M/10M". The
                    // progress bar takes the raw byte counts cast to int.
                    float x=total>0?b1.divide(b2,4,BigDecimal.ROUND_HALF_UP).floatValue():0f;
                    start.setText((int) (100 * x) + "%");
                    Log.e("ssss",""+x);
                    stop.setText(current / 1024 / 1024 + "M/" + total / 1024 / 1024 + "M");
                }
            });
        } catch (DbException e) {
            e.printStackTrace();
        }
       dowlonddialog=builder.create();
        dowlonddialog.setView(view, 0, 0, 0, 0);
        dowlonddialog.show();
    }

   @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            Toast.makeText(this,"流量更节省哦",Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(this,"你的流量够用吗？",Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SettingActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        MyApplication.appMannager.pushActivity(this);
        CountEvent();
    }

    /**
     * Sends the shared event id with this screen's name as type and a fixed count of "1".
     */
    private void CountEvent() {
        HashMap<String,String> map=new HashMap<>();
        map.put("type","SettingActivity");
        map.put("count",String.valueOf(1));
        MobclickAgent.onEvent(this, MyApplication.event_ID,map);
        Log.e("onResume","CountEvent");
    }
    @Override
    protected void onPause() {
        // Ends the page and session timing begun in onResume, so each onResume is matched by one
        // end call here.
        super.onPause();
        MobclickAgent.onPageEnd("SettingActivity");
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
