/*
 * Builds the home tab: a banner carousel, a row of menu shortcuts and a paged list of posts that
 * can be pulled to refresh, all loaded from the "/home/index" endpoint. onActivityCreated binds
 * the views, adds the header and sets up the list. LoadDataAndView then either triggers a pull
 * refresh or, when offline, replays the JSON cached under "HomeFragmentHome". onRefresh and
 * onLoadMore run getlistviewdata with the shared page counter. On success it appends the posts
 * and, on the first page, passes the raw JSON to setData, which fills the menu and builds the
 * banner once. Post, banner and menu clicks choose an activity from numeric kind or jump codes.
 */
package com.nordeno.glwzry.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import anet.channel.util.StringUtils;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.activity.ArticleCoulumActivity;
import com.nordeno.glwzry.activity.ArticleDetailActivity;
import com.nordeno.glwzry.activity.GiftPickActivity;
import com.nordeno.glwzry.activity.HeroDetailActivity;
import com.nordeno.glwzry.activity.HtmlGameActivity;
import com.nordeno.glwzry.activity.JokerSquareActivity;
import com.nordeno.glwzry.activity.KingSquareActivity;
import com.nordeno.glwzry.activity.LibaoDetailActivity;
import com.nordeno.glwzry.activity.NoviceActivity;
import com.nordeno.glwzry.activity.OpenServiceActivity;
import com.nordeno.glwzry.activity.PageDetailActivity;
import com.nordeno.glwzry.activity.VideoDetailActivity;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.Banner;
import com.nordeno.glwzry.entity.HomeData;
import com.nordeno.glwzry.entity.HomePostData;
import com.nordeno.glwzry.entity.MenuData;
import com.nordeno.glwzry.presenter.HomeXrcleAdapter;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.BitmapHodler;
import com.nordeno.glwzry.util.LruJsonCache;
import com.nordeno.glwzry.util.NetUtil;
import com.nordeno.glwzry.util.UnicodeToCHN;
import com.jcodecraeer.xrecyclerview.ArrowRefreshHeader;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * One instance serves as listener for plain view clicks, refresh and load-more, list item clicks
 * and banner clicks, so every callback shares the fields below.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, XRecyclerView.LoadingListener, HomeXrcleAdapter.OnItemClickLitener, BGABanner.Delegate {
    @ViewInject(R.id.Fisrtpage_viewpager)
    private BGABanner pager;
    /**
     * Image URLs handed to the banner. setData builds the banner only while this is empty, and it
     * is never cleared here, so it also marks that the banner has been built.
     */
    private List<String> imgurl = new ArrayList<>();
    /**
     * One ImageView per banner entry; emptied at the start of each setData call and refilled only
     * when the banner is built.
     */
    private List<ImageView> imglist = new ArrayList<ImageView>();
    /**
     * Link per banner entry, at the same index as BbBanner; read by banner clicks whose jump is 1
     * or 2.
     */
    private List<String> urL = new ArrayList<>();
    @ViewInject(R.id.home_listview)
    private XRecyclerView homelistview;
    private HomeXrcleAdapter adapter;
    @ViewInject(R.id.home_circletab)
    private LinearLayout circle;

    /**
     * Runs the delayed refresh and load-more tasks; onDestroyView removes any still pending.
     */
    private Handler handler = new Handler();
    /**
     * Passed to friendlyTime on the refresh header.
     */
    private Date date = new Date();
    /**
     * Set from the same response that built the banner views, so clicks index this list by
     * banner position.
     */
    List<Banner> BbBanner;

    // 菜单
    @ViewInject(R.id.home_colum_guide)
    private LinearLayout newperson;
    @ViewInject(R.id.home_xinshoutv)
    private RadioButton xinshou;
    @ViewInject(R.id.home_colum_guideimg)
    private ImageView newpersonimg;

    @ViewInject(R.id.home_colum_hero)
    private LinearLayout freehero;
    @ViewInject(R.id.home_herotv)
    private RadioButton hero;
    @ViewInject(R.id.home_colum_heroimg)
    private ImageView freeheroimg;

    @ViewInject(R.id.home_colum_gift)
    private LinearLayout libao;
    @ViewInject(R.id.home_libaotv)
    private RadioButton libaotv;
    @ViewInject(R.id.home_colum_giftimg)
    private ImageView libaoimg;

    @ViewInject(R.id.home_colum_open)
    private LinearLayout openservice;
    @ViewInject(R.id.home_opentv)
    private RadioButton open;
    @ViewInject(R.id.home_colum_openimg)
    private ImageView openimg;

    @ViewInject(R.id.home_toKing)
    private LinearLayout king;
    @ViewInject(R.id.home_kingTv)
    private RadioButton kingTv;
    @ViewInject(R.id.home_kingImg)
    private ImageView kingImg;

    /**
     * Shown only when offline with nothing cached; Getnetbt on it retries LoadDataAndView.
     */
    @ViewInject(R.id.home_nonetlayout)
    private RelativeLayout Nonetlayout;
    @ViewInject(R.id.home_getnetbt)
    private Button Getnetbt;
    /**
     * Starts at 1 and is set to 2 by the first load-more, and no code here sets it back. Together
     * with an empty imgurl, it decides whether setData builds the banner.
     */
    private int PagerInt = 1;
    /**
     * 1-based page number sent to the server. Refresh sets it to 1, load-more raises it before the
     * request, and a failed request lowers it again when it is above 1.
     */
    private int page = 1;
    @ViewInject(R.id.loading)
    private LinearLayout loading;

    /**
     * Kept so the success handler can set the text shown after a refresh completes.
     */
    private ArrowRefreshHeader arrowRefreshHeader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fields are bound later, in onActivityCreated, once getView() returns this view.
        View view = inflater.inflate(R.layout.homelayout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binds fields found in the main layout; this must come before init(), which uses
        // homelistview to add the header.
        ViewUtils.inject(this, getView());
        init();
        // The adapter starts empty; every later post arrives through adddatas.
        List<HomePostData> list = new ArrayList<>();
        adapter = new HomeXrcleAdapter(list, getActivity());
        // A staggered grid with one column, so posts are laid out as a plain vertical list.
        StaggeredGridLayoutManager slm = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        homelistview.setLayoutManager(slm);
        homelistview.setAdapter(adapter);

        homelistview.setPullRefreshEnabled(true);
        homelistview.setLoadingMoreEnabled(true);

        homelistview.setItemAnimator(new DefaultItemAnimator());

        homelistview.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        homelistview.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);

        arrowRefreshHeader = new ArrowRefreshHeader(getActivity());
        homelistview.setRefreshHeader(arrowRefreshHeader);
        arrowRefreshHeader.friendlyTime(date);

        homelistview.setLoadingListener(this);
        adapter.setOnItemClickLitener(this);

        // Online, LoadDataAndView calls refresh(), which shows the pull header and triggers
        // onRefresh to load page 1 from the network; offline, it loads the cached data.
        LoadDataAndView();
    }

    /**
     * Starts the frame animation of the loading spinner. The spinner's background must be an
     * AnimationDrawable, or the cast throws.
     */
    private void loading() {
        ImageView spinnerImageView =
                (ImageView) getView().findViewById(R.id.spinnerImageView);
        AnimationDrawable spinner =
                (AnimationDrawable) spinnerImageView.getBackground();
        spinner.start();
    }

    private void init() {
        // The header layout is bound to this same fragment, which fills the banner, indicator and
        // menu fields. Adding it as a list header makes it scroll with the posts.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_headlayout, null);
        ViewUtils.inject(this, view);
        homelistview.addHeaderView(view);
        // Only the retry button and the first two menu slots get fixed listeners here; SetMenue
        // later gives slots 1 to 3 listeners driven by the menu data.
        Getnetbt.setOnClickListener(this);
        newperson.setOnClickListener(this);
        freehero.setOnClickListener(this);
        handler = new Handler();

    }

    private void LoadDataAndView() {
        // Any exception from showing the list or starting the refresh is only printed, and the
        // views stay as they were.
        if (NetUtil.isNetworkConnected(getContext())) {
            try {
                Nonetlayout.setVisibility(View.GONE);
                homelistview.setVisibility(View.VISIBLE);
                homelistview.refresh();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Offline there is no request, so the loading overlay is hidden before the cache
            // lookup.
            loading.setVisibility(View.GONE);
            getDataFromCache();

        }
    }

    /**
     * Looks in the in-memory cache first, then in the "JasonCache" preferences, both under the key
     * that a successful first page is saved with. If neither holds a non-blank string, the
     * no-network layout appears.
     */
    private void getDataFromCache() {
        String jasonFromMenmorycache = MyApplication.getCache().getJasonFromMenmorycache("HomeFragmentHome");
        if (StringUtils.isNotBlank(jasonFromMenmorycache) && jasonFromMenmorycache != null) {
            // setData fills the menu and banner from the cached JSON, and the same JSON is parsed
            // again below to append its posts.
            setData(jasonFromMenmorycache);
            HomeData json = new Gson().fromJson(jasonFromMenmorycache, HomeData.class);
            adapter.adddatas(json.getContent().postData);
            Nonetlayout.setVisibility(View.GONE);
        } else {
            // The list is shown before the fallback lookup, so it stays visible even when the
            // no-network layout is shown over it.
            homelistview.setVisibility(View.VISIBLE);
            final SharedPreferences sp = getActivity().getSharedPreferences("JasonCache", 0);
            String s = sp.getString("HomeFragmentHome", "");
            if (StringUtils.isNotBlank(s) && s != null) {
                Nonetlayout.setVisibility(View.GONE);
                setData(s);
                HomeData json = new Gson().fromJson(s, HomeData.class);
                adapter.adddatas(json.getContent().postData);
            } else {
                Nonetlayout.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Parses a full home response. It updates the menu only when the response has one, and clears
     * the indicator container before any banner work.
     */
    private void setData(String s) {
        Log.e("TEST", s);
        HomeData json = new Gson().fromJson(s, HomeData.class);
        List<MenuData> menu = json.getContent().menu;
        if (menu != null) {
            SetMenue(menu);
        }
        List<Banner> bannerList = json.getContent().banner;
        circle.removeAllViews();
        imglist.clear();
        // the banner is only built once, on the first page
        if (PagerInt == 1&& imgurl.size()==0) {
            // Example: on the first refresh PagerInt is 1 and imgurl is empty, so the banner is
            // built. A later refresh without load-more finds imgurl filled, and one after
            // load-more finds PagerInt at 2; both skip this block.
            if (bannerList != null) {
                BbBanner = bannerList;
                for (int i = 0; i < BbBanner.size(); i++) {
                    ImageView img = new ImageView(getActivity());
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imglist.add(img);
                    // Adds to the three parallel lists in the same order as BbBanner, so one
                    // position works as an index into all of them.
                    imgurl.add(BbBanner.get(i).imgUrl);
                    urL.add(BbBanner.get(i).url);
                }
                // Banner clicks come back to onBannerItemClick with the position in imgurl.
                pager.setDelegate(this);
                pager.setAutoPlayAble(true);
                pager.setAdapter(new BGABanner.Adapter<ImageView, String>() {
                    @Override
                    public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                        // Glide loads each banner URL cropped to fill the view, showing a
                        // placeholder until the image arrives.
                        Glide.with(getActivity())
                             .load(model).centerCrop()
                             .dontAnimate()
                             .placeholder(R.mipmap.zhanweitu)
                             .into(itemView);
                    }
                });
                // The URLs serve as the item models passed to fillBannerItem; the null second
                // argument means no captions.
                pager.setData(imgurl, null);
            }
        }


    }

    @Override
    public void onRefresh() {
        // The work runs 200 ms later on the handler. refreshComplete is called right after the
        // request is queued, before its response comes back.
        handler.postDelayed(new Runnable() {
            public void run() {
                page = 1;
                // The list is emptied before the request so that page 1 replaces the old posts
                // instead of being appended to them.
                adapter.clear();
                getlistviewdata(0);
                adapter.notifyDataSetChanged();
                homelistview.refreshComplete();
            }

        }, 200);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            public void run() {
                // The page is raised before the request and lowered again in onFailure, so a
                // failed load-more retries the same page next time.
                page++;
                PagerInt = 2;
                getlistviewdata(0);
                homelistview.loadMoreComplete();
            }
        }, 200);
    }

    /**
     * getItem gives a kind code. Kind 0 opens a video when its type is 13 and an article
     * otherwise, while kinds 1, 2 and 3 open the two squares or an HTML game. Any other kind does
     * nothing.
     */
    @Override
    public void onitemclick(View view, int position) {
        if (adapter.getItem(position) == 0 && adapter.gettype(position) == 13) {
            Intent intent1 = new Intent(getActivity(), VideoDetailActivity.class);
            intent1.putExtra("id", adapter.getId(position));
            intent1.putExtra("imgurl", adapter.getimgurl(position));
            startActivity(intent1);
        } else if (adapter.getItem(position) == 0 && adapter.gettype(position) != 13) {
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
            this.startActivity(intent);
        }
    }

    @Override
    public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
        // Routes by the banner's jump code: 4 article, 10 video, 5 gift detail, 6 gift pick, 8
        // open service, 1 or 2 a page showing the link; 0 and other codes do nothing.
        if (BbBanner.get(position).jump == 4) {
            Intent aintent = new Intent(getActivity(), ArticleDetailActivity.class);
            // For jump 4 the url field carries the article id, so it must be a decimal integer or
            // Integer.valueOf throws.
            aintent.putExtra("ArticleId", Integer.valueOf(BbBanner.get(position).url));
            aintent.putExtra("Articletype", BbBanner.get(position).type);
            startActivity(aintent);
        } else if (BbBanner.get(position).jump == 10) {
            Intent aintent = new Intent(getActivity(), VideoDetailActivity.class);
            aintent.putExtra("id", Integer.valueOf(BbBanner.get(position).id));
            startActivity(aintent);
        } else if (BbBanner.get(position).jump == 5) {
            Intent aintent = new Intent(getActivity(), LibaoDetailActivity.class);
            aintent.putExtra("libaoId", Integer.valueOf(BbBanner.get(position).id));
            startActivity(aintent);
        } else if (BbBanner.get(position).jump == 6) {
            Intent aintent = new Intent(getActivity(), GiftPickActivity.class);
            startActivity(aintent);
        } else if (BbBanner.get(position).jump == 8) {
            Intent aintent = new Intent(getActivity(), OpenServiceActivity.class);
            startActivity(aintent);
        } else if (BbBanner.get(position).jump != 0) {
            if (BbBanner.get(position).jump == 1 || BbBanner.get(position).jump == 2) {
                Intent intent = new Intent(getActivity(), PageDetailActivity.class);
                // Reads urL, which sits at the same index as BbBanner because setData filled both
                // in one loop.
                intent.putExtra("url", urL.get(position));
                startActivity(intent);
            }
        }

    }

    //设置菜单Item
    private void SetMenue(List<MenuData> menudata) {
        // The menu is applied only when exactly four entries arrive; slots 0 to 3 map in order to
        // the guide, hero, gift and open-service views.
        if (menudata.size() == 4 && menudata != null) {
            BitmapHodler.SetImag(menudata.get(0).imgUrl, newpersonimg, getActivity());
            BitmapHodler.SetImag(menudata.get(1).imgUrl, freeheroimg, getActivity());
            BitmapHodler.SetImag(menudata.get(2).imgUrl, libaoimg, getActivity());
            BitmapHodler.SetImag(menudata.get(3).imgUrl, openimg, getActivity());
            // Titles go through UnicodeToCHN before display.
            xinshou.setText(UnicodeToCHN.decodeUnicode(menudata.get(0).title));
            hero.setText(UnicodeToCHN.decodeUnicode(menudata.get(1).title));
            libaotv.setText(UnicodeToCHN.decodeUnicode(menudata.get(2).title));
            open.setText(UnicodeToCHN.decodeUnicode(menudata.get(3).title));
            // Slot 0 keeps the fixed NoviceActivity listener from init. Slots 1 to 3 get
            // data-driven listeners, which replace freehero's fixed one.
            MenueClik( menudata.get(1).jump, freehero, menudata.get(1).id, menudata.get(1).typeId);
            MenueClik( menudata.get(2).jump, libao, menudata.get(2).id, menudata.get(2).typeId);
            MenueClik( menudata.get(3).jump, openservice, menudata.get(3).id, menudata.get(3).typeId);

        }
    }

    /**
     * Both callers pass type 0. The request asks for 10 posts of the current page, and only page 1
     * shows the full loading overlay.
     */
    private void getlistviewdata(int type) {
        if (page == 1) {
            loading.setVisibility(View.VISIBLE);
            loading();
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "" + type);
        map.put("limit", "" + 10);
        map.put("page", "" + page);
        // Tagging the request with this fragment lets onDestroyView cancel it by the same tag.
        MyApplication.getOkhttp()
                                    .post()
                                    .url(ApiUtil.getapi("/home/index", getActivity()))
                                    .headers(ApiUtil.initAPIHeader(getActivity()))
                                    .params(map)
                                    .tag(this)
                               .enqueue(new JsonResponseHandler() {
                                   @Override
                                   public void onFailure(int statusCode, String error_msg) {
                                       Log.e("statusCode", error_msg);
                                       // Undoes the load-more increment; page 1 stays at 1.
                                       if (page > 1) {
                                           page--;
                                       }
                                       loading.setVisibility(View.GONE);
                                   }

                                   @Override
                                   public void onSuccess(int statusCode, JSONObject response) {
                                       try {
                                           Log.e("home", response.toString());
                                           HomeData json = new Gson().fromJson(response.toString(), HomeData.class);
                                           // Only first-page responses with code 200 are cached for
                                           // offline use. Posts are still added below whatever the
                                           // code is.
                                           if (json.getCode() == 200
                                               && page == 1) {
                                               LruJsonCache.savaJason(getActivity(), "HomeFragmentHome", response.toString());
                                               if (MyApplication.getCache()!=null){
                                                   MyApplication.getCache().addJasonToMenmorycache("HomeFragmentHome",response.toString());
                                                   Log.e("---HomeFragmentHome",MyApplication.getCache().getJasonFromMenmorycache("HomeFragmentHome"));
                                               }

                                           }

                                           // If the content or the post list is missing, this
                                           // throws, and the catch below hides the loading overlay
                                           // and tells the user.
                                           List<HomePostData> list = json.getContent().postData;
                                           // Null entries are removed before the posts reach the
                                           // adapter.
                                           List<HomePostData> trueList = getTrueList(list);
                                           if (trueList != null) {
                                               adapter.adddatas(trueList);
                                           }

                                           // End of list: a later page with no posts shows a toast
                                           // and sets a header message. Otherwise the header
                                           // reports how many posts were added; for example, 10
                                           // posts with 2 nulls gives 8.
                                           if (page != 1 && list.size() == 0) {
                                               Toast.makeText(getActivity(), "别刷了，到底了骚年！", Toast.LENGTH_SHORT).show();
                                               arrowRefreshHeader.setCompleteText("小编正在加紧备货");
                                           } else {
                                               arrowRefreshHeader.setCompleteText("已更新" + trueList.size() + "条数据");
                                           }
                                           // Only the first page carries the menu and banner back
                                           // into setData.
                                           if (page == 1) {
                                               setData(response.toString());
                                           }

                                           loading.setVisibility(View.GONE);
                                           if (json.getCode() == 401
                                                   ) {

                                               loading.setVisibility(View.GONE);
                                           }
                                       } catch (Exception e) {
                                           e.printStackTrace();
                                           loading.setVisibility(View.GONE);
                                           Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
                                       }
                                   }
                               });
    }


    // drops null entries from the server's post list
    private List<HomePostData> getTrueList(List<HomePostData> list) {
        // Builds a new list in the server's order, so the parsed list itself is not changed. A
        // null input list throws here, and the caller's catch handles it.
        List<HomePostData> trueList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null && !list.get(i).equals(null)) {
                trueList.add(list.get(i));
            }
        }
        return trueList;
    }

    @Override
    public void onClick(View v) {
        // The retry button rechecks connectivity and, when online, reloads the first page.
        if (v == Getnetbt) {
            LoadDataAndView();
        } else if (v == newperson) {
            Intent intent = new Intent(getActivity(), NoviceActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.acty_in, R.anim.acty_out);
        } else if (v == freehero) {
            Intent intent = new Intent(getActivity(), HeroDetailActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.acty_in, R.anim.acty_out);
        }
    }

    /**
     * Sets a listener that holds this slot's jump, id and type from the time it is set. The codes
     * mostly match the banner's, but 7, 9, 14 and 15 are handled only here, while 5, 1 and 2 are
     * not.
     */
    private void MenueClik(final int jump, LinearLayout view, final int id, final int type) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jump == 4) {
                    Intent aintent = new Intent(getActivity(), ArticleDetailActivity.class);
                    aintent.putExtra("ArticleId", Integer.valueOf(id));
                    aintent.putExtra("Articletype", type);
                    startActivity(aintent);
                } else if (jump == 10) {
                    Intent aintent = new Intent(getActivity(), VideoDetailActivity.class);
                    aintent.putExtra("id", Integer.valueOf(id));
                    startActivity(aintent);
                } else if (jump == 6) {
                    Intent aintent = new Intent(getActivity(), GiftPickActivity.class);
                    startActivity(aintent);
                } else if (jump == 8) {
                    Intent aintent = new Intent(getActivity(), OpenServiceActivity.class);
                    startActivity(aintent);
                } else if (jump == 9) {
                    Intent aintent = new Intent(getActivity(), ArticleCoulumActivity.class);
                    // The menu's typeId goes to the column and hero screens under the "type"
                    // extra.
                    aintent.putExtra("type", type);
                    startActivity(aintent);
                } else if (jump == 7) {
                    Intent aintent = new Intent(getActivity(), HeroDetailActivity.class);
                    aintent.putExtra("type", type);
                    startActivity(aintent);
                } else if (jump == 14) {
                    startActivity(new Intent(getActivity(), KingSquareActivity.class));
                } else if (jump == 15) {
                    startActivity(new Intent(getActivity(), JokerSquareActivity.class));
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reports an analytics event each time the fragment resumes, not just the first time it is
        // shown.
        CountEvent();
    }

    private void CountEvent() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "HomeFragment");
        map.put("count", String.valueOf(1));
        // The event is sent under MyApplication.event_ID, with the screen name and a count of 1 as
        // attributes.
        MobclickAgent.onEvent(getActivity(), MyApplication.event_ID, map);
        Log.e("onResume","CountEvent");
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Drops pending refresh and load-more tasks and cancels requests tagged with this
        // fragment, so their callbacks do not touch the destroyed views.
        handler.removeCallbacksAndMessages(null);
        MyApplication.getOkhttp().cancel(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
