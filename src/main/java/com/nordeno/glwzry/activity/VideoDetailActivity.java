/*
 * Shows one video with its author, description, like and comment counts, two recommended videos
 * and a comment list, and lets the user play, share, collect, like and comment on it. onCreate
 * binds the views, then initplayer wires the SuperPlayer and the buttons, and LoadData fires three
 * independent POST requests keyed by the "id" intent extra. Each response fills fields such as
 * url, shareurl, imgUrl, Text, nextId and titletext, which the click handlers read later. So play,
 * share and send only act on data once the matching request has returned. When a video ends and
 * the last detail response gave a nonzero nextId, onFinish reloads details and comments for that
 * id, and getdata then starts playback of the new source.
 */
package com.nordeno.glwzry.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.ArticleComment;
import com.nordeno.glwzry.entity.CommentBackEntity;
import com.nordeno.glwzry.entity.CommentContent;
import com.nordeno.glwzry.entity.VideoData;
import com.nordeno.glwzry.entity.VideoEntity;
import com.nordeno.glwzry.entity.WeclomeContent;
import com.nordeno.glwzry.entity.WeclomeData;
import com.nordeno.glwzry.presenter.ArticleCommentAdapter;
import com.nordeno.glwzry.presenter.VideoMoreAdapter;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.BitmapHodler;
import com.nordeno.glwzry.util.NetUtil;
import com.nordeno.glwzry.util.UnicodeToCHN;
import com.nordeno.glwzry.util.UserFirsrt;
import com.nordeno.glwzry.view.BackgroundDarkPopupWindow;
import com.nordeno.glwzry.view.CircleImageView;
import com.nordeno.glwzry.view.XListView;
import com.nordeno.glwzry.wzrygn.MainActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.superplayer.library.SuperPlayer;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity is its own listener for player network, prepare, error and finish events, for every
 * click and for text changes in the comment box. onClick therefore tells the sender apart by
 * comparing it with the stored view fields.
 */
public class VideoDetailActivity extends AppCompatActivity implements SuperPlayer.OnNetChangeListener, SuperPlayer.OnPreparedListener, SuperPlayer.OnErrorListener, View.OnClickListener, TextWatcher, SuperPlayer.OnSuPerPlayerFinishListener {
    /**
     * Back button outside the player; it routes to onBackPressed, because the player's own back
     * icon is hidden in initplayer.
     */
    @ViewInject(R.id.video_back)
    private LinearLayout backTwo;
    @ViewInject(R.id.video_superplayer)
    private SuperPlayer player;
    @ViewInject(R.id.videodetail_img)
    private CircleImageView img;
    @ViewInject(R.id.videodetail_name)
    private TextView name;
    @ViewInject(R.id.videodetail_time)
    private TextView time;
    @ViewInject(R.id.videodetail_desc)
    private TextView desc;
    @ViewInject(R.id.videodetail_commentlistview)
    private XListView xListView;
    /**
     * Looked up inside the player's own layout in initplayer, like the share, setting and title
     * views below.
     */
    private ImageView fullSrceen;
    private TextView videotitle;
    /**
     * Playable source of the current video, set by getdata and getCoverData. The overlay play
     * button does nothing while it is still null.
     */
    private String url;
    @ViewInject(R.id.videodetail_pengyouquan)
    private RelativeLayout friend;
    @ViewInject(R.id.videodetail_weibo)
    private RelativeLayout weibo;
    /**
     * Replaced with a new instance on every comment response. The send button and the reply path
     * call into it, so they need a comment response to have arrived first.
     */
    private ArticleCommentAdapter adapter;
    @ViewInject(R.id.videodetail_pinlundianzan)
    private LinearLayout pinlunlayout;
    /**
     * Its text drives onTextChanged, which swaps the like bar for the send button.
     */
    @ViewInject(R.id.videodetail_comment_backedite)
    public EditText edtor;
    @ViewInject(R.id.videodetail_comment_send)
    private TextView send;
    @ViewInject(R.id.videodetail_commentlayout)
    private LinearLayout commentlayout;

    private ImageView setting;
    private ImageView share,back;
    /**
     * Popup holding the "more videos" list; showmore rebuilds it on every open.
     */
    private BackgroundDarkPopupWindow popupWindow;
    /**
     * Video list from /home/index. It stays null until that request succeeds; showmore then shows
     * the list with no adapter set.
     */
    private List<VideoData> postData;
    @ViewInject(R.id.video_tuijianone)
    private LinearLayout TuijianLayout;

    /**
     * Adapter of the "more videos" popup. Its item ids select which video getCoverData loads.
     */
    private VideoMoreAdapter moreadapter;
    @ViewInject(R.id.videodetail_bottompinlun)
    private TextView pinlunTV;
    @ViewInject(R.id.videodetail_bottomdianzan)
    private TextView dianZanTv;
    @ViewInject(R.id.videodetail_xinagqingdianzan)
    private ImageView dianZanImg;
    /**
     * One listener shared by every share action. Success shows a toast, an error is only logged,
     * and a cancel does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            Toast.makeText(VideoDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage() + t.getLocalizedMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };
    /**
     * Bottom-anchored share sheet built by initsharedialog. The platform rows close it through
     * Mylisentner once a share is started.
     */
    private BackgroundDarkPopupWindow sharepopupwindow;
    /**
     * shareToDesk shares nothing while this is null, so sharing waits for the detail response.
     */
    private String shareurl;//视频分享地址
    private String imgUrl;//图片 地址
    private String Text;//描述
    /**
     * Zero means the current video has no successor, and onFinish then stops there.
     */
    private int nextId;//下一个id
    /**
     * Id of the video whose comments and counts are shown; comment, like and collect are posted
     * against it.
     */
    private int currentId;
    /**
     * Set by onFinish. getdata reads it to decide whether to start playing nextUrl as soon as the
     * details arrive.
     */
    private boolean Finished;//是否下一个
    /**
     * getdata sets this to the same content.source as url. After onFinish it is therefore the
     * source of the nextId video just loaded.
     */
    private String nextUrl;//下一个url
    @ViewInject(R.id.video_bootomcollection)
    private RelativeLayout collection;
    @ViewInject(R.id.video_detailpuse)
    private ImageView playbt;
    @ViewInject(R.id.video_bg)
    private ImageView bg;
    @ViewInject(R.id.videodetail_allpinlun)
    private TextView allcomment;
    @ViewInject(R.id.videodetail_title)
    private TextView title;
    @ViewInject(R.id.video_player)
    private RelativeLayout videoplayer;
    /**
     * Page sent by the comment and list requests. It starts at 1 and is never changed in this
     * class, so getcommentdata's page == 1 test always holds.
     */
    private int page = 1;
    /**
     * Decoded video name, kept so the overlay play button can set the player title just before
     * playing.
     */
    private String titletext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView; Android rejects window features
        // requested after the content is set.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.videodetailheader);
        // initplayer dereferences the injected fields, so the injection must run before it.
        ViewUtils.inject(this);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        initplayer();
    }

    private void initplayer() {
        // init must run first, so the header views from videosendheader are bound before listeners
        // are attached to them.
        init();
        player.setFocusable(true);

        player.setNetChangeListener(true);//设置监听手机网络状态
        player.setOnNetChangeListener(this);//实现网络变化的回调
        player.onPrepared(this);//监听视频准备完成
        player.onError(this);//监听视频播放失败的回调
        player.setShowNavIcon(true);//是否全屏状态下显示PopWindow
        player.setShowTopControl(true);//是否显示播放器上方的控制面板
        player.showCenterControl(true);//是否显示中间播放按钮
        player.onFinish(this);//视频播放完成的回调
        playbt.setOnClickListener(this);
        player.setSupportGesture(true);//是否开启手势调节音量和进度
        player.setScaleType("fitXY");//设置视频画面缩放比例
        // This runs before the first layout pass, so getMeasuredHeight still returns 0 here.
        player.setPlayerWH(0, player.getMeasuredHeight());//设置播放器宽高
        collection.setOnClickListener(this);
        weibo.setOnClickListener(this);
        friend.setOnClickListener(this);

        // These ids belong to the player's inner layout. Share and setting are routed into
        // onClick, and the player's own back icon is hidden.
        share = (ImageView) player.findViewById(R.id.view_jky_player_iv_share);
        back = (ImageView) player.findViewById(R.id.app_video_finish);
        setting = (ImageView) player.findViewById(R.id.view_jky_play_iv_setting);
        videotitle = (TextView) player.findViewById(R.id.app_video_title);
        fullSrceen = (ImageView) player.findViewById(R.id.view_jky_player_fullscreen);
        back.setVisibility(View.GONE);
        share.setOnClickListener(this);
        setting.setOnClickListener(this);
        backTwo.setOnClickListener(this);
        edtor.addTextChangedListener(this);
        pinlunlayout.setOnClickListener(this);
        send.setOnClickListener(this);
        // The overlay, the back button and the cover image are hidden only if the player already
        // reports playback at this point.
        if (player.isPlaying()) {
            playbt.setVisibility(View.GONE);
            backTwo.setVisibility(View.GONE);
            bg.setVisibility(View.GONE);
        }
        // Requests go out last, after every listener is in place, so any response can safely
        // update the bound views.
        LoadData();
    }

    private void LoadData() {
        // Without a network nothing is requested: the screen stays unfilled and url stays null, so
        // the play button remains inert. A missing id extra is sent as 0.
        currentId = getIntent().getIntExtra("id", 0);
        if (NetUtil.isNetworkConnected(this)) {
            getdata(getIntent().getIntExtra("id", 0));
            getcommentdata(getIntent().getIntExtra("id", 0));
            getlistviewdata();
        }
    }

    private void init() {
        // The inflated header is injected into the same fields and added as the list's header, so
        // the video details scroll together with the comments.
        View view = LayoutInflater.from(this).inflate(R.layout.videosendheader, null);
        ViewUtils.inject(this, view);
        // Clears the recommendation container, which settuijiandata refills with two rows on each
        // detail response.
        TuijianLayout.removeAllViews();
        xListView.addHeaderView(view);
        // With paging and pull-to-refresh both off, the single getcommentdata request supplies
        // every comment shown.
        xListView.setPullLoadEnable(false);//设置是否可以加载
        xListView.setPullRefreshEnable(false);//设置是否可以刷新


    }

    @Override
    public void onWifi() {
    }

    @Override
    public void onMobile() {
        // On mobile data the overlay and the center control are hidden. The overlay's click
        // handler only plays over Wi-Fi anyway.
        playbt.setVisibility(View.GONE);
        player.showCenterControl(false);
    }

    @Override
    public void onDisConnect() {
        //没有网络连接
    }

    @Override
    public void onNoAvailable() {
        //手机网络不可用
    }

    @Override
    public void onPrepared() {
        // Once the source is ready the overlay play button is no longer needed.
        playbt.setVisibility(View.GONE);
        //视频准备完毕
    }

    @Override
    public void onFinish() {
        // Shows the overlay again. With a next video the sequence is: getdata loads its details
        // and plays it because Finished is true, adapter.clear() empties the old comment list (if
        // one has loaded), and getcommentdata installs the new comments. Example: finishing a
        // video whose detail gave nextId 11 requests details and comments for id 11. Collect, like and send then use
        // that id.
        playbt.setVisibility(View.VISIBLE);
        Finished = true;
        //单个视频播放完毕之后的回调函数
        if (nextId != 0) {
            if (Finished == true) {
                currentId = nextId;
                getdata(nextId);
                if (adapter != null) {
                    adapter.clear();
                }
                getcommentdata(nextId);
            }
        }
    }

    @Override
    public void onError(int what, int extra) {
        // A playback error hides both play controls, so the user cannot retry from this screen.
        playbt.setVisibility(View.GONE);
        player.showCenterControl(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the player with the activity. An analytics event is then sent on every pause, not
        // only when the activity is left.
        if (player != null) {
            player.onPause();
        }
        MobclickAgent.onPageEnd("VideoDetailActivity");
        MobclickAgent.onPause(this);
        //友盟统计
        CountEvent();
    }

    private void CountEvent() {
        // Builds one Umeng event with this screen's name and count 1, filed under
        // MyApplication.event_ID.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "VideoDetailActivity");
        map.put("count", String.valueOf(1));
        //计数增加统计方法
        MobclickAgent.onEvent(this, MyApplication.event_ID, map);
        Log.e("onResume", "CountEvent");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the player, then records the page with Umeng.
        if (player != null) {
            player.onResume();
        }
        MobclickAgent.onPageStart("VideoDetailActivity");
        MobclickAgent.onResume(this);
        // pushActivity is called again on every resume, not only once at creation.
        MyApplication.appMannager.pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // Releases the player. The overlay and the cover are made visible again, and
            // MyApplication's bitmap memory cache is cleared.
            player.onDestroy();
            playbt.setVisibility(View.VISIBLE);
            bg.setVisibility(View.VISIBLE);
        }
        MyApplication.getbitmap(this).clearMemoryCache();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // This callback runs only when the activity handles orientation changes itself. The player
        // gets the new configuration first, so it can switch layout.
        super.onConfigurationChanged(newConfig);
        if (player != null) {
            player.onConfigurationChanged(newConfig);
            // In landscape the comment bar is hidden, and it reappears in portrait. Other
            // orientation values leave it as it is.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                commentlayout.setVisibility(View.GONE);
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                commentlayout.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onBackPressed() {
        // A true result from player.onBackPressed is treated as handled, and nothing else happens.
        if (player == null || !player.onBackPressed()) {
            // When launched with VIDEODIALOG set, result code 4 and a VIDEOSHOWDIALOG extra are
            // returned to the caller. super.onBackPressed still runs after finish().
            if (getIntent().getBooleanExtra("VIDEODIALOG", false)) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("VIDEOSHOWDIALOG", true);
                setResult(4, intent);
                finish();
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == playbt) {
            // The overlay hides on every tap. Playback starts only on Wi-Fi and once url has
            // arrived; otherwise the tap just hides the button.
            playbt.setVisibility(View.GONE);
            if (NetUtil.isWifiConnected(this)) {
                playbt.setVisibility(View.GONE);
                bg.setVisibility(View.GONE);
                player.setTitle(titletext);
                if (url != null) {
                    player.play(url);
                }
            }
        } else if (v == back) {
        } else if (v == backTwo) {
            onBackPressed();
        } else if (v == setting) {
            // getlistviewdata is asynchronous, so the popup opened next shows the postData from
            // the previous response, or none on the first open.
            getlistviewdata();
            showmore();
        } else if (v == share) {
            initsharedialog();
        } else if (v == weibo) {
            shareToDesk(SHARE_MEDIA.SINA);
        } else if (v == friend) {
            shareToDesk(SHARE_MEDIA.WEIXIN_CIRCLE);
        } else if (v == collection) {
            ArticleCollection();
        } else if (v == send) {
            // Text that is empty or only whitespace is refused with a toast before any request is
            // made.
            if (TextUtils.isEmpty(edtor.getText().toString().trim())) {
                Toast.makeText(this, "发送内容不能为空", Toast.LENGTH_SHORT).show();
            } else {
                // The global MyApplication.BackComment flag selects a reply, which goes to the
                // comment at adapter.ItemPosition, over a new top-level comment.
                if (MyApplication.BackComment) {
                    BackComment(edtor.getText().toString().trim(), adapter.getcommentId(adapter.ItemPosition));
                } else {
                    SendComment(edtor.getText().toString().trim());
                }
            }
        } else if (v == pinlunlayout) {
            // The like bar is visible only while the comment box is empty (see onTextChanged).
            // Tapping it sends a like request.
            ARticleDianZan();
        }

    }

    private void showmore() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view1 = inflater.inflate(R.layout.morevideo, null);
        // A separately inflated copy of the screen layout is used only as the anchor and dim
        // target. It is not the view currently on screen.
        View parent = inflater.inflate(R.layout.videodetailheader, null);
        popupWindow = new BackgroundDarkPopupWindow(view1,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.video_anim);
        ListView morelistview = (ListView) view1.findViewById(R.id.moer_listview);
        // Without list data the popup opens empty, and moreadapter keeps whatever instance it held
        // before.
        if (postData != null) {
            moreadapter = new VideoMoreAdapter(postData, this);
            morelistview.setAdapter(moreadapter);
        }
        morelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Loads the chosen video in place through getCoverData, then refreshes the
                // popup adapter and closes the popup.
                getCoverData(moreadapter.getId(i));
                moreadapter.setVisiable(true);//给改变的位置可见
                moreadapter.notifyDataSetChanged();
                popupWindow.dismiss();
            }
        });
        // A non-null background together with outside touchability lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setDarkStyle(-1);
        // The dim colour is black at alpha 0xa0, which is 160 of 255.
        popupWindow.setDarkColor(Color.parseColor("#a0000000"));
        popupWindow.resetDarkPosition();
        popupWindow.darkBelow(parent);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    private void initsharedialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Only the share layout is shown; htmllayout is inflated solely to anchor the popup at the
        // bottom.
        View view = inflater.inflate(R.layout.sharelayout, null);
        View view1 = inflater.inflate(R.layout.htmllayout, null);
        sharepopupwindow = new BackgroundDarkPopupWindow(view,
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView QQ = (TextView) view.findViewById(R.id.share_QQ);
        TextView QQZone = (TextView) view.findViewById(R.id.share_QQZone);
        TextView weixin = (TextView) view.findViewById(R.id.share_Weixin);
        TextView penyouquan = (TextView) view.findViewById(R.id.share_penyouquan);
        TextView weibo = (TextView) view.findViewById(R.id.share_weibo);
        TextView cancle = (TextView) view.findViewById(R.id.share_cancle);
        // Every platform row gets the same install-check-then-share handler. Only the platform
        // passed in differs.
        Mylisentner(QQ, SHARE_MEDIA.QQ);
        Mylisentner(QQZone, SHARE_MEDIA.QZONE);
        Mylisentner(weixin, SHARE_MEDIA.WEIXIN);
        Mylisentner(penyouquan, SHARE_MEDIA.WEIXIN_CIRCLE);
        Mylisentner(weibo, SHARE_MEDIA.SINA);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharepopupwindow.dismiss();
            }
        });
        sharepopupwindow.setAnimationStyle(R.style.pop_anim);
        sharepopupwindow.setBackgroundDrawable(new BitmapDrawable());
        sharepopupwindow.setFocusable(true);
        sharepopupwindow.setTouchable(true);
        // Outside touches are ignored, so the sheet closes only through cancel or a started share.
        sharepopupwindow.setOutsideTouchable(false);
        sharepopupwindow.setDarkStyle(-1);
        sharepopupwindow.setDarkColor(Color.parseColor("#a0000000"));
        sharepopupwindow.resetDarkPosition();
        sharepopupwindow.showAtLocation(view1, Gravity.BOTTOM, 0, 0);
    }

    private void Mylisentner(View view, final SHARE_MEDIA Platform) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The install check runs here and again inside shareToDesk. If the app is missing,
                // the sheet stays open and a toast is shown.
                if (UMShareAPI.get(VideoDetailActivity.this).isInstall(VideoDetailActivity.this, Platform)) {
                    shareToDesk(Platform);
                    sharepopupwindow.dismiss();
                } else {
                    Toast.makeText(VideoDetailActivity.this, "未安装该应用", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getdata(int videoId) {
        // Posts the video id to /video/detail. Failures are ignored, so the screen simply stays
        // empty.
        HashMap<String, String> map = new HashMap<>();
        map.put("id", videoId + "");
        MyApplication.getOkhttp().post().url(ApiUtil.getapi("/video/detail", VideoDetailActivity.this)).headers(ApiUtil.initAPIHeader(this)).params(map).tag(VideoDetailActivity.this).enqueue(new JsonResponseHandler() {

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    Log.e("data", response.toString());
                    // Any exception in this block is caught and printed, and every later step is
                    // skipped. That covers a missing content object and a recommendation list with
                    // fewer than two entries.
                    WeclomeData json = new Gson().fromJson(response.toString(), WeclomeData.class);
                    WeclomeContent content = json.content;
                    // Name, author and description are decoded with UnicodeToCHN before display;
                    // time is shown exactly as received.
                    title.setText(UnicodeToCHN.decodeUnicode(content.name));
                    titletext = UnicodeToCHN.decodeUnicode(content.name);
                    videotitle.setText(UnicodeToCHN.decodeUnicode(content.name));
                    name.setText(UnicodeToCHN.decodeUnicode(content.author));
                    BitmapHodler.SetImag(content.authorUrl, img, VideoDetailActivity.this);
                    BitmapHodler.setbitmap(bg, content.imgUrl, VideoDetailActivity.this);
                    time.setText(content.time);
                    desc.setText(UnicodeToCHN.decodeUnicode(content.description));
                    Text = UnicodeToCHN.decodeUnicode(content.description);
                    // url, shareurl and nextUrl all take the same source. imgUrl and Text then
                    // feed the share thumbnail and description.
                    url = content.source;
                    shareurl = content.source;
                    imgUrl = content.imgUrl;
                    pinlunTV.setText(json.content.commentNum);
                    dianZanTv.setText(json.content.dingNum);
                    // Overwritten on each response, so after an auto-advance it points at the
                    // successor of the new video.
                    nextId = content.nextId;
                    nextUrl = content.source;
                    if (json.content.status) {
                        //已点赞
                        dianZanImg.setImageResource(R.mipmap.xiangqing_selected_dianzan);
                    } else {
                        dianZanImg.setImageResource(R.mipmap.xiangqing_dianzan);
                    }
                    // This is true only after a video has finished. It makes a detail load started
                    // by onFinish begin playback immediately.
                    if (Finished == true) {
                        player.play(nextUrl);
                        Log.e("onFinish", url + "\n" + nextId + "\n" + nextUrl);
                    }
                    // The recommendation rows are rebuilt only when the response carries
                    // otherData.
                    if (content.otherData != null) {
                        settuijiandata(content.otherData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    private void shareToDesk(SHARE_MEDIA s) {
        // The UMVideo carries the stream url, the imgUrl thumbnail and the decoded description,
        // and its text is the fixed word "video". Results arrive in umShareListener.
        if (UMShareAPI.get(this).isInstall(this, s)) {
            if (shareurl != null) {
                UMVideo video = new UMVideo(shareurl);
                video.setThumb(new UMImage(this, imgUrl));
                video.setDescription(Text);
                new ShareAction(this).setPlatform(s).withText("video")
                        .setCallback(umShareListener).withMedia(video).share();
                Log.e("VIDEO_SHAREURL", shareurl);
            }
        } else {
            Toast.makeText(this, "未安装该应用", Toast.LENGTH_SHORT).show();
        }

    }

    public void settuijiandata(final List<VideoData> videoDataList) {
        // Rebuilds exactly two rows from entries 0 and 1. Both rows are added before any data is
        // read, so a single-entry list leaves the second row unfilled when get(1) throws.
        TuijianLayout.removeAllViews();
        View view = LayoutInflater.from(this).inflate(R.layout.tuijianvideo, null);
        View view1 = LayoutInflater.from(this).inflate(R.layout.tuijianvideo, null);
        ImageView img = (ImageView) view.findViewById(R.id.videotuijian_headerimg);
        TextView titletv = (TextView) view.findViewById(R.id.videotuijian_titletv);
        TextView timetv = (TextView) view.findViewById(R.id.videotuijian_timetv);
        TextView looktv = (TextView) view.findViewById(R.id.videotuijian_looktv);
        ImageView img1 = (ImageView) view1.findViewById(R.id.videotuijian_headerimg);
        TextView titletv1 = (TextView) view1.findViewById(R.id.videotuijian_titletv);
        TextView timetv1 = (TextView) view1.findViewById(R.id.videotuijian_timetv);
        TextView looktv1 = (TextView) view1.findViewById(R.id.videotuijian_looktv);
        TuijianLayout.addView(view);
        TuijianLayout.addView(view1);
        BitmapHodler.setbitmap(img, videoDataList.get(0).imgUrl, this);
        titletv.setText(UnicodeToCHN.decodeUnicode(videoDataList.get(0).name));
        timetv.setText(UnicodeToCHN.decodeUnicode(videoDataList.get(0).time));
        looktv.setText(videoDataList.get(0).commentNum);
        BitmapHodler.setbitmap(img1, videoDataList.get(1).imgUrl, this);
        titletv1.setText(UnicodeToCHN.decodeUnicode(videoDataList.get(1).name));
        timetv1.setText(UnicodeToCHN.decodeUnicode(videoDataList.get(1).time));
        looktv1.setText(videoDataList.get(1).commentNum);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a new instance of this screen for the tapped video, then finishes this
                // one, so repeated taps do not stack screens. This class reads only the id extra.
                Intent intent = new Intent(VideoDetailActivity.this, VideoDetailActivity.class);
                intent.putExtra("id", videoDataList.get(0).id);
                intent.putExtra("type", videoDataList.get(0).type);
                intent.putExtra("imgurl", videoDataList.get(0).imgUrl);
                startActivity(intent);
                finish();
            }
        });
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoDetailActivity.this, VideoDetailActivity.class);
                intent.putExtra("id", videoDataList.get(1).id);
                intent.putExtra("type", videoDataList.get(1).type);
                intent.putExtra("imgurl", videoDataList.get(1).imgUrl);
                startActivity(intent);
                finish();
            }
        });

    }

    private void ArticleCollection() {
        // Login is checked locally first. Without it, only a toast is shown and nothing is sent.
        if (ApiUtil.isLogin(this)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("id", currentId + "");
            // Uses the same type value 13 as the comment, like and list requests.
            map.put("type", "13");
            MyApplication.getOkhttp().post().url(ApiUtil.getapi("/action/collect", VideoDetailActivity.this)).headers(ApiUtil.initAPIHeader(this)).params(map).tag(VideoDetailActivity.this).enqueue(new JsonResponseHandler() {

                @Override
                public void onFailure(int statusCode, String error_msg) {
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    Log.e("videodetail", response.toString());
                    try {
                        WeclomeData json = new Gson().fromJson(response.toString(), WeclomeData.class);
                        // Both branches show the server's decoded message, so the user sees the
                        // outcome either way.
                        if (json.content.result) {
                            Toast.makeText(VideoDetailActivity.this, UnicodeToCHN.decodeUnicode(json.content.message), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(VideoDetailActivity.this, UnicodeToCHN.decodeUnicode(json.content.message), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception E) {
                        E.printStackTrace();
                    }
                }

            });
        } else {
            Toast.makeText(this, "未登录", Toast.LENGTH_SHORT).show();
        }
    }


    private void getCoverData(int coverid) {
        // Uses the same /video/detail endpoint as getdata but switches the video in place. It
        // leaves nextId, the counts, the like icon, the recommendations, imgUrl and the comment
        // list unchanged.
        HashMap<String, String> map = new HashMap<>();
        map.put("id", coverid + "");
        MyApplication.getOkhttp().post().url(ApiUtil.getapi("/video/detail", VideoDetailActivity.this)).headers(ApiUtil.initAPIHeader(this)).params(map).tag(VideoDetailActivity.this).enqueue(new JsonResponseHandler() {

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    Log.e("coverdata", response.toString());
                    WeclomeData json = new Gson().fromJson(response.toString(), WeclomeData.class);
                    WeclomeContent content = json.content;
                    title.setText(UnicodeToCHN.decodeUnicode(content.name));
                    videotitle.setText(UnicodeToCHN.decodeUnicode(content.name));
                    titletext = UnicodeToCHN.decodeUnicode(content.name);
                    // Loads the author name and image, as getdata does.
                    name.setText(UnicodeToCHN.decodeUnicode(content.author));
                    BitmapHodler.SetImag(content.authorUrl, img, VideoDetailActivity.this);
                    time.setText(content.time);
                    desc.setText(UnicodeToCHN.decodeUnicode(content.description));
                    Text = UnicodeToCHN.decodeUnicode(content.description);
                    url = content.source;
                    // The current stream is stopped and released before the new source plays, so
                    // playback restarts immediately without using the overlay button.
                    player.stop();
                    player.release();
                    player.play(content.source);
                    shareurl = content.source;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to Umeng, which needs them to finish a share that went through another
        // app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void getcommentdata(int videoId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", videoId + "");
        map.put("type", "13");
        // Asks for page `page` with at most 30 comments. The adapter built from the response
        // replaces the previous one.
        map.put("page", "" + page);
        map.put("limit", "30");
        MyApplication.getOkhttp().post().url(ApiUtil.getapi("/comment/index", VideoDetailActivity.this)).headers(ApiUtil.initAPIHeader(this)).params(map).tag(VideoDetailActivity.this).enqueue(new JsonResponseHandler() {

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    LogUtils.d(response.toString());
                    ArticleComment json = new Gson().fromJson(response.toString(), ArticleComment.class);
                    List<CommentContent> content = json.content;
                    // An empty first page gets an adapter in mode 0 and a recalculated list
                    // height. Any other result uses mode 1.
                    if (content.size() == 0 && page == 1) {
                        adapter = new ArticleCommentAdapter(content, VideoDetailActivity.this, 0);
                        adapter.setListViewHeightBasedOnChildren(xListView);
                        xListView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter = new ArticleCommentAdapter(content, VideoDetailActivity.this, 1);
                        xListView.setAdapter(adapter);
                        // This branch sees an empty list only when page is not 1.
                        if (content.size() == 0) {
                            allcomment.setVisibility(View.GONE);
                        } else {
                            allcomment.setVisibility(View.VISIBLE);
                            // The label counts only the comments in this response. For example, 12
                            // comments returned shows a count of 12.
                            allcomment.setText("全部评论（" + content.size() + "）");
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // On a first run, as reported by UserFirsrt, every loaded comment's status is
                    // set to false after the adapter has been built.
                    if (UserFirsrt.ISFirstRun(VideoDetailActivity.this)) {
                        for (int i = 0; i < content.size(); i++) {
                            content.get(i).setStatus(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    private void getlistviewdata() {
        HashMap<String, String> map = new HashMap<>();
        // Fetches the /home/index list with order 1 and type 13. Only postData is kept, for the
        // "more videos" popup, and a failure leaves the previous list in place.
        map.put("order", "1");
        map.put("type", "13");
        map.put("page", "" + page);
        map.put("limit", "30");
        MyApplication.getOkhttp().post().url(ApiUtil.getapi("/home/index", VideoDetailActivity.this)).headers(ApiUtil.initAPIHeader(this)).params(map).tag(VideoDetailActivity.this).enqueue(new JsonResponseHandler() {

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    LogUtils.d(response.toString());
                    VideoEntity json = new Gson().fromJson(response.toString(), VideoEntity.class);
                    postData = json.content.postData;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    private void SendComment(String text) {
        HashMap<String, String> map = new HashMap<>();
        // The comment is posted against the id of the video now shown.
        map.put("id", currentId + "");
        map.put("type", "13");
        map.put("text", text.toString().trim());
        MyApplication.getOkhttp().post().url(ApiUtil.getapi("/comment/send", VideoDetailActivity.this)).headers(ApiUtil.initAPIHeader(this)).params(map).tag(VideoDetailActivity.this).enqueue(new JsonResponseHandler() {

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    Log.e("comment", response.toString());
                    CommentBackEntity json = new Gson().fromJson(response.toString(), CommentBackEntity.class);
                    if (json.content.result) {
                        Toast.makeText(VideoDetailActivity.this, UnicodeToCHN.decodeUnicode(json.content.message), Toast.LENGTH_SHORT).show();
                        // The returned comment is handed to adapter.updata, and the input is
                        // cleared only on success.
                        adapter.updata(json.content);
                        // When the decoded message equals that exact success text, the label is
                        // made visible with the count before plus one (the list now holds it).
                        if (UnicodeToCHN.decodeUnicode(json.content.message).equals("评论成功")) {
                            allcomment.setVisibility(View.VISIBLE);
                            allcomment.setText("全部评论（" + adapter.getCount() + "）");
                        }
                        adapter.notifyDataSetChanged();
                        edtor.setText("");
                    } else {
                        Toast.makeText(VideoDetailActivity.this, UnicodeToCHN.decodeUnicode(json.content.message), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    private void BackComment(String text, int commentId) {
        HashMap<String, String> map = new HashMap<>();
        // A reply sends only the target commentId and the text; no video id or type goes with it.
        // The request has no tag, unlike the others.
        map.put("commentId", "" + commentId);
        map.put("text", text.toString().trim());

        MyApplication.getOkhttp().post().url(ApiUtil.getapi("/comment/send", VideoDetailActivity.this)).headers(ApiUtil.initAPIHeader(this)).params(map).enqueue(new JsonResponseHandler() {

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    CommentBackEntity json = new Gson().fromJson(response.toString(), CommentBackEntity.class);
                    Log.e("name", response.toString());
                    if (json.content.result) {
                        // The reply is placed under the comment at adapter.ItemPosition. Clearing
                        // the global flag makes the next send a new comment. When the server
                        // reports no success, the flag stays set.
                        adapter.updateReply(json.content, adapter.ItemPosition);
                        adapter.notifyDataSetChanged();
                        edtor.setText("");
                        MyApplication.BackComment = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Non-blank text shows the send button in place of the like bar. Clearing the box brings
        // the like bar back.
        if (!TextUtils.isEmpty(edtor.getText().toString().trim())) {
            pinlunlayout.setVisibility(View.GONE);
            send.setVisibility(View.VISIBLE);
        } else {
            pinlunlayout.setVisibility(View.VISIBLE);
            send.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    private void ARticleDianZan() {
        HashMap<String, String> map = new HashMap<>();
        // The like goes to the current video's id, just as collect and send do.
        map.put("id", currentId + "");
        map.put("type", "13");
        MyApplication.getOkhttp().post().url(ApiUtil.getapi("/action/agree", VideoDetailActivity.this)).headers(ApiUtil.initAPIHeader(VideoDetailActivity.this)).params(map).tag(VideoDetailActivity.this).enqueue(new JsonResponseHandler() {

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    Log.e("comment", response.toString());
                    WeclomeData json = new Gson().fromJson(response.toString(), WeclomeData.class);
                    if (json.content.result) {
                        Toast.makeText(VideoDetailActivity.this, UnicodeToCHN.decodeUnicode(json.content.message), Toast.LENGTH_SHORT).show();
                        // The shown count is parsed and increased locally instead of being
                        // re-fetched: "7" becomes "8". Text that is not a number throws
                        // NumberFormatException, which is caught below.
                        dianZanTv.setText((Integer.valueOf(dianZanTv.getText().toString().trim()) + 1) + "");
                        dianZanImg.setImageResource(R.mipmap.xiangqing_selected_dianzan);
                    } else {
                        Toast.makeText(VideoDetailActivity.this, UnicodeToCHN.decodeUnicode(json.content.message), Toast.LENGTH_SHORT).show();
                        // When the decoded message equals the already-liked text, the icon is set
                        // to the selected image and the count is written back with its own
                        // parsed value, so it stays unchanged.
                        if (UnicodeToCHN.decodeUnicode(json.content.message).equals("已经点过赞了")) {
                            dianZanImg.setImageResource(R.mipmap.xiangqing_selected_dianzan);
                            dianZanTv.setText(Integer.valueOf(dianZanTv.getText().toString().trim()) + "");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

}
