/*
 * Builds the personal-centre screen. It inflates the layout, injects views through xUtils, then
 * shows either the logged-in block or the login/register block, chosen by the "result" flag in the
 * "logininfo" preferences and the static login flags on MyApplication. Tapping an entry starts
 * another activity; most entries first need one of those flags, and show a toast otherwise.
 * Sharing runs in two steps: share(type) posts to "/action/share" and stores the returned list
 * plus one slot's title, text and url in fields, and the popup's platform buttons later read those
 * fields in shareNew to build a Umeng ShareAction. Lifecycle hooks report page start and end and a
 * count event to Umeng analytics.
 */
package com.nordeno.glwzry.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.activity.CollectionActivity;
import com.nordeno.glwzry.activity.FeedBackActivity;
import com.nordeno.glwzry.activity.LoginActivity;
import com.nordeno.glwzry.activity.MyLibaoActivity;
import com.nordeno.glwzry.activity.MyMessageActivity;
import com.nordeno.glwzry.activity.PersonalDataActivity;
import com.nordeno.glwzry.activity.RegistActivity;
import com.nordeno.glwzry.activity.SettingActivity;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.ShareContent;
import com.nordeno.glwzry.entity.ShareEntity;
import com.nordeno.glwzry.entity.UserInfo;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.BitmapHodler;
import com.nordeno.glwzry.util.DebUtils;
import com.nordeno.glwzry.util.NetUtil;
import com.nordeno.glwzry.util.UnicodeToCHN;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MyFragment extends Fragment implements View.OnClickListener {
    @ViewInject(R.id.my_shareTofriend)
    private LinearLayout shareToFriend;
    @ViewInject(R.id.my_headerimg)
    private CircleImageView headerimg;
    @ViewInject(R.id.login_more)
    private ImageView more;
    /**
     * Created anew by each initsharedialog call and null until the first one; the platform buttons
     * check it for null before sharing.
     */
    private BackgroundDarkPopupWindow popupWindow;
    @ViewInject(R.id.my_collection)
    private LinearLayout collection;
    @ViewInject(R.id.my_login_regist)
    private TextView mylogin;
    @ViewInject(R.id.my_user_oneword)
    private TextView signaturn;
    @ViewInject(R.id.my_libao)
    private LinearLayout libao;
    @ViewInject(R.id.my_setting_help)
    private LinearLayout setting;
    @ViewInject(R.id.my_FeedaandBack)
    private LinearLayout FeedBack;
    @ViewInject(R.id.my_header)
    private RelativeLayout personallayout;
    @ViewInject(R.id.my_login_regist)
    private TextView ToLoginAndRegist;
    @ViewInject(R.id.my_message)
    private LinearLayout my_xiaoxi;
    @ViewInject(R.id.login)
    private TextView login;
    @ViewInject(R.id.regist)
    private TextView regist;
    @ViewInject(R.id.login_false)
    private LinearLayout layout;
    @ViewInject(R.id.login_true)
    private RelativeLayout layouttrue;
    /**
     * Title, text and url of the slot chosen by the last parsed share response, each decoded with
     * UnicodeToCHN; shareurl stays null until a response has been parsed, and shareNew uses that
     * as its gate.
     */
    private String sharetitle;
    private String sharetext;
    private String shareurl;
    /**
     * Full slot list from the last share response; platform slot n sits at index n - 1.
     */
    private List<ShareContent> shareContents;
    private DisplayImageOptions options;
    private boolean result;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mylayout, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Injection must run here, once getView() returns the inflated layout, because init()
        // dereferences every @ViewInject field straight away.
        ViewUtils.inject(this, getView());
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // Sets up the global ImageLoader with default configuration each time init runs; the
        // display options cache in memory and on disk.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).build();
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration
                .createDefault(getActivity());
        ImageLoader.getInstance().init(configuration);

        headerimg.setOnClickListener(this);
        collection.setOnClickListener(this);
        libao.setOnClickListener(this);
        // The gift entry gets a listener but is hidden, so its branch in onClick is reachable only
        // if it is made visible again.
        libao.setVisibility(View.GONE);
        ToLoginAndRegist.setOnClickListener(this);
        setting.setOnClickListener(this);
        FeedBack.setOnClickListener(this);
        personallayout.setOnClickListener(this);
        my_xiaoxi.setOnClickListener(this);
        shareToFriend.setOnClickListener(this);
        login.setOnClickListener(this);
        regist.setOnClickListener(this);

        result = getActivity().getSharedPreferences("logininfo", Context.MODE_PRIVATE).getBoolean("result", false);
        // Requests slot 1 straight away so that shareurl is filled before the user opens the share
        // popup; until that response arrives, shareNew does nothing.
        share(1);


        // The logged-in block is shown when the saved preference flag is set or, failing that,
        // when MyApplication.isLogin is true; setheader fills the header only in those cases.
        if (getActivity().getSharedPreferences("logininfo", Context.MODE_PRIVATE).getBoolean("result", false)) {
            layouttrue.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);
            setheader();
        } else {
            if (MyApplication.isLogin) {
                layouttrue.setVisibility(View.VISIBLE);
                layout.setVisibility(View.GONE);
                setheader();
            } else {
                layouttrue.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch matches the tapped view by identity. Personal data, collection and messages
        // accept MyApplication.result; gift and feedback accept MyApplication.isLogin; each of the
        // five also accepts the saved preference flag. Personal data gives no toast when neither
        // flag is set.
        if (v == shareToFriend) {
            // Refreshes slot 1 before opening the popup; the popup's buttons use whatever the
            // stored list holds when they are tapped.
            share(1);
            initsharedialog();
        } else if (v == personallayout) {
            if (MyApplication.result) {
                startActivity(new Intent(getActivity(), PersonalDataActivity.class));
            } else {
                if (getActivity().getSharedPreferences("logininfo", Context.MODE_PRIVATE).getBoolean("result", false)) {
                    startActivity(new Intent(getActivity(), PersonalDataActivity.class));
                }
            }
        } else if (v == collection) {
            if (getActivity().getSharedPreferences("logininfo", Context.MODE_PRIVATE).getBoolean("result", false)) {
                startActivity(new Intent(getActivity(), CollectionActivity.class));
            } else {
                if (MyApplication.result) {
                    startActivity(new Intent(getActivity(), CollectionActivity.class));
                } else {
                    Toast.makeText(getActivity(), "未登录", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (v == libao) {
            if (getActivity().getSharedPreferences("logininfo", Context.MODE_PRIVATE).getBoolean("result", false)) {
                startActivity(new Intent(getActivity(), MyLibaoActivity.class));
            } else {
                if (MyApplication.isLogin) {
                    startActivity(new Intent(getActivity(), MyLibaoActivity.class));
                } else {
                    Toast.makeText(getActivity(), "未登录", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (v == setting) {
            // Settings, login and register open with no login check.
            startActivity(new Intent(getActivity(), SettingActivity.class));
        } else if (v == FeedBack) {
            if (MyApplication.isLogin) {
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
            } else {
                if (getActivity().getSharedPreferences("logininfo", Context.MODE_PRIVATE).getBoolean("result", false)) {
                    startActivity(new Intent(getActivity(), FeedBackActivity.class));
                } else {
                    Toast.makeText(getActivity(), "未登录", Toast.LENGTH_SHORT).show();
                }

            }

        } else if (v == my_xiaoxi) {
            if (MyApplication.result) {
                startActivity(new Intent(getActivity(), MyMessageActivity.class));
            } else {
                if (getActivity().getSharedPreferences("logininfo", Context.MODE_PRIVATE).getBoolean("result", false)) {
                    startActivity(new Intent(getActivity(), MyMessageActivity.class));
                } else {
                    Toast.makeText(getActivity(), "未登录", Toast.LENGTH_SHORT).show();
                }
            }

        } else if (v == login) {
            startActivity(new Intent(getActivity(), LoginActivity.class));

        } else if (v == regist) {
            startActivity(new Intent(getActivity(), RegistActivity.class));
        }
    }

    /**
     * Builds a new popup from sharelayout on every call, binds the five platform buttons with
     * their slot numbers, and shows it at the bottom of the screen. view1 is a fresh inflation of
     * mylayout, used here only as the anchor for showAtLocation.
     */
    private void initsharedialog() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.sharelayout, null);
        View view1 = inflater.inflate(R.layout.mylayout, null);
        popupWindow = new BackgroundDarkPopupWindow(view,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView QQ = (TextView) view.findViewById(R.id.share_QQ);
        TextView QQZone = (TextView) view.findViewById(R.id.share_QQZone);
        TextView weixin = (TextView) view.findViewById(R.id.share_Weixin);
        TextView penyouquan = (TextView) view.findViewById(R.id.share_penyouquan);
        TextView weibo = (TextView) view.findViewById(R.id.share_weibo);
        TextView cancle = (TextView) view.findViewById(R.id.share_cancle);
        // Slot numbers: QQ 1, Weibo 2, QZone 3, and both WeChat targets 4. shareNew reads index
        // type - 1 outside any try, so the stored list needs at least four entries.
        Mylisentner(QQ, SHARE_MEDIA.QQ, UMPlatformData.UMedia.TENCENT_QQ, 1);
        Mylisentner(QQZone, SHARE_MEDIA.QZONE, UMPlatformData.UMedia.TENCENT_QZONE, 3);
        Mylisentner(weixin, SHARE_MEDIA.WEIXIN, UMPlatformData.UMedia.WEIXIN_FRIENDS, 4);
        Mylisentner(penyouquan, SHARE_MEDIA.WEIXIN_CIRCLE, UMPlatformData.UMedia.WEIXIN_CIRCLE, 4);
        Mylisentner(weibo, SHARE_MEDIA.SINA, UMPlatformData.UMedia.SINA_WEIBO, 2);

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setAnimationStyle(R.style.pop_anim);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setDarkStyle(-1);
        // ARGB 0xa0000000 is black at alpha 160 of 255, a dim overlay behind the popup.
        popupWindow.setDarkColor(Color.parseColor("#a0000000"));

        popupWindow.resetDarkPosition();
        popupWindow.showAtLocation(view1, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 通过友盟分享到指定平台，并上报分享事件
     */
    private void shareNew(SHARE_MEDIA Platform, UMPlatformData.UMedia uMedia, int type) {
        // Does nothing until a share response has set shareurl. The stored response holds every
        // slot, so the values of this platform's slot are taken from it.
        if (shareurl != null) {
            // Sends a fresh request for the same slot. The three assignments that follow read the
            // stored list, and that request rewrites the same fields from the same index when it
            // answers.
            share(type);
            // Example: Weibo passes type 2, so title, text and url come from shareContents.get(1).
            sharetitle = UnicodeToCHN.decodeUnicode(shareContents.get(type - 1).title);
            sharetext = UnicodeToCHN.decodeUnicode(shareContents.get(type - 1).text);
            shareurl = UnicodeToCHN.decodeUnicode(shareContents.get(type - 1).url);
            new ShareAction(getActivity()).setPlatform(Platform)
                    .setCallback(umShareListener)
                    .withTargetUrl(shareurl)
                    .withExtra(new UMImage(getActivity(), R.mipmap.icon_gaoshougongnue))
                    .withTitle(sharetitle)
                    .withText(sharetext)
                    .share();

            // Reports the share to Umeng analytics, with the user id converted to text and the
            // gender fixed to MALE.
            UMPlatformData uplatform = new UMPlatformData(uMedia, MyApplication.userId + "");
            uplatform.setGender(UMPlatformData.GENDER.MALE);
            MobclickAgent.onSocialEvent(getActivity(), uplatform);
            Log.e("sharedata", shareurl + "\t" + sharetext + "\t" + sharetitle);
        }
    }

    /**
     * 回调
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /**
     * Binds one popup button. The share goes ahead only when Umeng reports the platform's app as
     * installed and a popup exists, and the popup then closes; otherwise a "not installed" toast
     * is shown, including when the popup is null.
     */
    private void Mylisentner(View v, final SHARE_MEDIA Platform, final UMPlatformData.UMedia uMedia, final int type) {

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UMShareAPI.get(getActivity()).isInstall(getActivity(), Platform) && popupWindow != null) {
                    shareNew(Platform, uMedia, type);
                    popupWindow.dismiss();
                } else {
                    Toast.makeText(getActivity(), "未安装该应用", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // When online, fills the header from static MyApplication values: a cached avatar
            // bitmap wins; the nickname is used only when there is no bitmap, and the signature
            // only when there is neither bitmap nor nickname.
            if (NetUtil.isNetworkConnected(getActivity())) {
                if (MyApplication.headerbitmap != null) {
                    headerimg.setImageBitmap(MyApplication.headerbitmap);
                } else {
                    if (MyApplication.nickname != null) {
                        mylogin.setText(MyApplication.nickname);
                    } else {
                        if (MyApplication.qianm != null) {
                            signaturn.setText(MyApplication.qianm);
                        }
                    }
                }
                Log.e("head", MyApplication.nickname + MyApplication.qianm);


            }
            // The outcome depends on the saved preference flag alone: unset shows the
            // login/register block, set reloads the header from the database and shows the
            // logged-in block.
            if (!getActivity().getSharedPreferences("logininfo", Context.MODE_PRIVATE).getBoolean("result", false)) {
                layout.setVisibility(View.VISIBLE);
                layouttrue.setVisibility(View.GONE);
            } else if (!getActivity().getSharedPreferences("logininfo", Context.MODE_PRIVATE).getBoolean("result", false) && !MyApplication.isLogin) {
                layout.setVisibility(View.GONE);
                layouttrue.setVisibility(View.VISIBLE);
            } else {
                setheader();
                layout.setVisibility(View.GONE);
                layouttrue.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Any exception in the block above is printed, and the analytics calls below still
            // run.
            e.printStackTrace();
        }

        // The same page name is passed to onPageStart here and to onPageEnd in onPause, so Umeng
        // can pair the two calls.
        MobclickAgent.onPageStart("SheQuFragment");
        CountEvent();

    }

    /**
     * Sends one Umeng event under MyApplication.event_ID with type "SheQuFragment" and count 1, on
     * every resume.
     */
    private void CountEvent() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "SheQuFragment");
        map.put("count", String.valueOf(1));
        MobclickAgent.onEvent(getActivity(), MyApplication.event_ID, map);
        Log.e("onResume", "CountEvent");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SheQuFragment");
    }

    /**
     * Posts id 0 with the API headers. On success it parses the body into ShareEntity, keeps the
     * whole list, and decodes the entry at type - 1 into the three fields. Failures are ignored.
     */
    private void share(final int type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", "0");
        MyApplication.getOkhttp().post().
                url(ApiUtil.getapi("/action/share", getActivity()))
                .headers(ApiUtil.initAPIHeader(getActivity()))
                .params(map)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            Log.e("share", response.toString());
                            ShareEntity json = new Gson().fromJson(response.toString(), ShareEntity.class);
                            List<ShareContent> content = json.content;
                            // The list is stored before the indexed reads, so an exception there,
                            // such as a list shorter than type, still replaces shareContents but
                            // leaves the three string fields unchanged.
                            shareContents = content;
                            sharetitle = UnicodeToCHN.decodeUnicode(content.get(type - 1).title);
                            sharetext = UnicodeToCHN.decodeUnicode(content.get(type - 1).text);
                            shareurl = UnicodeToCHN.decodeUnicode(content.get(type - 1).url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                    }
                });
    }


    /**
     * Reads the saved users through DebUtils and uses only the first row, and only when its
     * isResult() is true. It flushes the cache returned by MyApplication.getbitmap, loads the
     * avatar from getImgUrl, shows the decoded signature, and sets the name line to the nickname
     * plus "  ID:" and the user id, e.g. "nick  ID:42".
     */
    private void setheader() {
        try {
            List<UserInfo> query = DebUtils.query(getActivity());
            if (query != null && query.size() != 0) {
                if (query.get(0) != null) {
                    if (query.get(0).isResult()) {

                        MyApplication.getbitmap(getActivity()).flushCache();
                       BitmapHodler.setbitmap(headerimg,query.get(0).getImgUrl(),getActivity());
                        signaturn.setVisibility(View.VISIBLE);
                        signaturn.setText(UnicodeToCHN.decodeUnicode(query.get(0).getSignature()));
                        mylogin.setText(UnicodeToCHN.decodeUnicode(query.get(0).getNickName()) + "  ID:" + query.get(0).getUserId());
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
