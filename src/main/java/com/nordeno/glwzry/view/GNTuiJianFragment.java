/*
 * Shows a guide feed: a header with a banner pager, three menu shortcuts and four hot items, above
 * a paged list of posts. After the views are injected, LoadData fetches the first page of
 * /gonglue/lists when the device is online, and falls back to cached JSON when it is not. Both
 * routes end in setdata, which fills the header and appends the posts to the adapter.
 * Pull-to-refresh clears the list and reloads it, while load-more fetches the next page and only
 * appends its posts. A click is routed by comparing the clicked view or list row with the injected
 * fields, and opens a detail screen.
 */
package com.nordeno.glwzry.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import anet.channel.util.StringUtils;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.activity.ArticleDetailActivity;
import com.nordeno.glwzry.activity.HtmlGameActivity;
import com.nordeno.glwzry.activity.JokerSquareActivity;
import com.nordeno.glwzry.activity.KingSquareActivity;
import com.nordeno.glwzry.activity.MWActivity;
import com.nordeno.glwzry.activity.NoviceActivity;
import com.nordeno.glwzry.activity.SearchActivity;
import com.nordeno.glwzry.activity.VideoDetailActivity;
import com.nordeno.glwzry.activity.ZRActivity;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.Banner;
import com.nordeno.glwzry.entity.HomeData;
import com.nordeno.glwzry.entity.HomePostData;
import com.nordeno.glwzry.entity.MenuData;
import com.nordeno.glwzry.presenter.HomeViewpagerAdapter;
import com.nordeno.glwzry.presenter.HomeXrcleAdapter;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.BitmapHodler;
import com.nordeno.glwzry.util.LruJsonCache;
import com.nordeno.glwzry.util.NetUtil;
import com.nordeno.glwzry.util.UnicodeToCHN;
import com.jcodecraeer.xrecyclerview.ArrowRefreshHeader;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own click, page-change, refresh/load-more and row-click listener, so each callback
 * below tells its sources apart by identity or position.
 */
public class GNTuiJianFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener, XRecyclerView.LoadingListener, HomeXrcleAdapter.OnItemClickLitener {
    @ViewInject(R.id.gn_listview)
    private XRecyclerView mylistview;
    @ViewInject(R.id.gonlue_nonetlayout)
    private RelativeLayout nonet;
    @ViewInject(R.id.gonlue_getnetbt)
    private Button GETbt;
    @ViewInject(R.id.gn_search)
    private ImageView search;
    @ViewInject(R.id.gnheader_pager)
    private AutoScollerViewPager pager;
    @ViewInject(R.id.gnheader_contar)
    private LinearLayout layout;
    @ViewInject(R.id.gnheader_xinshou)
    private ImageView xinsou;
    @ViewInject(R.id.gnheader_minwen)
    private ImageView minwen;
    @ViewInject(R.id.gnheader_zhenr)
    private ImageView zenr;

    @ViewInject(R.id.gnheader_img1)
    private ImageView img1;
    @ViewInject(R.id.gnheader_img2)
    private ImageView img2;
    @ViewInject(R.id.gnheader_img3)
    private ImageView img3;
    @ViewInject(R.id.gnheader_img4)
    private ImageView img4;
    @ViewInject(R.id.gnheader_tv1)
    private TextView tv1;
    @ViewInject(R.id.gnheader_tv2)
    private TextView tv2;
    @ViewInject(R.id.gnheader_tv3)
    private TextView tv3;
    @ViewInject(R.id.gnheader_tv4)
    private TextView tv4;
    @ViewInject(R.id.article_count1)
    private TextView count1;
    @ViewInject(R.id.article_count2)
    private TextView count2;
    @ViewInject(R.id.article_count3)
    private TextView count3;
    @ViewInject(R.id.article_count4)
    private TextView count4;

    /**
     * imgurl, urL and imglist are parallel lists with one entry per banner, rebuilt on each
     * getheaderData call and handed together to HomeViewpagerAdapter.
     */
    private List<String> imgurl = new ArrayList<String>();
    /**
     * One indicator dot per banner; index names the dot that is currently highlighted.
     */
    private ImageView circleview[];
    private List<ImageView> imglist = new ArrayList<ImageView>();
    private List<String> urL = new ArrayList<String>();
    /**
     * Created in init; the delayed refresh and load-more tasks build their own Handlers rather
     * than using this one.
     */
    private Handler handler;
    /**
     * Holds the post rows; header views are added to mylistview and are not part of this adapter's
     * data.
     */
    HomeXrcleAdapter adapter;
    /**
     * page drives getdata and pageid drives load-more; a refresh resets both to 1.
     */
    private int page = 1;
    private int pageid = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout params are not applied by the
        // inflater.
        View view = inflater.inflate(R.layout.gnmokuailayout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Injection needs getView(), so it runs here rather than in onCreateView; init depends on
        // mylistview being injected, so this call must come first.
        ViewUtils.inject(this, getView());
        // Adds the header before the adapter is attached, so the header shows above the posts from
        // the first layout.
        init();
        // Starts empty; rows arrive only through adddatas once LoadData returns data.
        List<HomePostData> list = new ArrayList<>();
        adapter = new HomeXrcleAdapter(list, getActivity());
        // A single-column staggered grid behaves as a plain vertical list.
        StaggeredGridLayoutManager slm = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mylistview.setLayoutManager(slm);
        mylistview.setAdapter(adapter);

        mylistview.setPullRefreshEnabled(true);
        mylistview.setLoadingMoreEnabled(true);
        mylistview.setRefreshProgressStyle(22);
        mylistview.setLoadingMoreProgressStyle(22);
        ArrowRefreshHeader arrowRefreshHeader = new ArrowRefreshHeader(getActivity());
        mylistview.setRefreshHeader(arrowRefreshHeader);
        arrowRefreshHeader.friendlyTime(new Date());
        mylistview.setLoadingListener(this);
        adapter.setOnItemClickLitener(this);

        // Runs after the adapter and listeners are set, because both the network and cache routes
        // write into the adapter.
        LoadData();
    }

    private void LoadData() {
        // When online, the no-network layout is hidden at once, before the request returns; when
        // offline, getDataFromCache decides whether it shows.
        if (NetUtil.isNetworkConnected(getActivity())) {
            getdata();
            nonet.setVisibility(View.GONE);
        } else {
            //从缓存中读取。。。
            getDataFromCache();
        }

    }

    /**
     * Inflates the header layout and injects it a second time into this fragment, which fills the
     * banner, menu and hot-item fields that the first injection left unset.
     */
    private void init() {
        handler = new Handler();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.gnheader, null);
        ViewUtils.inject(this, view);
        mylistview.addHeaderView(view);

        GETbt.setOnClickListener(this);
        xinsou.setOnClickListener(this);
        minwen.setOnClickListener(this);
        zenr.setOnClickListener(this);
        img1.setOnClickListener(this);
        img2.setOnClickListener(this);
        img3.setOnClickListener(this);
        img4.setOnClickListener(this);
        pager.setOnPageChangeListener(this);
        search.setOnClickListener(this);
    }

    /**
     * Prefers the in-memory copy; failing that it reads the copy kept in the "JasonCache"
     * preferences, and shows the no-network layout only when no copy is found.
     */
    private void getDataFromCache() {

        String json = MyApplication.getCache().getJasonFromMenmorycache("GNTuiJianFragment");
        // Read up front but only used as a gate for the preferences copy below; its own content is
        // never parsed here.
        String tj = getActivity().getSharedPreferences("JasonCache", Context.MODE_PRIVATE).getString("HomeFragmentHome", "");
        if (StringUtils.isNotBlank(json)) {
            HomeData gnEntity = new Gson().fromJson(json, HomeData.class);
            setdata(gnEntity);
            nonet.setVisibility(View.GONE);
        } else {
            // Hidden first, and shown again below only if the preferences copy is blank as well.
            nonet.setVisibility(View.GONE);

            SharedPreferences preferences = getActivity().getSharedPreferences("JasonCache", Context.MODE_PRIVATE);
            String gijson = preferences.getString("GNTuiJianFragment", "");
            if (StringUtils.isNotBlank(gijson)) {
                // The stored copy is applied only when the "HomeFragmentHome" entry is also
                // present; if it is missing, nothing is shown and the no-network layout stays
                // hidden.
                if (StringUtils.isNotBlank(tj)) {
                    HomeData gnEntity = new Gson().fromJson(gijson, HomeData.class);
                    setdata(gnEntity);
                }
            } else {
                nonet.setVisibility(View.VISIBLE);
            }


        }

    }

    /**
     * Requests page `page` with 10 items in order 1; in the code shown, page is only ever set to
     * 1, so this always fetches the first page.
     */
    private void getdata() {
        HashMap<String, String> params = new HashMap<>();
        params.put("order", "1");
        params.put("page", page + "");
        params.put("limit", "10");

        // Tagged with this fragment, so the client can find the request by that tag.
        MyApplication.getOkhttp().post()
                .url(ApiUtil.getapi("/gonglue/lists", getActivity()))
                .headers(ApiUtil.initAPIHeader(getActivity()))
                .params(params)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // Shows the no-network layout, whose button calls LoadData again.
                        nonet.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            //解析数据
                            Log.e("gn", response.toString());
                            HomeData gnEntity = new Gson().fromJson(response.toString(), HomeData.class);
                            // Only a code of 200 is cached or checked for an empty list, but
                            // setdata still runs for any response that parses.
                            if (gnEntity.getCode() == 200) {
                                // Stores the raw response under the same key that getDataFromCache
                                // reads back when offline.
                                LruJsonCache.savaJason(getActivity(), "GNTuiJianFragment", response.toString());
                                if (MyApplication.getCache() != null) {
                                    MyApplication.getCache().addJasonToMenmorycache("GNTuiJianFragment", response.toString());
                                }
                                // A successful response with no posts asks the user to refresh by
                                // hand.
                                if (gnEntity.getContent().postData.size() == 0) {
                                    Toast.makeText(getActivity(), "网络异常，请手动刷新", Toast.LENGTH_SHORT).show();
                                }
                            }
                            setdata(gnEntity);

                        } catch (Exception e) {
                            // Any parse or setdata failure, such as a missing content object, is
                            // logged and otherwise ignored.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Set by setdata and read by the minwen and zenr clicks and by mendetail; it stays null until
     * a response with a menu arrives.
     */
    private List<MenuData> menu;

    /**
     * Each section of the header is refreshed only when the response carries it, so a missing
     * banner, menu or hot list leaves the previous one on screen. The posts are always appended.
     */
    private void setdata(HomeData gnEntity) {

        List<Banner> banner = gnEntity.getContent().banner;
        if (banner != null) {
            getheaderData(banner);
        }

        menu = gnEntity.getContent().menu;
        if (menu != null) {
            Setmedata(menu);
        }

        // Stores the hot items in the list field, which the img1–img4 click handlers read later.
        list = gnEntity.getContent().hotData;
        if (list != null) {
            setTJdata(list);
        }

        List<HomePostData> postDate = gnEntity.getContent().postData;

        // Appends rather than replaces; onRefresh clears the adapter first, so a reload does not
        // double the rows.
        adapter.adddatas(postDate);
        adapter.notifyDataSetChanged();

        // The end-of-list toast applies only to pages after the first.
        if (page != 1 && postDate.size() == 0) {
            Toast.makeText(getActivity(), "别刷了，到底了骚年！", Toast.LENGTH_SHORT).show();
        }

    }

    //设置轮播图
    private void getheaderData(List<Banner> banner) {
        // Rebuilds the pager and the dot row from scratch on every call; exceptions are caught and
        // logged.
        try {
            LogUtils.d(banner.size() + "");
            // Clears the old dots and lists first, so repeated loads do not pile up pages or
            // indicators.
            layout.removeAllViews();
            imglist.clear();
            imgurl.clear();
            urL.clear();
            // Sized to the banner count, so with zero banners the circleview[0] access below
            // throws; the catch absorbs it after the empty adapter is already set.
            circleview = new ImageView[banner.size()];

            for (int i = 0; i < banner.size(); i++) {
                ImageView view = new ImageView(getActivity());
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imglist.add(view);

                imgurl.add(banner.get(i).imgUrl);
                urL.add(banner.get(i).url);

            }
            //处理adpter
            HomeViewpagerAdapter adpter = new HomeViewpagerAdapter(getContext(), imglist, imgurl, urL, banner);
            // A new adapter is set on each call instead of updating the old one.
            pager.setAdapter(adpter);

            for (int i = 0; i < circleview.length; i++) {
                circleview[i] = new ImageView(getActivity());
                circleview[i].setImageResource(R.drawable.guide_indicator_unselected);
                layout.addView(circleview[i]);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Margins in LinearLayout.LayoutParams are raw pixels, so this spacing does not
                // scale with screen density.
                params.leftMargin = 12;
                circleview[i].setLayoutParams(params);
            }
            // Resets the highlighted dot to the first one, matching the fresh dot row built above.
            index = 0;
            circleview[0].setImageResource(R.drawable.guide_indicator_selected);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Maps menu entries 0, 1 and 2 to the xinsou, minwen and zenr images, so the menu needs at
     * least three entries.
     */
    private void Setmedata(List<MenuData> menudata) {
        BitmapHodler.setbitmap(xinsou, menudata.get(0).imgUrl, getActivity());
        BitmapHodler.setbitmap(minwen, menudata.get(1).imgUrl, getActivity());
        BitmapHodler.setbitmap(zenr, menudata.get(2).imgUrl, getActivity());
    }

    /**
     * Opens the menu entry at position as an article, passing its id and type; it does nothing
     * while menu is still null.
     */
    private void mendetail(int position) {
        if (menu != null) {
            Intent inet = new Intent(getActivity(), ArticleDetailActivity.class);
            inet.putExtra("ArticleId", menu.get(position).id);
            inet.putExtra("Articletype", menu.get(position).type);
            startActivity(inet);
        }
    }

    /**
     * After a 1 s delay, both page counters go back to 1, the rows are cleared and the data is
     * loaded again. refreshComplete runs right after the request is queued, not after it answers.
     */
    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                pageid = 1;
                adapter.clear();
                LoadData();
                mylistview.refreshComplete();
            }
        }, 1000);
    }

    /**
     * Waits 800 ms, then advances pageid and queues the next page; loadMoreComplete runs before
     * that page arrives.
     */
    @Override
    public void onLoadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Incremented before the request; onFailure rolls it back. For example, pageid 1
                // becomes 2, the request fails and pageid returns to 1, so the next load-more asks
                // for page 2 again.
                pageid++;
                getloadmoredata();
                adapter.notifyDataSetChanged();
                mylistview.loadMoreComplete();
            }
        }, 800);
    }

    /**
     * Asks for page pageid with the same 10 items per page as the first load, so the pages follow
     * on without overlap.
     */
    private void getloadmoredata() {
        HashMap<String, String> params = new HashMap<>();
        params.put("order", "1");
        params.put("page", pageid + "");
        params.put("limit", "10");

        MyApplication.getOkhttp().post()
                .url(ApiUtil.getapi("/gonglue/lists", getActivity()))
                .headers(ApiUtil.initAPIHeader(getActivity()))
                .params(params)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // The guard keeps pageid at 1 or above.
                        if (pageid > 1) {
                            pageid--;
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            //解析数据
                            Log.e("gndata", response.toString());
                            // Unlike getdata, this response is neither checked for code 200 nor
                            // cached, and only its posts are used; the header is left as it is.
                            HomeData gnEntity = new Gson().fromJson(response.toString(), HomeData.class);

                            List<HomePostData> postDate = gnEntity.getContent().postData;

                            // A page with no posts adds nothing and shows no toast.
                            adapter.adddatas(postDate);
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Handles each view by identity against the injected fields; a click on any other view is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        // The retry button runs the same network-or-cache choice as the first load.
        if (v == GETbt) {
            LoadData();
        } else if (v == xinsou) {//新手

            // The novice shortcut does not read menu and always passes typeId 0.
            Intent intent = new Intent(getActivity(), NoviceActivity.class);
            intent.putExtra("typeId", 0);
            startActivity(intent);

        } else if (v == minwen) {

            // Entry 1: a jump of 7 opens its list screen with its typeId, otherwise it opens as an
            // article.
            if (menu != null && menu.size() > 1 && menu.get(1).typeId != 0) {
                if (menu.get(1).jump == 7) {
                    Intent intent = new Intent(getActivity(), MWActivity.class);
                    intent.putExtra("typeId", menu.get(1).typeId);
                    startActivity(intent);
                } else {
                    mendetail(1);
                }
            }

        } else if (v == zenr) {

            // A jump of 7 on entry 2 opens ZRActivity with entry 2's typeId; any other nonzero
            // jump opens entry 2 as an article.
            if (menu != null && menu.size() > 2 && menu.get(2).jump != 0) {
                if (menu.get(2).jump == 7) {
                    Intent intent = new Intent(getActivity(), ZRActivity.class);
                    intent.putExtra("typeId", menu.get(2).typeId);
                    startActivity(intent);
                } else {
                    mendetail(2);
                }
            }

        } else if (v == img1) {
            // A hot item opens only when exactly four hot items were loaded; with any other count
            // the click does nothing. Type 13 opens the video screen with just the id, and any
            // other type opens the article screen with its id and type.
            if (list != null && list.size() == 4) {
                if (list.get(0).type == 13) {
                    Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                    intent.putExtra("id", list.get(0).id);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
                    intent.putExtra("ArticleId", list.get(0).id);
                    intent.putExtra("Articletype", list.get(0).type);
                    startActivity(intent);
                }
            }

        } else if (v == img2) {
            if (list != null && list.size() == 4) {
                if (list.get(1).type == 13) {
                    Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                    intent.putExtra("id", list.get(1).id);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
                    intent.putExtra("ArticleId", list.get(1).id);
                    intent.putExtra("Articletype", list.get(1).type);
                    startActivity(intent);
                }
            }
        } else if (v == img3) {
            if (list != null && list.size() == 4) {
                if (list.get(2).type == 13) {
                    Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                    intent.putExtra("id", list.get(2).id);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
                    intent.putExtra("ArticleId", list.get(2).id);
                    intent.putExtra("Articletype", list.get(2).type);
                    startActivity(intent);
                }
            }
        } else if (v == img4) {
            if (list != null && list.size() == 4) {
                if (list.get(3).type == 13) {
                    Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                    intent.putExtra("id", list.get(3).id);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
                    intent.putExtra("ArticleId", list.get(3).id);
                    intent.putExtra("Articletype", list.get(3).type);
                    startActivity(intent);
                }
            }
        } else if (v == search) {//search
            startActivity(new Intent(getActivity(), SearchActivity.class));
        }
    }

    /**
     * Hot items from the last setdata call; it is null until a response carrying hotData arrives.
     */
    List<HomePostData> list;

    /**
     * Reads entries 0 to 3 into the four hot-item slots, so the list needs at least four items.
     * Names pass through UnicodeToCHN.decodeUnicode before they are shown.
     */
    private void setTJdata(List<HomePostData> data) {

        BitmapHodler.setRoundImg(data.get(0).imgUrl, img1, getActivity());
        BitmapHodler.setRoundImg(data.get(1).imgUrl, img2, getActivity());
        BitmapHodler.setRoundImg(data.get(2).imgUrl, img3, getActivity());
        BitmapHodler.setRoundImg(data.get(3).imgUrl, img4, getActivity());

        tv1.setText(UnicodeToCHN.decodeUnicode(data.get(0).name));
        tv2.setText(UnicodeToCHN.decodeUnicode(data.get(1).name));
        tv3.setText(UnicodeToCHN.decodeUnicode(data.get(2).name));
        tv4.setText(UnicodeToCHN.decodeUnicode(data.get(3).name));

        // hits is passed straight to setText, as a hit count in text form.
        count1.setText(data.get(0).hits);
        count2.setText(data.get(1).hits);
        count3.setText(data.get(2).hits);
        count4.setText(data.get(3).hits);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Position of the highlighted dot; getheaderData resets it to 0.
     */
    private int index = 0;

    /**
     * Moves the highlight from the previous dot to the new page's dot and records the new
     * position; an index outside the array throws and is caught.
     */
    @Override
    public void onPageSelected(int position) {
        try {
            if (index >= 0 && index <= circleview.length) {
                circleview[index].setImageResource(R.drawable.guide_indicator_unselected);
                circleview[position].setImageResource(R.drawable.guide_indicator_selected);
                index = position;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * getItem(position) gives a number that picks the target. A 0 opens a post as a video when its
     * type is 13, with id and image URL, or otherwise as an article with id and type. A 1 or 2
     * opens the matching square screen, a 3 opens the HTML game with the row's URL, and any other
     * value does nothing.
     */
    @Override
    public void onitemclick(View view, int position) {
        if (adapter.getItem(position) == 0 && (adapter.gettype(position)) == 13) {
            Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
            intent.putExtra("id", adapter.getId(position));
            intent.putExtra("imgurl", adapter.getimgurl(position));
            startActivity(intent);

        } else if (adapter.getItem(position) == 0 && (adapter.gettype(position) != 13)) {
            Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
            intent.putExtra("ArticleId", adapter.getId(position));
            intent.putExtra("Articletype", adapter.gettype(position));
            startActivity(intent);
        } else if (adapter.getItem(position) == 1) {
            startActivity(new Intent(getActivity(), KingSquareActivity.class));
        } else if (adapter.getItem(position) == 2) {
            startActivity(new Intent(getActivity(), JokerSquareActivity.class));
        } else if (adapter.getItem(position) == 3) {
            Intent intent = new Intent(getActivity(), HtmlGameActivity.class);
            intent.putExtra("Url", adapter.getUrl(position));
            startActivity(intent);
        }

    }

    //友盟统计onResume
    @Override
    public void onResume() {
        // Sends the analytics event on every resume, so returning to this tab counts again.
        super.onResume();
        CountEvent();

    }

    /**
     * Reports a Umeng event under MyApplication.event_ID with type "GNTuiJianFragment" and count
     * "1".
     */
    private void CountEvent() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "GNTuiJianFragment");
        map.put("count", String.valueOf(1));
        MobclickAgent.onEvent(getActivity(), MyApplication.event_ID, map);
        Log.e("onResume", "CountEvent");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Each time the view is torn down, the shared bitmap loader's caches are emptied both in
     * memory and on disk, so the images are downloaded again the next time it is shown.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MyApplication.getbitmap(getActivity()).clearCache();
        MyApplication.getbitmap(getActivity()).clearMemoryCache();
        MyApplication.getbitmap(getActivity()).clearDiskCache();

    }

}
