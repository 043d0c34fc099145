/*
 * Shows a pull-to-refresh, load-more list of guide posts from the /gonglue/lists endpoint, with a
 * type filter grid and a three-way order menu shown as dimming popups below the menu bar. Each
 * request's callback appends its page to one shared GNHeroXrcleAdapter, which is cleared whenever
 * a new filter, order or refresh starts over. Which request runs is decided by shared fields: hero
 * switches from the default fixed-type feed to a picked type, CateGory picks an order within it,
 * index holds the type id, and page and num count pages for the two request styles. Without a
 * network the cached first page is shown instead, and tapping an entry opens a video or article
 * screen.
 */
package com.nordeno.glwzry.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import anet.channel.util.StringUtils;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.activity.ArticleDetailActivity;
import com.nordeno.glwzry.activity.VideoDetailActivity;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.HeroChild;
import com.nordeno.glwzry.entity.HeroTypeContent;
import com.nordeno.glwzry.entity.HeroTypeEntity;
import com.nordeno.glwzry.entity.HomeData;
import com.nordeno.glwzry.entity.HomePostData;
import com.nordeno.glwzry.presenter.GNHeroXrcleAdapter;
import com.nordeno.glwzry.presenter.LeftAdapter;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.LruJsonCache;
import com.nordeno.glwzry.util.NetUtil;
import com.jcodecraeer.xrecyclerview.ArrowRefreshHeader;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tsy.sdk.myokhttp.builder.PostBuilder;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own click, loading and item-click listener, so onClick compares the clicked view
 * against each field to choose a branch.
 */
public class GNHeroFragment extends Fragment implements View.OnClickListener, XRecyclerView.LoadingListener,
        GNHeroXrcleAdapter.OnItemClickLitener {

    @ViewInject(R.id.gn_typelistview)
    private XRecyclerView mylistview;
    @ViewInject(R.id.gonlue_nonetlayout)
    private RelativeLayout nonet;
    @ViewInject(R.id.gonlue_getnetbt)
    private Button GETbt;
    @ViewInject(R.id.firstmenue)
    private TextView firstnume;
    @ViewInject(R.id.paixu)
    private TextView oder;
    @ViewInject(R.id.quanbuhearo)
    private TextView allhearo;
    @ViewInject(R.id.allhero_tapimg)
    private ImageView Allhero_Tab;
    @ViewInject(R.id.paixu_tapimg)
    private ImageView Paixu_Tab;
    @ViewInject(R.id.paixulayout)
    private RelativeLayout paixulay;
    @ViewInject(R.id.allherolayout)
    private RelativeLayout herolayout;
    /**
     * Single list adapter shared by every request; callbacks append to it, and each new filter or
     * order clears it first.
     */
    GNHeroXrcleAdapter adapter;
    private LeftAdapter leftAdapter;
    /**
     * Rebuilt each time the type grid opens; the grid's close label and item listener dismiss it.
     */
    private BackgroundDarkPopupWindow popupWindow;
    private BackgroundDarkPopupWindow oderpopuwindow;
    /**
     * Order tab chosen last (1 to 3, 0 before any choice); showOder uses it to re-highlight that
     * tab in its freshly inflated popup.
     */
    private int position;
    /**
     * Type entries shown in the grid; filled by getTypedata and handed to LeftAdapter, so an empty
     * list means the types have not arrived yet.
     */
    private List<HeroChild> All;
    /**
     * Type id picked in the grid, sent as typeId by getherodata and getdata.
     */
    private int index;
    /**
     * 0 until a type is picked in the grid, then 1; it selects the hero-mode branches in refresh,
     * load-more and the order tabs, and nothing in this class sets it back to 0.
     */
    private int hero;
    /**
     * Order chosen while in hero mode: 0 for none, or 1, 2 or 3 for the three tabs, which send
     * order values 0, 2 and 3.
     */
    private int CateGory;
    /**
     * Page counter for getdata and gethomedata; load-more raises it and a failed request lowers it
     * again.
     */
    private int page = 1;
    /**
     * Separate page counter for getherodata, so paging a type's unordered list does not move page.
     */
    private int num = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // Inflated without a parent; the fragment attaches the returned view itself.
        view = inflater.inflate(R.layout.gnherotype, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fields marked @ViewInject stay null until this runs, so it must come before init, which
        // sets listeners on them; LoadData comes last because its callbacks write into the adapter
        // that init builds.
        ViewUtils.inject(this, getView());
        init();
        LoadData();
    }

    /**
     * Online, the default feed for type 5692 at the current page and the type list are requested,
     * and the no-network layout is hidden at once; gethomedata's failure handler may show it
     * again. Offline, the cached first page is used.
     */
    private void LoadData() {
        if (NetUtil.isNetworkConnected(getActivity())) {
            gethomedata(5692);
            getTypedata();
            nonet.setVisibility(View.GONE);
        } else {
            getDataFromCache();
        }
    }

    private void init() {
        List<HomePostData> list = new ArrayList<>();
        adapter = new GNHeroXrcleAdapter(list, getActivity());
        // One vertical span, so the staggered grid lays items out as a plain list.
        StaggeredGridLayoutManager slm = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mylistview.setLayoutManager(slm);
        mylistview.setAdapter(adapter);
        mylistview.setPullRefreshEnabled(true);
        mylistview.setLoadingMoreEnabled(true);
        mylistview.setRefreshProgressStyle(22);
        mylistview.setLoadingMoreProgressStyle(22);
        ArrowRefreshHeader arrowRefreshHeader = new ArrowRefreshHeader(getActivity());
        mylistview.setRefreshHeader(arrowRefreshHeader);
        ArrowRefreshHeader.friendlyTime(new Date());
        // Pull-to-refresh and load-more events arrive in onRefresh and onLoadMore below.
        mylistview.setLoadingListener(this);
        adapter.setOnItemClickLitener(this);
        GETbt.setOnClickListener(this);
        allhearo.setOnClickListener(this);
        oder.setOnClickListener(this);
        All = new ArrayList<>();
        herolayout.setOnClickListener(this);
        paixulay.setOnClickListener(this);
    }

    /**
     * Falls back from the in-memory cache to SharedPreferences, both read under the key
     * GNHeroFragment that gethomedata stores page 1 under. The no-network layout is shown only
     * when both are blank.
     */
    private void getDataFromCache() {
        String jasonFromMenmorycache = MyApplication.getCache().getJasonFromMenmorycache("GNHeroFragment");
        if (StringUtils.isNotBlank(jasonFromMenmorycache)) {
            HomeData json = new Gson().fromJson(jasonFromMenmorycache, HomeData.class);
            adapter.adddatas(json.getContent().postData);
            nonet.setVisibility(View.GONE);
        } else {
            nonet.setVisibility(View.GONE);
            // Mode 0 is Context.MODE_PRIVATE; a missing key gives the empty default, which
            // isNotBlank rejects.
            String s = getActivity().getSharedPreferences("JasonCache", 0).getString("GNHeroFragment", "");
            if (StringUtils.isNotBlank(s)) {
                HomeData json = new Gson().fromJson(s, HomeData.class);
                adapter.adddatas(json.getContent().postData);
            } else {
                nonet.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Fetches one page at the given order value, for the order tabs and for refresh and load-more
     * once an order is chosen. Results are appended, so callers clear the adapter first when
     * starting over.
     */
    private void getdata(int typeid, int oder) {
        HashMap<String, String> map = new HashMap<>();
        map.put("order", oder + "");
        map.put("page", page + "");
        // The filter is added only for a nonzero typeid, and its value is taken from the index
        // field, not the argument; the non-hero order tabs pass 0, so they request all types.
        if (typeid != 0) {
            map.put("typeId", index + "");
        }
        MyApplication.getOkhttp()
                .post()
                .url(ApiUtil.getapi("/gonglue/lists", this.getActivity()))
                .headers(ApiUtil.initAPIHeader(this.getActivity()))
                .params(map)
                .tag(this)
                .enqueue(new JsonResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // Undoes the increment from onLoadMore so the next load-more asks for the
                        // same page again: a failed page 3 leaves page at 2, and the next attempt
                        // requests 3 once more.
                        if (page > 1) {
                            page--;
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            LogUtils.d(response.toString());
                            Log.e("heroder", response.toString());
                            // A parse error or a missing content object throws into the catch
                            // below, and nothing is added to the list.
                            HomeData gnEntity = new Gson().fromJson(response.toString(), HomeData.class);
                            List<HomePostData> datas = gnEntity.getContent().postData;
                            adapter.adddatas(datas);
                            adapter.notifyDataSetChanged();
                            // An empty later page means the list is exhausted, so a toast tells
                            // the user the end has been reached; an empty first page shows no
                            // toast.
                            if (page != 1) {
                                if (datas.size() == 0) {
                                    Toast.makeText(getActivity(), "别刷了，到底了骚年！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Fetches a page of the default feed for the given type id, paged by page; its first page is
     * the one kept for offline use.
     */
    private void gethomedata(int typeid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", page + "");
        map.put("typeId", typeid + "");
        MyApplication.getOkhttp()
                .post()
                .url(ApiUtil.getapi("/gonglue/lists", this.getActivity()))
                .headers(ApiUtil.initAPIHeader(this.getActivity()))
                .params(map)
                .tag(this)
                .enqueue(new JsonResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // On a failed first page with nothing listed yet, the no-network layout
                        // appears so its retry button can be reached.
                        if (page > 1) {
                            page--;
                        } else if (adapter.getItemCount() == 0) {
                            nonet.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            HomeData gnEntity = new Gson().fromJson(response.toString(), HomeData.class);
                            // The response is cached only when the server code is 200 on page 1. The
                            // entries are still appended to the adapter whatever the code.
                            if (gnEntity.getCode() == 200 && page == 1) {
                                /**
                                 * 把抓取的到的json数据分别添加到本地手机内存中和缓存内存中。
                                 */
                                LruJsonCache.savaJason(getActivity(), "GNHeroFragment", response.toString());
                                if (MyApplication.getCache() != null) {
                                    MyApplication.getCache().addJasonToMenmorycache("GNHeroFragment", response.toString());
                                }

                            }
                            List<HomePostData> datas = gnEntity.getContent().postData;
                            adapter.adddatas(datas);
                            adapter.notifyDataSetChanged();
                            if (page != 1) {
                                if (datas.size() == 0) {
                                    Toast.makeText(getActivity(), "别刷了，到底了骚年！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the shared bitmap loader's caches, memory and disk included, each time this view
        // is destroyed.
        MyApplication.getbitmap(getActivity()).clearCache();
        MyApplication.getbitmap(getActivity()).clearMemoryCache();
        MyApplication.getbitmap(getActivity()).clearDiskCache();
    }

    /**
     * Fetches a type's list with no order parameter, paged by num; used when a type is picked and
     * for refresh and load-more while no order is chosen.
     */
    private void getherodata(int typeid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("typeId", typeid + "");
        map.put("page", num + "");
        MyApplication.getOkhttp()
                .post()
                .url(ApiUtil.getapi("/gonglue/lists", this.getActivity()))
                .headers(ApiUtil.initAPIHeader(this.getActivity()))
                .params(map)
                .tag(this)
                .enqueue(new JsonResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        if (num > 1) {
                            num--;
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            Log.e("herodata", response.toString());
                            HomeData gnEntity = new Gson().fromJson(response.toString(), HomeData.class);
                            List<HomePostData> datas = gnEntity.getContent().postData;
                            adapter.adddatas(datas);
                            adapter.notifyDataSetChanged();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // The 500 ms delay runs on the thread that calls onRefresh. refreshComplete is called
        // right after the request is queued, not when its response arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // In hero mode, CateGory picks an ordered request restarted at page 1; with no
                // order chosen, the unordered type list is reloaded from its first page.
                if (hero == 1) {
                    if (CateGory == 1) {
                        adapter.clear();
                        page = 1;
                        getdata(index, 0);

                    } else if (CateGory == 2) {
                        adapter.clear();
                        page = 1;
                        getdata(index, 2);

                    } else if (CateGory == 3) {
                        adapter.clear();
                        page = 1;
                        getdata(index, 3);

                    } else {
                        page = 1;
                        // hero lists are paged by num
                        num = 1;
                        adapter.clear();
                        getherodata(index);
                    }
                    mylistview.refreshComplete();

                } else {

                    // Outside hero mode the default feed restarts; with no network, LoadData shows
                    // the cached page instead.
                    adapter.clear();
                    page = 1;
                    LoadData();

                    mylistview.refreshComplete();


                }


            }
        }, 500);


    }


    @Override
    public void onLoadMore() {

        // Mirrors onRefresh but advances a page counter instead of clearing: page for ordered or
        // default requests, num for the unordered type list. For example, with hero 1 and CateGory
        // 2 on page 1, it sets page to 2 and calls getdata(index, 2).
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hero == 1) {
                    if (CateGory == 1) {
                        page++;
                        getdata(index, 0);

                    } else if (CateGory == 2) {
                        page++;
                        getdata(index, 2);

                    } else if (CateGory == 3) {
                        page++;
                        getdata(index, 3);

                    } else {
                        num++;
                        getherodata(index);
                    }

                    mylistview.loadMoreComplete();

                } else {
                    page++;

                    gethomedata(5692);
                    mylistview.loadMoreComplete();

                }


            }
        }, 500);


    }

    @Override
    public void onClick(View v) {
        // The retry check stands apart from the else-if chain below. The filter row and its label
        // do the same thing, as do the order row and its label: highlight that tab, dim the other
        // and open its popup.
        if (v == GETbt) {
            LoadData();
        }
        if (v == herolayout) {
            allhearo.setTextColor(getActivity().getResources().getColor(R.color.login_bgcolor));
            oder.setTextColor(getActivity().getResources().getColor(R.color.black4));
            Allhero_Tab.setImageResource(R.mipmap.selected_sanjiao);
            Paixu_Tab.setImageResource(R.mipmap.sanjiao);
            // With no types yet, getTypedata starts and the grid opens at once, empty; it fills in
            // when the response notifies leftAdapter.
            if (All.size() == 0) {
                getTypedata();
                initdialog();
            } else {
                initdialog();

            }

        } else if (v == paixulay) {
            oder.setTextColor(getActivity().getResources().getColor(R.color.login_bgcolor));
            allhearo.setTextColor(getActivity().getResources().getColor(R.color.black4));
            Allhero_Tab.setImageResource(R.mipmap.sanjiao);
            Paixu_Tab.setImageResource(R.mipmap.selected_sanjiao);
            showOder();

        } else if (v == allhearo) {
            allhearo.setTextColor(getActivity().getResources().getColor(R.color.login_bgcolor));
            oder.setTextColor(getActivity().getResources().getColor(R.color.black4));
            Allhero_Tab.setImageResource(R.mipmap.selected_sanjiao);
            Paixu_Tab.setImageResource(R.mipmap.sanjiao);
            if (All.size() == 0) {
                getTypedata();
                initdialog();
            } else {
                initdialog();

            }

        } else if (v == oder) {
            oder.setTextColor(getActivity().getResources().getColor(R.color.login_bgcolor));
            allhearo.setTextColor(getActivity().getResources().getColor(R.color.black4));
            Allhero_Tab.setImageResource(R.mipmap.sanjiao);
            Paixu_Tab.setImageResource(R.mipmap.selected_sanjiao);
            showOder();
        }


    }

    /**
     * Builds and shows the type grid as a new popup below firstnume on each call, backed by All.
     */
    private void initdialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.allherolayout, null);
        popupWindow = new BackgroundDarkPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        GridView gride = (GridView) view.findViewById(R.id.pop_window);
        leftAdapter = new LeftAdapter(getActivity(), All);
        gride.setAdapter(leftAdapter);
        TextView Off = (TextView) view.findViewById(R.id.pop_tv);
        Off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        gride.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a type clears the list, restarts num at 1 and switches to hero mode.
                // CateGory keeps any earlier value, so a later refresh or load-more uses that
                // order if one was chosen.
                adapter.clear();
                index = leftAdapter.gettypeid(position);

                Log.e("index", index + "");


                num = 1;
                getherodata(leftAdapter.gettypeid(position));

                hero = 1;

                adapter.notifyDataSetChanged();


                popupWindow.dismiss();
                Allhero_Tab.setImageResource(R.mipmap.sanjiao);
                TextView view1 = (TextView) view.findViewById(R.id.left_text);
                // The picked cell's label becomes the filter tab's text.
                allhearo.setText(view1.getText().toString());

            }
        });
        // A background drawable is set so that, with focus and outside touch enabled, a tap
        // outside the popup dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setDarkStyle(-1);
        // The dim colour is black with alpha 0xa0 out of 0xff.
        popupWindow.setDarkColor(Color.parseColor("#a0000000"));
        popupWindow.resetDarkPosition();
        popupWindow.darkBelow(firstnume);
        popupWindow.showAsDropDown(firstnume, 0, 0);
    }

    /**
     * Loads the type list and keeps only the children of the first entry in content. An empty
     * content throws on get(0) and is caught, leaving All as it was; a failed request is ignored.
     */
    private void getTypedata() {
        MyApplication.getOkhttp().post()
                .url(ApiUtil.getapi("/gonglue/type", this.getActivity()))
                .headers(ApiUtil.initAPIHeader(this.getActivity()))
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.e("type", response.toString());
                        try {
                            HeroTypeEntity json = new Gson().fromJson(response.toString(), HeroTypeEntity.class);
                            List<HeroTypeContent> list;
                            list = json.content;
                            HeroTypeContent heroTypeContent = list.get(0);
                            List<HeroChild> child = heroTypeContent.child;
                            // All is refilled in place, since the grid adapter was given this same
                            // list object when the popup was built.
                            All.clear();
                            All.addAll(child);
                            if (leftAdapter != null) {
                                leftAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }


                });
    }

    /**
     * Inflates the order popup afresh on each call. Each of the three tabs highlights itself,
     * clears the list, resets page and requests order 0, 2 or 3; the position checks between the
     * listeners restore the last choice's highlight before the popup is shown.
     */
    private void showOder() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.orderlayout, null);
        oderpopuwindow = new BackgroundDarkPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final TextView tab1 = (TextView) view.findViewById(R.id.oder_text);
        final TextView tab2 = (TextView) view.findViewById(R.id.oder_text2);
        final TextView tab3 = (TextView) view.findViewById(R.id.oder_text3);
        final ImageView img1 = (ImageView) view.findViewById(R.id.oder_img);
        final ImageView img2 = (ImageView) view.findViewById(R.id.oder_img2);
        final ImageView img3 = (ImageView) view.findViewById(R.id.oder_img3);
        tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab1.setTextColor(getActivity().getResources().getColor(R.color.login_bgcolor));
                tab2.setTextColor(getActivity().getResources().getColor(R.color.black4));
                tab3.setTextColor(getActivity().getResources().getColor(R.color.black4));
                img1.setVisibility(View.VISIBLE);
                img2.setVisibility(View.GONE);
                img3.setVisibility(View.GONE);
                adapter.clear();
                // The page is reset in both modes. In hero mode the list is filtered by index, and
                // CateGory is set to 1 so that refresh and load-more keep this order. Otherwise the
                // list is fetched across all types.
                if (hero == 1) {
                    page = 1;
                    getdata(index, 0);
                    CateGory = 1;
                } else {
                    page = 1;
                    // Outside hero mode CateGory is left unchanged, so refresh and load-more go
                    // back to the default feed instead of this order.
                    getdata(0, 0);
                }
                position = 1;
                oderpopuwindow.dismiss();
            }
        });
        // Runs when the popup is built, not on a click, to show the earlier choice.
        if (position == 1) {
            tab1.setTextColor(getActivity().getResources().getColor(R.color.login_bgcolor));
            tab2.setTextColor(getActivity().getResources().getColor(R.color.black4));
            tab3.setTextColor(getActivity().getResources().getColor(R.color.black4));
            img1.setVisibility(View.VISIBLE);
            img2.setVisibility(View.GONE);
            img3.setVisibility(View.GONE);
        }
        tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab2.setTextColor(getActivity().getResources().getColor(R.color.login_bgcolor));
                tab1.setTextColor(getActivity().getResources().getColor(R.color.black4));
                tab3.setTextColor(getActivity().getResources().getColor(R.color.black4));
                img2.setVisibility(View.VISIBLE);
                img1.setVisibility(View.GONE);
                img3.setVisibility(View.GONE);
                adapter.clear();
                if (hero == 1) {
                    page = 1;
                    getdata(index, 2);
                    CateGory = 2;

                } else {
                    page = 1;
                    getdata(0, 2);
                }
                position = 2;
                oderpopuwindow.dismiss();
            }
        });
        if (position == 2) {
            tab2.setTextColor(getActivity().getResources().getColor(R.color.login_bgcolor));
            tab1.setTextColor(getActivity().getResources().getColor(R.color.black4));
            tab3.setTextColor(getActivity().getResources().getColor(R.color.black4));
            img2.setVisibility(View.VISIBLE);
            img1.setVisibility(View.GONE);
            img3.setVisibility(View.GONE);
        }
        tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab3.setTextColor(getActivity().getResources().getColor(R.color.login_bgcolor));
                tab2.setTextColor(getActivity().getResources().getColor(R.color.black4));
                tab1.setTextColor(getActivity().getResources().getColor(R.color.black4));
                img3.setVisibility(View.VISIBLE);
                img2.setVisibility(View.GONE);
                img1.setVisibility(View.GONE);
                adapter.clear();
                if (hero == 1) {
                    page = 1;
                    getdata(index, 3);
                    CateGory = 3;
                } else {
                    page = 1;
                    getdata(0, 3);
                }
                position = 3;
                oderpopuwindow.dismiss();
            }
        });
        if (position == 3) {
            tab3.setTextColor(getActivity().getResources().getColor(R.color.login_bgcolor));
            tab2.setTextColor(getActivity().getResources().getColor(R.color.black4));
            tab1.setTextColor(getActivity().getResources().getColor(R.color.black4));
            img3.setVisibility(View.VISIBLE);
            img2.setVisibility(View.GONE);
            img1.setVisibility(View.GONE);
        }
        oderpopuwindow.setBackgroundDrawable(new BitmapDrawable());
        oderpopuwindow.setFocusable(true);
        oderpopuwindow.setTouchable(true);
        oderpopuwindow.setOutsideTouchable(true);
        oderpopuwindow.setDarkStyle(-1);
        oderpopuwindow.setDarkColor(Color.parseColor("#a0000000"));
        oderpopuwindow.resetDarkPosition();
        oderpopuwindow.darkBelow(firstnume);
        oderpopuwindow.showAsDropDown(firstnume, 0, 0);

    }

    /**
     * Entries of type 13 open the video screen with their id and image url; every other type opens
     * the article screen with its id and type.
     */
    @Override
    public void onitemclick(View view, int position) {
        if (adapter.gettype(position) == 13) {
            Intent intent2 = new Intent(getActivity(), VideoDetailActivity.class);
            intent2.putExtra("id", adapter.getId(position));
            intent2.putExtra("imgurl", adapter.getimgurl(position));
            startActivity(intent2);
        } else {
            Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
            intent.putExtra("ArticleId", adapter.getId(position));
            intent.putExtra("Articletype", adapter.gettype(position));
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs one analytics event on every resume, not only the first.
        CountEvent();
    }

    /**
     * Sends an event under MyApplication.event_ID with this screen's name as type and a count of
     * 1.
     */
    private void CountEvent() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "GNHeroFragment");
        map.put("count", String.valueOf(1));
        MobclickAgent.onEvent(getActivity(), MyApplication.event_ID, map);
        Log.e("onResume", "CountEvent");
    }


    @Override
    public void onPause() {
        super.onPause();
    }
}
