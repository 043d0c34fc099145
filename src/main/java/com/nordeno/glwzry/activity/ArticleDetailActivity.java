/*
 * Shows one article, selected by the ArticleId and Articletype intent extras, as a list header
 * holding views built at run time, with a paged comment list under it and bottom actions for
 * agreeing, collecting, sharing and commenting. onCreate binds views, init wires listeners and
 * reads the extras, and LoadData either requests the article and the first comment page or
 * rebuilds the article from cached JSON. The article response flows through setdata into
 * setArticleContent, which appends text, heading and image views to contentlayout. Fields shared
 * across callbacks decide later requests: collectid picks collect or remove, page drives comment
 * paging, and the share fields are filled asynchronously by share(type). Analytics calls are
 * paired across onCreate/onDestroy and onResume/onPause.
 */
package com.nordeno.glwzry.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import anet.channel.util.StringUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.ArticleComment;
import com.nordeno.glwzry.entity.ArticleDetailEntity;
import com.nordeno.glwzry.entity.CommentBackEntity;
import com.nordeno.glwzry.entity.CommentContent;
import com.nordeno.glwzry.entity.OrtherData;
import com.nordeno.glwzry.entity.PostData;
import com.nordeno.glwzry.entity.ShareContent;
import com.nordeno.glwzry.entity.ShareEntity;
import com.nordeno.glwzry.entity.WeclomeData;
import com.nordeno.glwzry.presenter.ArticleCommentAdapter;
import com.nordeno.glwzry.presenter.ArticleGNListviewAdapter;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.BitmapHodler;
import com.nordeno.glwzry.util.HttpHelper;
import com.nordeno.glwzry.util.LruImageCache;
import com.nordeno.glwzry.util.LruJsonCache;
import com.nordeno.glwzry.util.NetUtil;
import com.nordeno.glwzry.util.UnicodeToCHN;
import com.nordeno.glwzry.util.UserFirsrt;
import com.nordeno.glwzry.view.AutoSplitTextView;
import com.nordeno.glwzry.view.BackgroundDarkPopupWindow;
import com.nordeno.glwzry.view.XListView;
import com.nordeno.glwzry.wzrygn.MainActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tb.emoji.Emoji;
import com.tb.emoji.EmojiUtil;
import com.tb.emoji.FaceFragment;
import com.tendcloud.tenddata.TCAgent;
import com.tsy.sdk.myokhttp.builder.PostBuilder;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;
import com.umeng.analytics.social.UMPlatformData.UMedia;
import com.umeng.message.PushAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONObject;

import static android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

/**
 * One object acts as the listener for emoji picks, view clicks, XListView load events, editor text
 * changes and IME actions, so most event handling meets in onClick and the callbacks below.
 */
public class ArticleDetailActivity extends SwipeBackActivity implements FaceFragment.OnEmojiClickListener, View.OnClickListener, XListView.IXListViewListener, TextWatcher, TextView.OnEditorActionListener {
    /**
     * Emoji panel toggle for emoJJ: 1 means the next tap shows the panel and sets 2, and 2 means
     * the next tap hides it and sets 1.
     */
    private int TAB = 1;
    @ViewInject(R.id.article_listview)
    private XListView listview;
    @ViewInject(R.id.article_back)
    private LinearLayout back;
    @ViewInject(R.id.article_share)
    private LinearLayout share;
    @ViewInject(R.id.article_pinlundianzan)
    private LinearLayout Pinlunlayout;
    @ViewInject(R.id.articlel_bottomweibo)
    private RelativeLayout Bottomweibo;
    @ViewInject(R.id.article_bottomfriend)
    private RelativeLayout BottomFriend;
    @ViewInject(R.id.article_bootomcollection)
    private RelativeLayout Bottomcollection;

    /**
     * Clicking this view calls showpan to focus the comment box; init underlines its text. Inside
     * setArticleContent a local named tv hides this field.
     */
    @ViewInject(R.id.article_article)
    private TextView tv;
    /**
     * Container for every block built by setArticleContent; since that method only appends, it is
     * emptied in init and again before the refresh action refetches the article.
     */
    @ViewInject(R.id.article_content)
    private LinearLayout contentlayout;

    //文章信息
    @ViewInject(R.id.article_title)
    private TextView articlename;

    @ViewInject(R.id.article_from)
    private TextView articlefrom;
    @ViewInject(R.id.article_time)
    private TextView articletime;

    @ViewInject(R.id.article_author)
    private TextView articleauthor;


    //头部ad广告跳转
    @ViewInject(R.id.articledetail_titlelayout)
    private RelativeLayout Top;
    @ViewInject(R.id.sandian)
    private ImageView Topsandian;
    @ViewInject(R.id.article_ad)
    private ImageView adImg;

    //评论
    @ViewInject(R.id.emojj_img)
    private ImageView emoJJ;
    @ViewInject(R.id.comment_send)
    private TextView send;
    /**
     * Shared by new comments, replies and emoji insertion; each text change runs onTextChanged,
     * which swaps Pinlunlayout and send.
     */
    @ViewInject(R.id.comment_backedite)
    public EditText edtor;//评论编辑框

    /**
     * Created in init; faceFragment is added to R.id.emojj_layout only the first time showEmojj
     * runs and is shown or hidden after that.
     */
    private FragmentManager fragmentManager;
    private FaceFragment faceFragment;

    //ad广告栏
    @ViewInject(R.id.comment_adLayout)
    private RelativeLayout adLayout;
    @ViewInject(R.id.comment_ad)
    private ImageView ad_bImg;
    @ViewInject(R.id.comment_ad_close)
    private ImageView ad_close;

    //推荐广告
    @ViewInject(R.id.article_tuijian)
    private LinearLayout HotTuijian;
    @ViewInject(R.id.tuijianlistview)
    public ListView tuijianlistview;//热门推荐列表
    @ViewInject(R.id.article_tuijianlayout)
    public LinearLayout Tuijianlayout;

    //文章相关
    private List<PostData> data;// 内容list

    /**
     * Built by initsharedialog; the click listeners from Mylisentner dismiss this field, so it
     * must be assigned before any platform button is tapped.
     */
    private BackgroundDarkPopupWindow popupWindow;
    /**
     * Obtained lazily in showpan or onEditorAction; whether it is still null decides which branch
     * of onEditorAction runs.
     */
    private InputMethodManager manager;//键盘输入框
    /**
     * Initial backing list handed to ArticleCommentAdapter; later pages are added through
     * adapter.adddata.
     */
    private List<CommentContent> list;//评论内容
    @ViewInject(R.id.article_bottomdianzan)
    private TextView TotalDianzan;
    @ViewInject(R.id.article_bottompinlun)
    private TextView TotalPinlun;
    /**
     * Collect id from the article response or the last collect reply; 0 sends the bottom collect
     * click to ArticleCollection, any other value sends it to Canclecollection, which posts this
     * id.
     */
    private int collectid;//收藏id

    @ViewInject(R.id.xinagqingdianzan)
    private ImageView xiangqingdianzan;
    @ViewInject(R.id.article_collecimg)
    private ImageView collectv;
    @ViewInject(R.id.article_nopl)
    private LinearLayout nopl;

    @ViewInject(R.id.article_allpinlun)
    private TextView allcomment;
    /**
     * Share metadata written only in the share(type) callback; stays null until a share response
     * arrives, and shareNew does nothing while shareurl is null.
     */
    private String shareurl;
    private String sharetitle;
    private String sharetext;
    private SHARE_MEDIA bottomPlatform;
    private UMedia bottomMedia;

    /**
     * Read from the intent extras in init, defaulting to 0; getcommentdata sends these, while the
     * other requests read the extras directly.
     */
    private int wenzhangId;//文章id
    private int wenzhangtype;
    private DisplayMetrics dm;

    /**
     * Written with the block index of each image as setArticleContent runs, so after the loop it
     * holds the last image's index; each image click sends its own place in picUrl as
     * "position" instead.
     */
    private int curentposition;

    /**
     * Image URLs in the order the image blocks were built; the viewer receives them as extras
     * keyed "0", "1", ... together with "size".
     */
    private List<String> picUrl = new ArrayList<>();//点击查看大图
    /**
     * One-based comment page sent with every comment request; onLoadMore raises it before
     * requesting.
     */
    private int page = 1;
    /**
     * Set when the article request fails, so that onRefresh requests the article again besides the
     * comments.
     */
    private boolean LoadFalse;

    private ArticleCommentAdapter adapter;

    /**
     * Order matters: views must be injected before init wires them, and the image loader must
     * exist before LoadData, because setArticleContent builds NetworkImageViews through
     * initNetImag and imgloder.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan instead of resize so the window shifts when the soft keyboard opens under the
        // comment box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.arrticledetaillayout);
        ViewUtils.inject(this);
        Pinlunlayout.setOnClickListener(this);
        init();
        PushAgent.getInstance(this).onAppStart();
        UserFirsrt.setWindowStatusBarColor(this, R.color.login_bgcolor);
        TCAgent.onPageStart(this, "ArticleDetailActivity");

        MyApplication.appMannager.pushActivity(this);
        // Glide requires clearMemory on the main thread, so it is called only when this code runs
        // on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(this).clearMemory();
        }
        //加载线程中，执行
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Glide forbids clearDiskCache on the main thread, which is why the disk caches
                // are cleared on this worker thread.
                Glide.get(ArticleDetailActivity.this).clearDiskCache();
                MyApplication.getbitmap(ArticleDetailActivity.this).clearDiskCache();
                MyApplication.getbitmap(ArticleDetailActivity.this).clearMemoryCache();
            }
        }).start();
        //volley
        queue = MyApplication.getQueue();
        // The Volley ImageLoader shares the app-wide request queue and the LRU image cache;
        // onDestroy clears both.
        imgcahe = LruImageCache.instance();
        imgloder = new ImageLoader(queue, imgcahe);

        LoadData();

    }

    //判断网络是否连接，并且加载缓存
    private void LoadData() {
        // Online, the article and the first comment page are requested in parallel; offline, only
        // the article is rebuilt from cached JSON, so the comment list stays empty.
        if (NetUtil.isNetworkConnected(this)) {
            getArticleData();
            getcommentdata();
        } else {
            getDataFromCache();
            Toast.makeText(this, "检测到您的网络没有打开", Toast.LENGTH_SHORT).show();
        }
    }

    //缓存加载
    private void getDataFromCache() {
        // Looks first in the app's memory cache, then in the JasonCache preferences, both under
        // the same key, which carries the article id.
        String jason = MyApplication.getCache().getJasonFromMenmorycache("ArticleDetailActivity" + wenzhangId);
        // A blank or missing memory entry falls through to the preferences; if that is blank too,
        // nothing is rendered and only the offline toast appears.
        if (StringUtils.isNotBlank(jason) && jason != null) {
            ArticleDetailEntity json = new Gson().fromJson(jason, ArticleDetailEntity.class);
            setdata(json);
        } else {
            SharedPreferences sp = getSharedPreferences("JasonCache", Context.MODE_PRIVATE);
            String jason1 = sp.getString("ArticleDetailActivity" + wenzhangId, "");
            if (StringUtils.isNotBlank(jason1) && jason1 != null) {
                ArticleDetailEntity json = new Gson().fromJson(jason1, ArticleDetailEntity.class);
                setdata(json);
            }
        }
    }

    /**
     * Copies the parsed entity onto the header views and then appends the article body; because
     * the body is appended, callers that render again must clear contentlayout first.
     */
    private void setdata(ArticleDetailEntity json) {
        TotalDianzan.setText(json.content.getDingNum() + "");//点赞数

        // The server status flag picks the selected or plain image and overrides the guess init
        // made from MyApplication.isDianZan.
        if (json.content.isStatus()) {
            xiangqingdianzan.setImageResource(R.mipmap.xiangqing_selected_dianzan);
        } else {
            xiangqingdianzan.setImageResource(R.mipmap.xiangqing_dianzan);
        }

        //设置推荐
        if (json.content.otherData == null||json.content.otherData.size() == 0) {
            // A null or empty recommendation list hides both the section and its container;
            // otherwise the list is filled and sized by setTuijianData.
            HotTuijian.setVisibility(View.GONE);
            Tuijianlayout.setVisibility(View.GONE);
        } else {
            setTuijianData(json.content.otherData);
        }

        articlename.setText(UnicodeToCHN.decodeUnicode(json.content.getName()));//文章标题
        articlefrom.setText(UnicodeToCHN.decodeUnicode(json.content.getFrom()));//文章来源
        articletime.setText(UnicodeToCHN.decodeUnicode(json.content.getTime()));//文章时间
        articleauthor.setText(UnicodeToCHN.decodeUnicode(json.content.getAuthor()));//文章作者

        // Only a nonzero collect id changes the image; with 0 the image keeps whatever it showed
        // before.
        if (json.content.getCollectId() != 0) {
            collectv.setImageResource(R.mipmap.shoucang_geren);
        }
        collectid = json.content.getCollectId();

        data = json.content.getPostData();//文章内容设置
        setArticleContent(data);
    }


    /**
     * Inflates the header and binds its views, sets up the comment list with an empty adapter,
     * reads the intent extras and prepares the emoji fragment; it runs before LoadData, so
     * wenzhangId and wenzhangtype are set before getcommentdata reads them.
     */
    private void init() {
        View view = LayoutInflater.from(this).inflate(R.layout.articledetail_header, null);
        ViewUtils.inject(this, view);

        xiangqingdianzan.setOnClickListener(this);
        Bottomweibo.setOnClickListener(this);
        BottomFriend.setOnClickListener(this);
        Bottomcollection.setOnClickListener(this);
        Pinlunlayout.setOnClickListener(this);
        // On older Android versions a ListView accepts header views only before setAdapter, so the
        // header is added here, ahead of the setAdapter call.
        listview.addHeaderView(view);
        contentlayout.removeAllViews();
        back.setOnClickListener(this);
        share.setOnClickListener(this);
        emoJJ.setOnClickListener(this);
        tv.setOnClickListener(this);//监听编辑框
        list = new ArrayList<>();//评论list
        adapter = new ArticleCommentAdapter(list, this, 1);
        listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Load-more is on and pull-to-refresh off, so comment paging reaches this activity through
        // onLoadMore.
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(false);
        listview.setXListViewListener(this);
        edtor.setOnClickListener(this);
        send.setOnClickListener(this);

        //关闭广告
        ad_close.setOnClickListener(this);
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Start with the action layout shown and send hidden; onTextChanged swaps them once the
        // box holds non-blank text.
        Pinlunlayout.setVisibility(View.VISIBLE);
        send.setVisibility(View.GONE);
        edtor.addTextChangedListener(this);

        // Missing extras give 0, which is then sent as the id or type in every request.
        wenzhangId = getIntent().getIntExtra("ArticleId", 0);
        wenzhangtype = getIntent().getIntExtra("Articletype", 0);
        // MyApplication.isDianZan holds the article id saved by the last agree request answered
        // with success, so reopening that article shows the selected image before its data
        // arrives.
        if (MyApplication.isDianZan == getIntent().getIntExtra("ArticleId", 0)) {
            xiangqingdianzan.setImageResource(R.mipmap.xiangqing_selected_dianzan);
        } else {
            xiangqingdianzan.setImageResource(R.mipmap.xiangqing_dianzan);
        }

        tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv.getPaint().setAntiAlias(true);//抗锯齿

        edtor.setOnEditorActionListener(this);//监听键盘

        fragmentManager = getSupportFragmentManager();//表情
        faceFragment = FaceFragment.Instance();

    }

    /**
     * Shows the loading dialog, then posts the article id; on success it caches the raw JSON,
     * fills the counts, renders through setdata and sets up the two ad slots.
     */
    private void getArticleData() {
        //动画加载
        show();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", getIntent().getIntExtra("ArticleId", 0) + "");//文章的id
        PostBuilder postBuilder = MyApplication.getOkhttp().post();
        postBuilder.url(ApiUtil.getapi("/post/detail", ArticleDetailActivity.this))
                .headers(ApiUtil.initAPIHeader(ArticleDetailActivity.this))
                .params(map)
                .enqueue(new JsonResponseHandler() {


                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // Only this flag records the failure; the dialog from show() stays up
                        // until the user cancels it or a later response dismisses it.
                        LoadFalse = true;
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            Log.e("wenzang", response.toString());
                            // Any parse or null-field exception inside this block lands in the
                            // catch below, which stops the rest of the rendering for this
                            // response.
                            final ArticleDetailEntity json = new Gson().fromJson(response.toString(), ArticleDetailEntity.class);
                            if (json.code == 200) {
                                showdialog.dismiss();
                                // The raw response is saved to the preferences and to the memory
                                // cache under the same key that getDataFromCache reads.
                                LruJsonCache.savaJason(ArticleDetailActivity.this, "ArticleDetailActivity" + wenzhangId, response.toString());
                                //内存缓存
                                if (MyApplication.getCache() != null) {
                                    MyApplication.getCache().addJasonToMenmorycache("ArticleDetailActivity" + wenzhangId, response.toString());
                                }
                                TotalPinlun.setText(json.content.commentNum + "");//评论条数
                                allcomment.setText("全部评论（" + json.content.commentNum + "）");
                            }
                            setdata(json);

                            // The header ad is shown only for a non-empty image URL; tapping it
                            // opens HtmlGameActivity with the ad's url.
                            if (json.content.ADhead != null && json.content.ADhead.imgUrl != null && !json.content.ADhead.imgUrl.equals("")) {
                                adImg.setVisibility(View.VISIBLE);//文章头部ad
                                BitmapHodler.setBitmapUseGlide(ArticleDetailActivity.this, json.content.ADhead.imgUrl, adImg);
                                IMGlick(adImg, json.content.ADhead.url);
                            } else {
                                adImg.setVisibility(View.GONE);
                            }

                            if (json.content.ADfloat != null && json.content.ADfloat.imgUrl != null && !json.content.ADfloat.imgUrl.equals("")) {
                                // The floating ad bar shows the float image; ad_close hides this
                                // layout through onClick.
                                adLayout.setVisibility(View.VISIBLE);//文章悬浮广告
                                BitmapHodler.setBitmapUseGlide(ArticleDetailActivity.this, json.content.ADfloat.imgUrl, ad_bImg);
                                IMGlick(ad_bImg, json.content.ADfloat.url);
                            } else {
                                adLayout.setVisibility(View.GONE);
                            }

                        } catch (Exception E) {
                            E.printStackTrace();
                            LoadFalse = true;
                            showdialog.dismiss();
                        }

                    }
                });
    }

    /**
     * Makes the image open HtmlGameActivity with the given "Url" extra; with a null url the click
     * does nothing.
     */
    private void IMGlick(ImageView img, final String url) {

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (url != null) {
                    Intent intent = new Intent(ArticleDetailActivity.this, HtmlGameActivity.class);
                    intent.putExtra("Url", url);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Fills the recommendation list and lets the comment adapter's helper size the list from its
     * rows, then routes taps by item kind.
     */
    private void setTuijianData(final List<OrtherData> tuijianlist) {

        final ArticleGNListviewAdapter gnListviewAdapter = new ArticleGNListviewAdapter(tuijianlist, this);
        tuijianlistview.setAdapter(gnListviewAdapter);
        adapter.setListViewHeightBasedOnChildren(tuijianlistview);
        tuijianlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Routing: item number 0 with type 13 opens VideoDetailActivity, item number 0
                // with any other type opens another ArticleDetailActivity with that id and type,
                // and item number 3 opens HtmlGameActivity; other item numbers are ignored.
                // Example: item number 0, type 5 opens an article.
                if (gnListviewAdapter.getItemNum(position) == 0 && gnListviewAdapter.gettype(position) == 13) {
                    Intent intent = new Intent(ArticleDetailActivity.this, VideoDetailActivity.class);
                    intent.putExtra("id", gnListviewAdapter.getId(position));
                    intent.putExtra("imgurl", gnListviewAdapter.getimgUrl(position));
                    startActivity(intent);
                    overridePendingTransition(R.anim.acty_in, R.anim.acty_out);
                } else if (gnListviewAdapter.getItemNum(position) == 0 && gnListviewAdapter.gettype(position) != 13) {
                    Intent intent = new Intent(ArticleDetailActivity.this, ArticleDetailActivity.class);
                    intent.putExtra("ArticleId", gnListviewAdapter.getId(position));
                    intent.putExtra("Articletype", gnListviewAdapter.gettype(position));
                    startActivity(intent);
                    overridePendingTransition(R.anim.acty_in, R.anim.acty_out);
                } else if (gnListviewAdapter.getItemNum(position) == 3) {
                    Intent intent = new Intent(ArticleDetailActivity.this, HtmlGameActivity.class);
                    intent.putExtra("Url", gnListviewAdapter.getUrl(position));
                    startActivity(intent);
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ArticleDetailActivity");
        MobclickAgent.onResume(this);
        CountEvent();
    }

    //次数统计
    private void CountEvent() {
        // The event carries the page name and a count of "1" under MyApplication.event_ID.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "ArticleDetailActivity");
        map.put("count", String.valueOf(1));
        MobclickAgent.onEvent(this, MyApplication.event_ID, map);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ArticleDetailActivity");
        MobclickAgent.onPause(this);
    }

    //加载等待动画
    private AlertDialog showdialog;

    /**
     * Builds a cancelable dialog whose spinner animates through the image's AnimationDrawable
     * background. getcommentdata dismisses showdialog too, so it relies on this having run first,
     * which LoadData ensures by calling getArticleData before getcommentdata.
     */
    private void show() {
        View view = LayoutInflater.from(this).inflate(R.layout.progress_custom, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.Custom_Progress);
        alert.setView(view);
        ImageView iv = (ImageView) view.findViewById(R.id.spinnerImageViewp);
        // The cast needs the spinner background to be an animation-list drawable; any other
        // drawable throws ClassCastException here.
        AnimationDrawable drawable = (AnimationDrawable) iv.getBackground();
        drawable.start();
        showdialog = alert.create();
        showdialog.setCancelable(true);
        showdialog.setContentView(view);
        showdialog.show();
    }

    /**
     * Walks the blocks in order and appends one view per block: dType 3 becomes a styled
     * paragraph, 2 a heading, 1 an image; other dType values add nothing.
     */
    private void setArticleContent(List<PostData> data) {
        for (int i = 0; i < data.size(); i++) {

            if (data.get(i).getdType() == 3) {//文本
                // One AutoSplitTextView per paragraph, selectable, with a 40px top margin and 1.5
                // line spacing.
                AutoSplitTextView tv = new AutoSplitTextView(ArticleDetailActivity.this);
                LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
                lParams.width = ActionBar.LayoutParams.WRAP_CONTENT;
                lParams.height = ActionBar.LayoutParams.WRAP_CONTENT;
                lParams.topMargin = 40;
                tv.setLayoutParams(lParams);
                tv.setTextIsSelectable(true);
                tv.setLineSpacing(0f, 1.5f);
                // The dimension comes back in pixels and is turned into sp with px2sp before being
                // set as sp. Example: on a device with density 3, a 22dip dimension is 66px and
                // px2sp gives 22.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, px2sp(ArticleDetailActivity.this, getResources().getDimension(R.dimen.dimen_22_dip)));
                tv.setTextColor(getResources().getColor(R.color.black4));

                // Defaults used when no segment of that kind exists; color is replaced by the
                // color of the last tType 3 segment. Color.parseColor throws on a string it can't
                // parse, which in the network path ends rendering in onSuccess's catch.
                String text1 = "", text2 = "", text3 = "", color = "#ff6633";

                // Collects the text of all segments for the branches that link a whole paragraph
                // built from many segments.
                StringBuilder text11 = new StringBuilder();//解决一个超链接有多个text的情况

                List<PostData.TextType> textTypes = data.get(i).getText();
                // First pass keeps the last text seen for tType 1, 2 and 3. When there are more
                // than two segments and the last one is tType 1, text1 is reset to the first
                // segment's text; example [1:"A", 2:"B", 1:"C"] ends with text1 "A" and text2 "B".
                for (int j = 0; j < textTypes.size(); j++) {

                    if (textTypes.get(j).tType == 1) {
                        text1 = textTypes.get(j).text;
                    }
                    if (textTypes.get(j).tType == 2) {
                        text2 = textTypes.get(j).text;
                    }
                    if (textTypes.get(j).tType == 3) {
                        text3 = textTypes.get(j).text;
                        color = textTypes.get(j).color;
                    }
                    if (textTypes.size() > 2 && textTypes.get(textTypes.size() - 1).tType == 1) {
                        text1 = textTypes.get(0).text;
                    }
                }
                // Each setText below replaces the one before, so for a given segment list the last
                // step that applies decides what is shown.
                if (!text1.equals("")) {
                    String s = text1;
                    tv.setText(s);
                }

                // Example: text1 "Hi " and text2 "there" give "Hi there" with bold on offsets 3 to
                // 8.
                if (!text1.equals("") && !text2.equals("")) {//黑色加粗
                    String s;
                    s = text1 + text2;
                    SpannableString sp = new SpannableString(s);
                    sp.setSpan(new StyleSpan(Typeface.BOLD), text1.length(), s.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv.setText(sp);
                }

                // When both text2 and text3 exist, this colored version replaces the bold one just
                // set.
                if (!text1.equals("") && !text3.equals("")) {//颜色文字
                    String s;
                    s = text1 + text3;
                    SpannableString sp = new SpannableString(s);
                    sp.setSpan(new ForegroundColorSpan(Color.parseColor(color)), text1.length(), s.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv.setText(sp);
                }

                // From here a single if/else-if chain keyed on segment count and tType positions
                // picks the layout; the first match wins. Three segments ending in tType 1: the
                // middle is bold and colored, defaulting to "#6f6f6f" when it has no color, and
                // plain text is used when the first and middle are both tType 1.
                if (textTypes.size() == 3 && textTypes.get(textTypes.size() - 1).tType == 1) {
                    String s = textTypes.get(textTypes.size() - textTypes.size()).text;
                    String s1 = textTypes.get(textTypes.size() - 2).text;
                    String s2 = textTypes.get(textTypes.size() - 1).text;
                    String color1 = "#6f6f6f";
                    if (textTypes.get(textTypes.size() - 2).color != null) {
                        color1 = textTypes.get(textTypes.size() - 2).color;
                    }
                    String sttt = s + s1 + s2;
                    SpannableString spannableString4 = new SpannableString(sttt);
                    spannableString4.setSpan(new StyleSpan(Typeface.BOLD), s.length(), s.length() + s1.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString4.setSpan(new ForegroundColorSpan(Color.parseColor(color1)), s.length(), s.length() + s1.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv.setText(spannableString4);

                    if (textTypes.get(textTypes.size() - 2).tType == 1 && textTypes.get(0).tType == 1) {
                        String ss = textTypes.get(0).text + textTypes.get(textTypes.size() - 2).text + textTypes.get(textTypes.size() - 1).text;
                        tv.setText(ss);
                    }

                } else if (textTypes.size() == 3 && textTypes.get(textTypes.size() - 2).tType == 2) {// 倒数第二段加粗
                    // Reached only when the last segment isn't tType 1: the middle segment is
                    // bold, and when both ends are tType 3 they take the last segment's color.
                    String s = textTypes.get(textTypes.size() - textTypes.size()).text;
                    String s1 = textTypes.get(textTypes.size() - 2).text;
                    String s2 = textTypes.get(textTypes.size() - 1).text;
                    String stt = s + s1 + s2;
                    SpannableString spannableString3 = new SpannableString(stt);
                    spannableString3.setSpan(new StyleSpan(Typeface.BOLD), s.length(), (s + s1).length(), SPAN_EXCLUSIVE_EXCLUSIVE);

                    if (textTypes.get(textTypes.size() - 1).tType == 3 && textTypes.get(0).tType == 3) {
                        String color1 = textTypes.get(textTypes.size() - 1).color;
                        spannableString3.setSpan(new ForegroundColorSpan(Color.parseColor(color1)), 0, s.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString3.setSpan(new ForegroundColorSpan(Color.parseColor(color1)), (s + s1).length(), (s + s1 + s2).length(), SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    tv.setText(spannableString3);

                } else if (textTypes.size() == 3 && textTypes.get(textTypes.size() - 2).tType == 3) {//倒数第二色彩
                    // Three segments with a colored middle: only the middle is colored, with its
                    // own color.
                    String s = textTypes.get(textTypes.size() - textTypes.size()).text;
                    String s1 = textTypes.get(textTypes.size() - 2).text;
                    String s2 = textTypes.get(textTypes.size() - 1).text;
                    String color2 = textTypes.get(textTypes.size() - 2).color;
                    String sttt = s + s1 + s2;

                    SpannableString spannableString3 = new SpannableString(sttt);
                    spannableString3.setSpan(new ForegroundColorSpan(Color.parseColor(color2)), s.length(), (s + s1).length(), SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv.setText(spannableString3);


                } else if (textTypes.size() == 3 && textTypes.get(textTypes.size() - 1).tType != 1) {//三个文档顺序
                    // Remaining three-segment lists use the first-pass values: text2 bold, text3
                    // colored. Example: "a", "bb", "c" give bold on offsets 1 to 3 and color on 3
                    // to 4.
                    String s = text1 + text2 + text3;
                    SpannableString sp = new SpannableString(s);
                    sp.setSpan(new StyleSpan(Typeface.BOLD), text1.length(), text1.length() + text2.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp.setSpan(new ForegroundColorSpan(Color.parseColor(color)), text1.length() + text2.length(), s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv.setText(sp);
                } else if (textTypes.size() == 1 && textTypes.get(textTypes.size() - 1).tType == 3) {// 一个文档颜色
                    // A single tType 3 segment is colored over its whole length.
                    String text = textTypes.get(textTypes.size() - 1).text;
                    String color1 = textTypes.get(textTypes.size() - 1).color;
                    SpannableString spannableString4 = new SpannableString(text);
                    spannableString4.setSpan(new ForegroundColorSpan(Color.parseColor(color1)), 0, text.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv.setText(spannableString4);
                } else if (textTypes.size() == 1 && textTypes.get(textTypes.size() - 1).tType == 2) {// 一个文档加粗
                    // A single tType 2 segment is bold over its whole length.
                    String text = textTypes.get(textTypes.size() - 1).text;
                    SpannableString spannableString4 = new SpannableString(text);
                    spannableString4.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv.setText(spannableString4);
                } else if (textTypes.size() == 6) {//多段颜色
                    // Six segments: the color is the last tType 3 color, defaulting to "#E53333",
                    // and it is applied to segments 0, 2 and 4. Example lengths 2,1,3,1,2,1 give
                    // spans at 0–2, 3–6 and 7–9.
                    StringBuilder s111 = new StringBuilder();
                    String color1 = "#E53333";
                    for (int j = 0; j < textTypes.size(); j++) {
                        String s11 = textTypes.get(j).text;
                        s111.append(s11);
                        if (textTypes.get(j).tType == 3) {
                            color1 = textTypes.get(j).color;
                        }
                    }
                    String s1 = textTypes.get(0).text;
                    String s2 = textTypes.get(1).text;
                    String s3 = textTypes.get(2).text;
                    String s4 = textTypes.get(3).text;
                    String s5 = textTypes.get(4).text;
                    String s6 = textTypes.get(5).text;

                    String s7 = s1 + s2 + s3 + s4 + s5 + s6;
                    SpannableString sp = new SpannableString(s7);
                    sp.setSpan(new ForegroundColorSpan(Color.parseColor(color1)), 0, s1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp.setSpan(new ForegroundColorSpan(Color.parseColor(color1)), s1.length() + s2.length(), s1.length() + s2.length() + s3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp.setSpan(new ForegroundColorSpan(Color.parseColor(color1)), s1.length() + s2.length() + s3.length() + s4.length(), (s1 + s2 + s3 + s4 + s5).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv.setText(sp);
                } else if (textTypes.size() > 3 && textTypes.get(textTypes.size() - 4).tType == 4) {
                    // More than three segments with a link fourth from the end: all segment texts
                    // are joined and the whole string links to the last tType 4 url.
                    String url1 = "";
                    //有可能出现一个内容由一个图 默认分为多个段落导致 超链接的段落也出现了（该段落有很多TText）
                    for (int j = 0; j < textTypes.size(); j++) {
                        String form1 = textTypes.get(j).text;
                        text11.append(form1);
                        if (textTypes.get(j).tType == 4) {
                            url1 = textTypes.get(j).url;
                        }
                    }
                    String content = text11.toString();
                    addUrlSpan(content, url1, 0, content.length(), tv);
                } else if (textTypes.size() == 5 && textTypes.get(textTypes.size() - 1).tType == 1) {

                    // Five segments ending in tType 1: segments 1 and 3 are bold inside the joined
                    // text.
                    StringBuilder ss = new StringBuilder();
                    for (int j = 0; j < textTypes.size(); j++) {
                        String s11 = textTypes.get(j).text;
                        ss.append(s11);
                    }

                    String s1 = textTypes.get(0).text;
                    String s2 = textTypes.get(1).text;
                    String s3 = textTypes.get(2).text;
                    String s4 = textTypes.get(3).text;
                    SpannableString sp = new SpannableString(ss.toString());
                    sp.setSpan(new StyleSpan(Typeface.BOLD), s1.length(), s1.length() + s2.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp.setSpan(new StyleSpan(Typeface.BOLD), (s1 + s2 + s3).length(), (s1 + s2 + s3 + s4).length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv.setText(sp);

                } else if (textTypes.size() == 2 && textTypes.get(textTypes.size() - 1).tType == 4) {//末段为超链接
                    // Two segments ending in a link: the joined text links in full to the last
                    // segment's url.
                    String s1 = textTypes.get(0).text;
                    String s2 = textTypes.get(1).text;
                    String form = textTypes.get(textTypes.size() - 1).url;
                    String sss = s1 + s2;
                    addUrlSpan(sss, form, 0, sss.length(), tv);
                } else if (textTypes.size() == 2 && textTypes.get(textTypes.size() - 2).tType == 4) {//首段为超链接
                    String s1 = textTypes.get(0).text;
                    String s2 = textTypes.get(1).text;
                    String form = textTypes.get(textTypes.size() - 2).url;
                    String ss = s1 + s2;
                    addUrlSpan(ss, form, 0, s1.length(), tv);
                } else if (textTypes.size() == 2 && textTypes.get(textTypes.size() - 1).tType == 1) {
                    // Two segments ending in plain text: the first segment is colored if tType 3,
                    // bold if tType 2, and plain otherwise.
                    String s1 = textTypes.get(0).text;
                    String s2 = textTypes.get(1).text;
                    String s4 = s1 + s2;
                    SpannableString spannableString5 = new SpannableString(s4);
                    if (textTypes.get(0).tType == 3) {
                        String color1 = textTypes.get(0).color;
                        spannableString5.setSpan(new ForegroundColorSpan(Color.parseColor(color1)), 0, textTypes.get(0).text.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv.setText(spannableString5);
                    } else if (textTypes.get(0).tType == 2) {
                        spannableString5.setSpan(new StyleSpan(Typeface.BOLD), 0, textTypes.get(0).text.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv.setText(spannableString5);
                    } else {
                        tv.setText(s4);
                    }
                } else if (textTypes.size() == 2 && textTypes.get(textTypes.size() - 1).tType == 2) {//加粗
                    // Two segments ending in bold: the second is always bold, and the first is
                    // styled by its own tType.
                    String s1 = textTypes.get(0).text;
                    String s2 = textTypes.get(1).text;
                    String s4 = s1 + s2;
                    SpannableString spannableString5 = new SpannableString(s4);
                    spannableString5.setSpan(new StyleSpan(Typeface.BOLD), textTypes.get(0).text.length(), s4.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (textTypes.get(0).tType == 3) {
                        String color1 = textTypes.get(0).color;
                        spannableString5.setSpan(new ForegroundColorSpan(Color.parseColor(color1)), 0, textTypes.get(0).text.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv.setText(spannableString5);
                    } else if (textTypes.get(0).tType == 2) {
                        spannableString5.setSpan(new StyleSpan(Typeface.BOLD), 0, textTypes.get(0).text.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv.setText(spannableString5);
                    } else {
                        tv.setText(s4);
                    }
                } else if (textTypes.size() == 2 && textTypes.get(textTypes.size() - 1).tType == 3) {//色彩
                    // Two segments ending in color: the second takes its own color, and the first
                    // is styled by its own tType.
                    String s1 = textTypes.get(0).text;
                    String s2 = textTypes.get(1).text;
                    String s4 = s1 + s2;
                    SpannableString spannableString5 = new SpannableString(s4);
                    String color1 = textTypes.get(1).color;
                    spannableString5.setSpan(new ForegroundColorSpan(Color.parseColor(color1)), (textTypes.get(0).text.length()), s4.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (textTypes.get(0).tType == 3) {
                        String color11 = textTypes.get(0).color;
                        spannableString5.setSpan(new ForegroundColorSpan(Color.parseColor(color11)), 0, textTypes.get(0).text.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv.setText(spannableString5);
                    } else if (textTypes.get(0).tType == 2) {
                        spannableString5.setSpan(new StyleSpan(Typeface.BOLD), 0, textTypes.get(0).text.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv.setText(spannableString5);
                    } else {
                        tv.setText(s4);
                    }
                } else if (textTypes.size() == 3 && textTypes.get(textTypes.size() - 2).tType == 4) {
                    String s1 = textTypes.get(0).text;
                    String s2 = textTypes.get(1).text;
                    String s3 = textTypes.get(2).text;
                    String s4 = s1 + s2 + s3;
                    String form = textTypes.get(textTypes.size() - 2).url;
                    int start = textTypes.get(0).text.length();
                    int end = textTypes.get(0).text.length();
                    addUrlSpan(s4, form, start, end + s2.length(), tv);
                } else if (textTypes.size() == 8 && textTypes.get((textTypes.size() / 2) - 1).tType == 4) {

                    // Eight segments with a link at index 3: all text is joined and the whole
                    // paragraph links to the last tType 4 url.
                    String url1 = "";
                    for (int j = 0; j < textTypes.size(); j++) {
                        String a = textTypes.get(j).text;
                        text11.append(a);
                        if (textTypes.get(j).tType == 4) {
                            url1 = textTypes.get(j).url;
                        }
                    }
                    String contenr = text11.toString();
                    addUrlSpan(contenr, url1, 0, contenr.length(), tv);
                } else if (textTypes.size() == 1 && textTypes.get(textTypes.size() - 1).tType == 4) {
                    // A single link segment links its whole text to its own url.
                    String s4 = textTypes.get(0).text;
                    String form = textTypes.get(textTypes.size() - 1).url;
                    addUrlSpan(s4, form, 0, s4.length(), tv);
                } else if (textTypes.size() == 10) {

                    // Ten segments: bold covers segments 1–3 and 5–8 of the joined text. Example
                    // with every segment one character long: bold on offsets 1 to 4 and 5 to 9,
                    // and the last character stays plain.
                    for (int j = 0; j < textTypes.size(); j++) {
                        String s = textTypes.get(j).text;
                        text11.append(s);
                    }
                    SpannableString spannableString6 = new SpannableString(text11.toString());
                    String st1 = textTypes.get(0).text;
                    String st2 = textTypes.get(1).text + textTypes.get(2).text + textTypes.get(3).text;
                    String st3 = textTypes.get(4).text;
                    String st4 = textTypes.get(5).text + textTypes.get(6).text + textTypes.get(7).text + textTypes.get(8).text;
                    spannableString6.setSpan(new StyleSpan(Typeface.BOLD), st1.length(), st1.length() + st2.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString6.setSpan(new StyleSpan(Typeface.BOLD), (st1 + st2 + st3).length(), (st1 + st2 + st3 + st4).length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv.setText(spannableString6);
                }
                // The paragraph is appended even when no branch matched, so unmatched layouts
                // still show the first-pass text.
                contentlayout.addView(tv);

            }
            if (data.get(i).getdType() == 2) {//文本标题
                // Headings use fake bold, 20px margins and a size converted through px2sp; the
                // leading "\n" adds a blank line above the decoded title.
                TextView textView = new TextView(this);
                LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
                para.width = ActionBar.LayoutParams.WRAP_CONTENT;
                para.height = ActionBar.LayoutParams.WRAP_CONTENT;
                para.topMargin = 20;
                para.bottomMargin = 20;
                textView.setLayoutParams(para);
                textView.setTextIsSelectable(true);
                String content = data.get(i).getTitle();
                content = UnicodeToCHN.decodeUnicode(content);
                TextPaint tp = textView.getPaint();
                tp.setFakeBoldText(true);
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, px2sp(ArticleDetailActivity.this, getResources().getDimension(R.dimen.dimen_48_dip)));
                textView.setText("\n" + content);
                contentlayout.addView(textView);
            }
            if (data.get(i).getdType() == 1) {//图片
                // Images load through Volley with a placeholder, and top is read per block and
                // captured for the viewer.
                final String uri = data.get(i).getImgUrl();
                final int top = data.get(i).getTop();
                final NetworkImageView img = initNetImag(uri);
                contentlayout.addView(img);
                final int width = data.get(i).getWidth();
                final int height = data.get(i).getHeight();
                if (width == height) {// 正方形 居中大一点
                    // getLayoutParams is non-null only because addView above assigned default
                    // LinearLayout params; square images are scaled to 1.5 times the declared size
                    // and centered. Example: 200×200 becomes 300×300 px.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) img.getLayoutParams();
                    lp.width = (int) (data.get(i).getWidth() * 1.5);
                    lp.height = (int) (data.get(i).getHeight() * 1.5);
                    lp.gravity = Gravity.CENTER_HORIZONTAL;
                    lp.topMargin = 20;
                    img.setLayoutParams(lp);
                    img.setAdjustViewBounds(true);// 内容也随着resize
                } else {

                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) img.getLayoutParams();
                    lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    lp.topMargin = 20;
                    img.setLayoutParams(lp);
                    img.setAdjustViewBounds(true);// 内容也随着resize
                }
                // URLs are added in block order, so a URL's place in picUrl matches the order of
                // image blocks.
                final int position = picUrl.size();
                picUrl.add(uri);
                curentposition = i;
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("width", "" + img.getWidth() + img.getHeight());
                        ActivityOptionsCompat opotions = null;
                        Intent intent = new Intent(ArticleDetailActivity.this, PictureLookActivity.class);
                        intent.putExtra("size", picUrl.size());
                        intent.putExtra("position", position);
                        // top is passed lowered by one, except that a top below 1 is passed
                        // unchanged. Example: 5 sends 4, 0 sends 0.
                        if (top - 1 < 0) {
                            intent.putExtra("top", top);
                        } else {
                            intent.putExtra("top", top - 1);
                        }
                        // Each URL goes in its own extra keyed by its index, from "0" to size-1.
                        for (int i = 0; i < picUrl.size(); i++) {
                            intent.putExtra(i + "", picUrl.get(i));
                        }
                        // From API 21 the tapped image becomes a shared element named "image" in
                        // the transition; older versions start the viewer plainly.
                        if (Build.VERSION.SDK_INT >= 21) {
                            opotions = ActivityOptionsCompat.makeSceneTransitionAnimation(ArticleDetailActivity.this, img, "image");
                            ActivityCompat.startActivity(ArticleDetailActivity.this, intent, opotions.toBundle());
                        } else {
                            startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    /**
     * Links [start, end) of str to form with a URLSpan. No movement method is set, so the whole
     * view's click calls span.onClick, which opens the URL through an ACTION_VIEW intent; setSpan
     * throws if end exceeds the string length.
     */
    private void addUrlSpan(String str, String form, int start, int end, final TextView wight) {
        SpannableString spannableString2 = new SpannableString(str);
        final URLSpan span = new URLSpan(form);
        wight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                span.onClick(wight);
            }
        });
        spannableString2.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        wight.getPaint().setUnderlineText(true);
        wight.setText(spannableString2);
    }

    /**
     * px转成sp
     *
     * @param context
     * @param pxValue
     * @return
     */
    public static int px2sp(Context context, float pxValue) {
        // Divides by scaledDensity and adds 0.5 before truncating, which rounds. Example: 65px at
        // scaledDensity 3 is 21.67, plus 0.5 is 22.17, giving 22.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * The same placeholder serves while loading and on error; imgloder must already be built,
     * which onCreate does before LoadData.
     */
    private NetworkImageView initNetImag(String url) {
        NetworkImageView image = new NetworkImageView(this);
        image.setDefaultImageResId(R.mipmap.zhanweitu);
        image.setErrorImageResId(R.mipmap.zhanweitu);
        image.setImageUrl(url, imgloder);
        return image;
    }

    //评论内容
    private void getcommentdata() {
        // Posts the id, type and current page; on success it appends the page to the adapter,
        // dismisses the loading dialog, reports an empty later page and toggles the no-comment
        // view. A failure is ignored.
        HashMap<String, String> map = new HashMap<>();
        map.put("id", wenzhangId + "");//文章的id
        map.put("type", wenzhangtype + "");
        map.put("page", page + "");
        PostBuilder postBuilder = MyApplication.getOkhttp().post();
        postBuilder.url(ApiUtil.getapi("/comment/index", ArticleDetailActivity.this))
                .headers(ApiUtil.initAPIHeader(ArticleDetailActivity.this))
                .params(map)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            LogUtils.d(response.toString());
                            ArticleComment json = new Gson().fromJson(response.toString(), ArticleComment.class);
                            List<CommentContent> content = json.content;
                            // When UserFirsrt.ISFirstRun returns true, every comment's status is
                            // forced to false before it is shown.
                            if (UserFirsrt.ISFirstRun(ArticleDetailActivity.this)) {
                                for (int i = 0; i < content.size(); i++) {
                                    content.get(i).setStatus(false);
                                }
                            }
                            adapter.adddata(content);
                            adapter.notifyDataSetChanged();
                            showdialog.dismiss();
                            // An empty first page shows no toast; it only leaves nopl visible
                            // through the count check below.
                            if (page != 1 && content.size() == 0) {
                                Toast.makeText(ArticleDetailActivity.this, "别刷了，到底了骚年！", Toast.LENGTH_SHORT).show();
                            }
                            if (adapter.getCount() != 0) {
                                nopl.setVisibility(View.GONE);
                            } else {
                                nopl.setVisibility(View.VISIBLE);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Dispatch compares the clicked view against the injected fields by identity.
     */
    @Override
    public void onClick(View v) {
        if (v == back) {
            onBackPressed();
        } else if (v == share) {
            initdialog();
        } else if (v == Bottomcollection) {
            // collectid 0 means no collect id is known, so the click collects; otherwise it
            // removes by that id.
            if (collectid == 0) {
                ArticleCollection();
            } else {
                Canclecollection();
            }

        } else if (v == Bottomweibo) {
            // The numbers passed to share pick entry type-1 of the share response, so 3 reads
            // index 2 and 5 reads index 4; shareBottom runs once that response has filled the
            // share fields.
            bottomPlatform = SHARE_MEDIA.SINA;
            bottomMedia = UMedia.SINA_WEIBO;
            share(3);
        } else if (v == BottomFriend) {
            bottomPlatform = SHARE_MEDIA.WEIXIN_CIRCLE;
            bottomMedia = UMedia.WEIXIN_CIRCLE;
            share(5);
        } else if (v == send) {
            // Whitespace-only input is rejected with a toast and nothing is sent.
            if (TextUtils.isEmpty(edtor.getText().toString().trim())) {
                Toast.makeText(ArticleDetailActivity.this, "评论为空", Toast.LENGTH_SHORT).show();
            } else {
                // MyApplication.BackComment selects a reply to the comment at adapter.ItemPosition
                // instead of a new comment; BackComment clears the flag after a successful reply.
                if (MyApplication.BackComment) {
                    BackComment(edtor.getText().toString().trim(), adapter.getcommentId(adapter.ItemPosition));
                } else {
                    SendComment(edtor.getText().toString().trim());
                    nopl.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }

                // The emoji panel is hidden after any non-empty send.
                if (faceFragment != null) {
                    fragmentManager.beginTransaction().hide(faceFragment).commit();
                }
            }

        } else if (v == Pinlunlayout) {
            ARticleDianZan();
        } else if (v == tv) {
            showpan();
        } else if (v == emoJJ) {
            // Shows or hides the emoji panel according to TAB and flips TAB each time.
            if (TAB == 1) {
                showEmojj();
                TAB = 2;
            } else if (faceFragment != null) {
                fragmentManager.beginTransaction().hide(faceFragment).commit();
                TAB = 1;
            }

        } else if (v == edtor) {
            // Tapping the comment box hides the emoji panel if it was ever added.
            if (faceFragment != null) {
                if (faceFragment.isAdded()) {
                    fragmentManager.beginTransaction().hide(faceFragment).commit();
                }
            }
        } else if (v == ad_close) {
            adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shares the current share fields straight to one platform with the app icon, then reports the
     * share to Umeng analytics with the user id and a fixed gender.
     */
    private void shareBottom(SHARE_MEDIA platforname, UMedia media) {
        new ShareAction(this).setPlatform(platforname).setCallback(umShareListener)
                .withTargetUrl(shareurl)
                .withExtra(new UMImage(ArticleDetailActivity.this, R.mipmap.ic_icon))
                .withTitle(sharetitle)
                .withText(sharetext)
                .share();
        UMPlatformData mPlatformData = new UMPlatformData(media, MyApplication.userId + "");
        mPlatformData.setGender(UMPlatformData.GENDER.MALE);
        MobclickAgent.onSocialEvent(ArticleDetailActivity.this, mPlatformData);
    }

    /**
     * Gives the comment box focus and toggles the soft keyboard, so a tap while the keyboard is up
     * hides it; it also caches manager for onEditorAction.
     */
    private void showpan() {
        edtor.setCursorVisible(true);
        edtor.setFocusable(true);
        edtor.requestFocus();
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

    }

    /**
     * Builds the bottom share sheet with five platform buttons, each tied to a share type from 1
     * to 5 that share(type) uses as an index into the response, and shows it with a dark overlay.
     */
    private void initsharedialog() {
        LayoutInflater inflater = LayoutInflater.from(ArticleDetailActivity.this);
        View v = inflater.inflate(R.layout.sharelayout, null);
        View v1 = inflater.inflate(R.layout.arrticledetaillayout, null);
        popupWindow = new BackgroundDarkPopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView QQ = (TextView) v.findViewById(R.id.share_QQ);
        TextView QQZone = (TextView) v.findViewById(R.id.share_QQZone);
        TextView weixin = (TextView) v.findViewById(R.id.share_Weixin);
        TextView penyouquan = (TextView) v.findViewById(R.id.share_penyouquan);
        TextView weibo = (TextView) v.findViewById(R.id.share_weibo);
        TextView cancle = (TextView) v.findViewById(R.id.share_cancle);

        Mylisentner(QQ, SHARE_MEDIA.QQ, UMedia.TENCENT_QQ, 1);
        Mylisentner(QQZone, SHARE_MEDIA.QZONE, UMedia.TENCENT_QZONE, 2);
        Mylisentner(weixin, SHARE_MEDIA.WEIXIN, UMedia.WEIXIN_FRIENDS, 4);
        Mylisentner(penyouquan, SHARE_MEDIA.WEIXIN_CIRCLE, UMedia.WEIXIN_CIRCLE, 5);
        Mylisentner(weibo, SHARE_MEDIA.SINA, UMedia.SINA_WEIBO, 3);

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
        popupWindow.setDarkColor(Color.parseColor("#a0000000"));

        popupWindow.resetDarkPosition();
        popupWindow.showAtLocation(v1, Gravity.BOTTOM, 0, 0);


    }

    /**
     * Does nothing until a share response has set shareurl; after that it requests new metadata
     * for type and shares once that response has filled the fields.
     */
    private void shareNew(SHARE_MEDIA platforname, UMedia media, int type) {
        if (shareurl != null) {
            bottomPlatform = platforname;
            bottomMedia = media;
            share(type);
        }
    }

    /**
     * Each button checks that the platform app is installed; if not, a toast appears and the sheet
     * stays open.
     */
    private void Mylisentner(View v, final SHARE_MEDIA platforname, final UMedia media, final int type) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UMShareAPI.get(ArticleDetailActivity.this).isInstall(ArticleDetailActivity.this, platforname)) {
                    shareNew(platforname, media, type);
                    popupWindow.dismiss();
                } else {
                    Toast.makeText(ArticleDetailActivity.this, "未安装该应用", Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    //分享对话框
    private void initdialog() {

        View view = LayoutInflater.from(ArticleDetailActivity.this).inflate(R.layout.dilog_articledetail, null);
        Log.e("view", "" + view.getWidth() + view.getHeight());
        int width = getResources().getDimensionPixelSize(R.dimen.dimen_44_dip);
        int height = getResources().getDimensionPixelSize(R.dimen.dimen_70_dip);
        final PopupWindow popupWindow = new PopupWindow(view, width, height, false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        RelativeLayout shoucang = (RelativeLayout) view.findViewById(R.id.article_shoucang);
        RelativeLayout fengxiang = (RelativeLayout) view.findViewById(R.id.article_fenxiang);
        RelativeLayout shuaxin = (RelativeLayout) view.findViewById(R.id.article_shuaxin);
        shoucang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleCollection();
                popupWindow.dismiss();
            }
        });
        fengxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // share(1) requests metadata for type 1 while initsharedialog opens the sheet
                // whose buttons request their own types.
                share(1);
                initsharedialog();
                popupWindow.dismiss();
            }
        });
        shuaxin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first is needed because setArticleContent appends, and skipping it
                // would show the article twice.
                picUrl.clear();
                contentlayout.removeAllViews();
                getArticleData();
                popupWindow.dismiss();
            }
        });
        // The popup drops below share, shifted right by Topsandian's x position on screen.
        int[] location = new int[2];
        Topsandian.getLocationOnScreen(location);
        popupWindow.showAsDropDown(share, location[0], 0);
    }

    /**
     * Posts the article id, type and trimmed text; on a positive result it shows the server
     * message, scrolls to the first row, adds the comment to the adapter and clears the box.
     */
    private void SendComment(final String text) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", getIntent().getIntExtra("ArticleId", 0) + "");//文章的id
        map.put("type", getIntent().getIntExtra("Articletype", 0) + "");
        map.put("text", text.toString().trim());
        PostBuilder postBuilder = MyApplication.getOkhttp().post();
        postBuilder.url(ApiUtil.getapi("/comment/send", ArticleDetailActivity.this))
                .headers(ApiUtil.initAPIHeader(ArticleDetailActivity.this))
                .params(map)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.e("comment", response.toString());
                        try {
                            CommentBackEntity json = new Gson().fromJson(response.toString(), CommentBackEntity.class);

                            if (json.content.result) {
                                Toast.makeText(ArticleDetailActivity.this, UnicodeToCHN.decodeUnicode(json.content.message), Toast.LENGTH_SHORT).show();
                                // Position 0 is the header view, so 1 is the first comment row.
                                listview.setSelection(1);
                                adapter.updata(json.content);
                                // Only when the decoded message matches this exact text do the
                                // comment header and total change, both to the count before plus
                                // one.
                                if (UnicodeToCHN.decodeUnicode(json.content.message).equals("评论成功")) {
                                    allcomment.setVisibility(View.VISIBLE);
                                    TotalPinlun.setText(Integer.parseInt(TotalPinlun.getText().toString()) + 1 + "");
                                    allcomment.setText("全部评论（" + TotalPinlun.getText() + "）");
                                }
                                adapter.notifyDataSetChanged();
                                // Clearing the box runs onTextChanged, which hides send and shows
                                // Pinlunlayout again.
                                edtor.setText("");

                            } else {
                                Toast.makeText(ArticleDetailActivity.this, UnicodeToCHN.decodeUnicode(json.content.message), Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception E) {
                            E.printStackTrace();
                        }
                    }
                });
    }

    //文章收藏
    private void ArticleCollection() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", getIntent().getIntExtra("ArticleId", 0) + "");//文章的id
        map.put("type", getIntent().getIntExtra("Articletype", 0) + "");
        if (ApiUtil.getUserId(ArticleDetailActivity.this) == 0) {
            Toast.makeText(ArticleDetailActivity.this, "未登录", Toast.LENGTH_SHORT).show();
            return;
        }
        PostBuilder postBuilder = MyApplication.getOkhttp().post();
        postBuilder.url(ApiUtil.getapi("/action/collect", ArticleDetailActivity.this))
                .headers(ApiUtil.initAPIHeader(ArticleDetailActivity.this))
                .params(map)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            WeclomeData json = new Gson().fromJson(response.toString(), WeclomeData.class);
                            if (json.content.result) {
                                collectv.setImageResource(R.mipmap.shoucang_geren);
                                collectid = response.getJSONObject("content").optInt("collectId");
                                Toast.makeText(ArticleDetailActivity.this, UnicodeToCHN.decodeUnicode(json.content.message), Toast.LENGTH_SHORT).show();

                            } else {
                                Toast.makeText(ArticleDetailActivity.this, UnicodeToCHN.decodeUnicode(json.content.message), Toast.LENGTH_SHORT).show();

                            }
                        } catch (Exception E) {
                            E.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Posts the stored collectid; on success the image returns to the plain one and the id is
     * forgotten, so the next click collects again.
     */
    private void Canclecollection() {
        HashMap<String, String> map = new HashMap<>();
        if (ApiUtil.getUserId(ArticleDetailActivity.this) == 0) {
            Toast.makeText(ArticleDetailActivity.this, "未登录", Toast.LENGTH_SHORT).show();
            return;
        }
        map.put("collectId", collectid + "");//收藏的id
        PostBuilder postBuilder = MyApplication.getOkhttp().post();
        postBuilder.url(ApiUtil.getapi("/action/remove", ArticleDetailActivity.this))
                .headers(ApiUtil.initAPIHeader(ArticleDetailActivity.this))
                .params(map)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {

                        try {
                            WeclomeData json = new Gson().fromJson(response.toString(), WeclomeData.class);
                            if (json.content.result) {
                                collectv.setImageResource(R.mipmap.shoucang);
                                collectid = 0;
                                Toast.makeText(ArticleDetailActivity.this, UnicodeToCHN.decodeUnicode(json.content.message), Toast.LENGTH_SHORT).show();

                            } else {
                                Toast.makeText(ArticleDetailActivity.this, UnicodeToCHN.decodeUnicode(json.content.message), Toast.LENGTH_SHORT).show();

                            }
                        } catch (Exception E) {
                            E.printStackTrace();
                        }
                    }
                });
    }


    //分享统计次数
    private void share(final int type) {
        final SHARE_MEDIA platform = bottomPlatform;
        final UMedia media = bottomMedia;
        bottomPlatform = null;
        RequestParams params = ApiUtil.initApiHeader();
        params.addHeader("userId", ApiUtil.getUserId(ArticleDetailActivity.this) + "");
        params.addBodyParameter("id", getIntent().getIntExtra("ArticleId", 0) + "");
        params.addBodyParameter("type", type + "");
        HttpHelper.xutil().send(HttpRequest.HttpMethod.POST, ApiUtil.getapi("/action/share", ArticleDetailActivity.this), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Log.e("share", responseInfo.result);
                    ShareEntity json = new Gson().fromJson(responseInfo.result, ShareEntity.class);
                    List<ShareContent> content = json.content;
                    if (content.size() != 0) {
                        sharetitle = UnicodeToCHN.decodeUnicode(content.get(type - 1).title);
                        sharetext = UnicodeToCHN.decodeUnicode(content.get(type - 1).text);
                        shareurl = UnicodeToCHN.decodeUnicode(content.get(type - 1).url);
                    }
                    if (platform != null && shareurl != null) {
                        shareBottom(platform, media);
                    }


                } catch (Exception E) {
                    E.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });


    }

    //文章点赞
    private void ARticleDianZan() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", getIntent().getIntExtra("ArticleId", 0) + "");//文章的id
        map.put("type", getIntent().getIntExtra("Articletype", 0) + "");
        PostBuilder postBuilder = MyApplication.getOkhttp().post();
        postBuilder.url(ApiUtil.getapi("/action/agree", ArticleDetailActivity.this))
                .headers(ApiUtil.initAPIHeader(ArticleDetailActivity.this))
                .params(map)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.e("comment", response.toString());
                        // Recorded for any success response before parsing, whatever the result
                        // flag says; init reads it the next time an article opens.
                        MyApplication.isDianZan = getIntent().getIntExtra("ArticleId", 0);
                        try {
                            WeclomeData json = new Gson().fromJson(response.toString(), WeclomeData.class);
                            if (json.content.result) {
                                Toast.makeText(ArticleDetailActivity.this, UnicodeToCHN.decodeUnicode(json.content.message), Toast.LENGTH_SHORT).show();
                                // The shown count is parsed and increased by one, e.g. "12"
                                // becomes "13"; non-numeric text throws NumberFormatException into
                                // the catch.
                                TotalDianzan.setText(1 + Integer.valueOf(TotalDianzan.getText().toString().trim()) + "");
                                xiangqingdianzan.setImageResource(R.mipmap.xiangqing_selected_dianzan);

                            } else {
                                Toast.makeText(ArticleDetailActivity.this, UnicodeToCHN.decodeUnicode(json.content.message), Toast.LENGTH_SHORT).show();
                                // When the message says the user has already agreed, the image
                                // switches to selected and the count is written back unchanged.
                                if (UnicodeToCHN.decodeUnicode(json.content.message).equals("已经点过赞了")) {
                                    xiangqingdianzan.setImageResource(R.mipmap.xiangqing_selected_dianzan);
                                    TotalDianzan.setText(Integer.valueOf(TotalDianzan.getText().toString().trim()) + "");
                                }
                            }
                        } catch (Exception E) {
                            E.printStackTrace();
                        }
                    }

                });
    }


    @Override
    public void onRefresh() {
        // Runs one second later on a handler for the current thread's looper; the article is
        // requested again only after a failed load, while the comments for the current page are
        // always requested.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("text", articlename.getText().toString());
                if (LoadFalse) {
                    getArticleData();
                }
                getcommentdata();
                listview.setRefreshTime(NetUtil.getdate());
                listview.stopRefresh();
            }
        }, 1000);
    }


    @Override
    public void onLoadMore() {
        // page is raised before the request, so the first load-more asks for page 2.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page = page + 1;
                allcomment.setVisibility(View.VISIBLE);
                getcommentdata();
                listview.stopLoadMore();
            }
        }, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands results coming back from platform apps to UMShareAPI so the share callbacks fire.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Built in onCreate before LoadData; initNetImag uses imgloder, and onDestroy clears queue and
     * imgcahe.
     */
    private ImageLoader imgloder;
    private RequestQueue queue;
    private LruImageCache imgcahe;

    /**
     * Only logs the result or error; a cancel is ignored.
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

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Whitespace-only text counts as empty; this also runs after setText calls made in code, such
     * as clearing the box after a send.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!TextUtils.isEmpty(edtor.getText().toString().trim())) {
            Pinlunlayout.setVisibility(View.GONE);
            send.setVisibility(View.VISIBLE);
        } else {
            Pinlunlayout.setVisibility(View.VISIBLE);
            send.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    protected void onDestroy() {
        // Releases image caches: Glide memory on the main thread, the app bitmap caches, the
        // Volley disk cache and LRU memory cache, and the Glide disk cache on a worker thread.
        super.onDestroy();
        TCAgent.onPageEnd(this, "ArticleDetailActivity");
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(this).clearMemory();
        }
        MyApplication.getbitmap(this).clearCache();
        MyApplication.getbitmap(this).clearMemoryCache();
        MyApplication.getbitmap(this).clearDiskCache();
        // queue is set in the same onCreate step as imgcahe, so a non-null imgcahe means queue is
        // usable here.
        if (imgcahe != null) {
            queue.getCache().clear();
            imgcahe.clearMemory();
            Log.e("imgcahe", "imgcahe");
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(ArticleDetailActivity.this).clearDiskCache();
            }
        }).start();

    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (manager == null) {
            manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (i == EditorInfo.IME_ACTION_DONE) {
                if (manager.isActive()) {
                    manager.hideSoftInputFromWindow(textView.getApplicationWindowToken(), 0);
                }
                edtor.setHint("让我也来说两句");
                return true;
            }
        } else {
            if (i == EditorInfo.IME_ACTION_DONE && manager != null) {
                if (manager.isActive()) {
                    manager.hideSoftInputFromWindow(textView.getApplicationWindowToken(), 0);
                }
                edtor.setHint("让我也来说两句");
                return true;
            }
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        // With the DIALOG extra, result code 2 and an intent carrying SHOWDIALOG are set before
        // finish so the caller receives them.
        if (getIntent().getBooleanExtra("DIALOG", false)) {
            Intent intent = new Intent(ArticleDetailActivity.this, MainActivity.class);
            intent.putExtra("SHOWDIALOG", true);
            setResult(2, intent);
            finish();
        }
        super.onBackPressed();
    }

    /**
     * The fragment is added once; adding an already added fragment throws IllegalStateException,
     * so later calls only show it.
     */
    private void showEmojj() {
        if (fragmentManager != null) {
            if (faceFragment.isAdded()) {
                fragmentManager.beginTransaction().show(faceFragment).commit();
            } else {
                fragmentManager.beginTransaction().add(R.id.emojj_layout, faceFragment).commit();
            }
        }
    }

    @Override
    public void onEmojiDelete() {
        String text = edtor.getText().toString();
        if (text.isEmpty()) {
            return;
        }
        if ("]".equals(text.substring(text.length() - 1, text.length()))) {
            int index = text.lastIndexOf("[");
            if (index == -1) {
                int action = KeyEvent.ACTION_DOWN;
                int code = KeyEvent.KEYCODE_DEL;
                KeyEvent event = new KeyEvent(action, code);
                edtor.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                displayTextView();
                return;
            }
            edtor.getText().delete(index, text.length());
            displayTextView();
            return;
        }
        int action = KeyEvent.ACTION_DOWN;
        int code = KeyEvent.KEYCODE_DEL;
        KeyEvent event = new KeyEvent(action, code);
        edtor.onKeyDown(KeyEvent.KEYCODE_DEL, event);
        displayTextView();
    }

    /**
     * Turns bracket tokens into emoji spans through EmojiUtil, replaces the whole text and moves
     * the cursor to the end; the replacement also runs onTextChanged.
     */
    private void displayTextView() {
        try {
            SpannableStringBuilder sb = EmojiUtil.handlerEmojiText(edtor, edtor.getText().toString(), this);
            edtor.setText(sb);
            edtor.setSelection(sb.length());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEmojiClick(Emoji emoji) {
        if (emoji != null) {
            int index = edtor.getSelectionStart();
            Editable editable = edtor.getEditableText();
            if (index < 0) {
                editable.append(emoji.getContent());
            } else {
                editable.insert(index, emoji.getContent());
            }
        }
        displayTextView();
    }


    /**
     * Posts the reply text and target comment id to the same endpoint as SendComment; on success
     * the adapter adds the reply under adapter.ItemPosition, and only then is
     * MyApplication.BackComment cleared, so after a failure the next send is still a reply.
     */
    private void BackComment(String text, int commentId) {

        HashMap<String, String> map = new HashMap<>();
        map.put("commentId", commentId + "");//回复评论的id
        map.put("text", text.toString().trim());

        PostBuilder postBuilder = MyApplication.getOkhttp().post();
        postBuilder.url(ApiUtil.getapi("/comment/send", ArticleDetailActivity.this))
                .headers(ApiUtil.initAPIHeader(ArticleDetailActivity.this))
                .params(map)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {

                        try {
                            CommentBackEntity json = new Gson().fromJson(response.toString(), CommentBackEntity.class);
                            Log.e("name", response.toString());
                            if (json.content.result) {

                                adapter.updateReply(json.content, adapter.ItemPosition);
                                adapter.notifyDataSetChanged();
                                edtor.setText("");
                                edtor.setHint("让我也来说两句");
                                MyApplication.BackComment = false;
                            }

                        } catch (Exception E) {
                            E.printStackTrace();
                        }
                    }
                });
    }


}
