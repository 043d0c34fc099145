/*
 * Shows the same paged post list as the other square screen, here requested with item 1. Above the
 * list sits a header view holding a banner, two pinned-post labels and six type labels, and a
 * floating button opens PostActivity. Stale replies are detected through requestGen, a counter
 * each refresh increments, rather than by comparing page numbers. Page-1 replies also rebuild the
 * banner and can replace the application-wide menuDatas. A banner click opens a screen chosen by
 * the banner's jump code.
 */
package com.nordeno.glwzry.activity;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.Banner;
import com.nordeno.glwzry.entity.HomeData;
import com.nordeno.glwzry.entity.HomePostData;
import com.nordeno.glwzry.presenter.KingSquaerAdpter;
import com.nordeno.glwzry.util.ApiUtil;
import com.jcodecraeer.xrecyclerview.ArrowRefreshHeader;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class KingSquareActivity extends BaseActivity implements View.OnClickListener, XRecyclerView.LoadingListener, BGABanner.Delegate, KingSquaerAdpter.OnItemClikListnner {
    @ViewInject(R.id.king_back)
    private LinearLayout back;
    @ViewInject(R.id.king_recycleView)
    private XRecyclerView recyclerView;
    private ArrowRefreshHeader arrowRefreshHeader;
    private Date date = new Date();
    @ViewInject(R.id.king_actionButton)
    private ImageButton send_tie;
    private Handler handler;
    @ViewInject(R.id.king_banner)
    private BGABanner banner;
    /**
     * imgUrl and urL run parallel to BbBanner: index i in each list refers to the same banner.
     */
    private List<String> imgUrl; //bannerUrl
    private List<String> urL = new ArrayList<>();

    @ViewInject(R.id.king_zhiDing_one)
    private TextView zhiDing_One;
    @ViewInject(R.id.king_zhiDing_two)
    private TextView zhiDing_Two;
    private int page = 1;
    /**
     * Generation of the latest refresh. A reply whose captured generation differs is ignored, and
     * it does not roll back page.
     */
    private int requestGen;
    @ViewInject(R.id.king_type_one)
    private TextView type_One;
    @ViewInject(R.id.king_type_two)
    private TextView type_Two;
    @ViewInject(R.id.king_type_three)
    private TextView type_Three;
    @ViewInject(R.id.king_type_four)
    private TextView type_Four;
    @ViewInject(R.id.king_type_five)
    private TextView type_Five;
    @ViewInject(R.id.king_type_six)
    private TextView type_Six;


    private KingSquaerAdpter adpter;
    private List<Banner> BbBanner;

    @Override
    public void setRootview() {
        setContentView(R.layout.kinglayout);
        ViewUtils.inject(this);
    }

    @Override
    public void initdata() {
        handler = new Handler();
        List<HomePostData> list = new ArrayList<>();
        adpter = new KingSquaerAdpter(this, list);
        GridLayoutManager slm = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(slm);
        recyclerView.setAdapter(adpter);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(22);
        arrowRefreshHeader = new ArrowRefreshHeader(this);
        recyclerView.setRefreshHeader(arrowRefreshHeader);
        ArrowRefreshHeader.friendlyTime(date);
        recyclerView.setLoadingListener(this);
        //添加头部视图
        View view = View.inflate(this, R.layout.king_header, null);
        recyclerView.addHeaderView(view);
        // Second injection: it fills the @ViewInject fields whose views live in the header, such
        // as the banner and the labels, which the activity layout does not contain.
        ViewUtils.inject(this, view);
        adpter.setOnItemClikListnner(this);
        getData();
    }

    private void getData() {
        final int reqPage = page;
        final int reqGen = requestGen;
        HashMap<String, String> map = new HashMap<>();
        map.put("item", String.valueOf(1));
        map.put("page", String.valueOf(reqPage));
        MyApplication.getOkhttp().post().url(ApiUtil.getapi("/bbs/lists", this))
                .headers(ApiUtil.initAPIHeader(this)).params(map)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // Rolls page back before closing the indicator. The rollback is skipped
                        // when a refresh has happened since the request was sent.
                        rollBackPage(reqPage, reqGen);
                        loadDone(reqPage);
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // Closed before the staleness check, so even a dropped reply ends its
                        // spinner.
                        loadDone(reqPage);
                        // Example: page 3 is loading with generation 0 when a refresh raises
                        // requestGen to 1, so the page-3 reply is dropped instead of being
                        // appended to the fresh list.
                        if (reqGen != requestGen) {
                            return;
                        }
                        try {
                            Log.e("KING", response.toString());
                            HomeData json = new Gson().fromJson(response.toString(), HomeData.class);
                            // Page 1 replaces the list; later pages are appended.
                            if (reqPage == 1) {
                                adpter.clear();
                            }
                            adpter.add(json.getContent().postData);
                            // Only a non-empty menu replaces the application-wide value. An empty
                            // or missing menu keeps the one stored earlier.
                            if (json.getContent().menu != null && json.getContent().menu.size() != 0) {
                                MyApplication.menuDatas = json.getContent().menu;
                            }
                            // The banner is rebuilt only from page 1, and only when the list is
                            // non-empty. Otherwise the previous banner stays.
                            if (reqPage == 1) {
                                 if (json.getContent().banner.size() != 0) {
                                    setBanner(json.getContent().banner);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The indicator was already closed above, so only page needs undoing
                            // here.
                            rollBackPage(reqPage, reqGen);
                        }
                    }
                });
    }

    private void loadDone(int reqPage) {
        if (reqPage == 1) recyclerView.refreshComplete(); else recyclerView.loadMoreComplete();
    }

    /**
     * Example: a load-more moves page from 2 to 3 and then fails with no refresh in between, so
     * page goes back to 2. A page-1 request or a superseded one leaves page alone.
     */
    private void rollBackPage(int reqPage, int reqGen) {
        if (reqGen == requestGen && reqPage > 1 && reqPage == page) {
            page--;
        }
    }

    /**
     * Keeps the list for click routing and rebuilds the parallel URL lists. urL is cleared and
     * refilled in place, while imgUrl is a new list each time.
     */
    private void setBanner(List<Banner> data) {
        BbBanner = data;
        imgUrl = new ArrayList<String>();
        urL.clear();
        for (int i = 0; i < data.size(); i++) {
            imgUrl.add(data.get(i).imgUrl);
            urL.add(BbBanner.get(i).url);
        }
        banner.setDelegate(this);
        banner.setAutoPlayAble(true);
        banner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                // Each slide loads its image URL center-cropped, without a fade-in animation, and
                // shows the placeholder image until it arrives.
                Glide.with(KingSquareActivity.this)
                        .load(model)
                        .centerCrop()
                        .dontAnimate()
                        .placeholder(R.mipmap.zhanweitu)
                        .into(itemView);
            }
        });
        banner.setData(imgUrl, null);
    }

    @Override
    public void initwight() {
        back.setOnClickListener(this);
        send_tie.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (view == back) {
            onBackPressed();
        } else if (view == send_tie) {
            startActivity(new Intent(this, PostActivity.class));
        }
    }



    @Override
    public void onRefresh() {
                // The list is replaced when page 1 arrives and kept if the request fails.
                requestGen++;
                page = 1;
                getData();
    }

    @Override
    public void onLoadMore() {
        // No generation change here. A failed page is undone through rollBackPage, so the next
        // load-more asks for the same page again.
        page++;
        getData();
    }

    @Override
    public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
        Toast.makeText(this, "" + position, Toast.LENGTH_SHORT).show();
        if (BbBanner.get(position).jump == 4) {
            Intent aintent = new Intent(this, ArticleDetailActivity.class);
            aintent.putExtra("ArticleId", Integer.valueOf(BbBanner.get(position).url));
            aintent.putExtra("Articletype", BbBanner.get(position).type);
            startActivity(aintent);
        } else if (BbBanner.get(position).jump == 10) {
            Intent aintent = new Intent(this, VideoDetailActivity.class);
            aintent.putExtra("id", Integer.valueOf(BbBanner.get(position).id));
            startActivity(aintent);
        } else if (BbBanner.get(position).jump == 5) {
            Intent aintent = new Intent(this, LibaoDetailActivity.class);
            aintent.putExtra("libaoId", Integer.valueOf(BbBanner.get(position).id));
            startActivity(aintent);
        } else if (BbBanner.get(position).jump == 6) {
            Intent aintent = new Intent(this, GiftPickActivity.class);
            startActivity(aintent);
        } else if (BbBanner.get(position).jump == 8) {
            Intent aintent = new Intent(this, OpenServiceActivity.class);
            startActivity(aintent);
        } else if (BbBanner.get(position).jump == 1 || BbBanner.get(position).jump == 2) {
            Intent intent = new Intent(this, HtmlGameActivity.class);
            // Passed under "Url" with no "h5" flag, so HtmlGameActivity loads this address and
            // titles it 广告详情.
            intent.putExtra("Url", urL.get(position));
            startActivity(intent);
        }

    }

    @Override
    public void OnItemClik(View item, int position) {
        // An item click only shows its position in a toast.
        Toast.makeText(this, "" + position, Toast.LENGTH_SHORT).show();
    }
}
