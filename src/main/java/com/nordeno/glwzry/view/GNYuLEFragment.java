/*
 * Shows a list of posts loaded five at a time from the "/gonglue/lists" endpoint, and opens the
 * article detail screen for a tapped row. LoadData is the shared entry point for first display,
 * refresh, load-more and the retry button. It asks "/gonglue/type" for a type id, kept in YULEID,
 * and sends the list request itself only once that id is known; until then the type callback sends
 * it. The page field, the adapter's rows and YULEID are shared by delayed runnables, network
 * callbacks and two popup menus, which clear the list and request it again with a chosen order and
 * no type filter. Views are bound by annotation injection in onActivityCreated, so init and every
 * handler depend on that step having run first.
 */
package com.nordeno.glwzry.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.activity.ArticleDetailActivity;
import com.nordeno.glwzry.entity.HeroChild;
import com.nordeno.glwzry.entity.HeroTypeContent;
import com.nordeno.glwzry.entity.HeroTypeEntity;
import com.nordeno.glwzry.entity.HomeData;
import com.nordeno.glwzry.entity.HomePostData;
import com.nordeno.glwzry.presenter.HomeGNListviewAdapter;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.HttpHelper;
import com.nordeno.glwzry.util.NetUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment handles the list's pull-refresh and load-more callbacks, row clicks, button clicks
 * and scroll events itself, so all of them share the fields below.
 */
public class GNYuLEFragment extends Fragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener, View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * Inflated once and reused when the view is recreated; onDestroyView detaches it from its old
     * parent so onCreateView can return it again.
     */
    private View rootView;
    @ViewInject(R.id.gonlue_getnetbt)
    private Button GETbt;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment; onDestroyView removes the pending reload from it.
     */
    private Handler handler = new Handler();
    @ViewInject(R.id.gonlue_nonetlayout)
    private RelativeLayout nonet;
    /**
     * Created in init. The list callback only appends to it, which is why every full reload clears
     * it first.
     */
    HomeGNListviewAdapter adapter;
    /**
     * Index of the last visible row seen by onScroll, so load-more is triggered once per change of
     * that index rather than on every scroll event.
     */
    private int lastvisoable;
    @ViewInject(R.id.gn_listview)
    private XListView mylistview;
    /**
     * Type id read from the type response. 0 means not yet known; while it is 0, list requests
     * from LoadData are sent by getTypedata's callback instead.
     */
    private int YULEID;

    @ViewInject(R.id.toplayout)
    private LinearLayout Toplayout;
    /**
     * Posted from setUserVisibleHint, so each time the fragment becomes visible the list starts
     * over from page 1 with an empty adapter.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Same reset as onRefresh, but without the 2 s delay and without stopping the refresh
            // indicator.
            page = 1;
            adapter.clear();
            LoadData();
        }
    };
    /**
     * This is the page number sent with every list request. It starts at 1, is increased for
     * load-more and is reset to 1 when the list is reloaded.
     */
    private int page = 1;
    @ViewInject(R.id.quanbuhearo)
    private TextView allhearo;
    @ViewInject(R.id.allhero_tapimg)
    private ImageView Allhero_Tab;
    @ViewInject(R.id.paixu)
    private TextView oder;
    @ViewInject(R.id.paixu_tapimg)
    private ImageView Paixu_Tab;

    /**
     * Anchor for both popups: they drop down from it and darken the area below it.
     */
    @ViewInject(R.id.firstmenue)
    private TextView firstnume;

    /**
     * Rebuilt each time their popup opens, and kept in fields so the row handlers can dismiss
     * them.
     */
    private BackgroundDarkPopupWindow shizan;
    private BackgroundDarkPopupWindow oderpopuwindow;

    /**
     * Last choice made in either popup, 1 to 6, or 0 before any choice. Both popups read and write
     * it, so a choice in one decides which row the other highlights when it opens.
     */
    private int position;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The null check keeps the same view across view recreations instead of inflating a new
        // one.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.gnherotype, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binds every @ViewInject field to views in the inflated layout. It must run before init,
        // which dereferences those fields.
        ViewUtils.inject(this, getView());
        Toplayout.setVisibility(View.GONE);
        init();
    }

    /**
     * Both requests run asynchronously. The list request is sent here only once YULEID is known;
     * until then the type response sends it. The no-network layout is shown instead
     * of making any request when there is no connection.
     */
    private void LoadData() {
        if (NetUtil.isNetworkConnected(getActivity())) {
            getTypedata();
            // The order is always 1 here, while page keeps its current value. Refreshing and
            // becoming visible reset page to 1 and clear the adapter before this runs.
            if (YULEID != 0) {
                getdata(YULEID, 1);
            }
            // The retry layout is hidden as soon as the requests are sent, whether or not they
            // later succeed.
            nonet.setVisibility(View.GONE);
        } else {
            // Only the retry layout changes here; the list keeps whatever rows it already had.
            nonet.setVisibility(View.VISIBLE);
        }
    }

    private void init() {
        // The adapter starts with an empty list, and rows arrive only through getdata's callback.
        List<HomePostData> list = new ArrayList<>();
        adapter = new HomeGNListviewAdapter(list, getActivity());
        mylistview.setAdapter(adapter);
        // Both pull gestures reach onRefresh and onLoadMore through the listener set just after.
        mylistview.setPullRefreshEnable(true);
        mylistview.setPullLoadEnable(true);
        mylistview.setXListViewListener(this);
        mylistview.setOnItemClickListener(this);
        GETbt.setOnClickListener(this);
        Toplayout.setVisibility(View.GONE);
        // onScroll calls the list's startLoadMore when the end of the list comes into view, so
        // reaching the end also loads more.
        mylistview.setOnScrollListener(this);
        // The label is set at runtime on each init; neither popup changes it afterwards.
        allhearo.setText("全部地图");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the hint turns visible, the reload runs 200 ms later. postDelayed does not
        // merge posts, so two visible hints within that time reload twice.
        if (getUserVisibleHint()) {
            handler.postDelayed(runnable, 200);
        }
    }


    /**
     * Requests one page of five posts for the current page field and appends the result. A typeid
     * of 0 leaves typeId out, so the popups, which pass 0, get results without the type filter.
     * For example, getdata(0, 2) with page 1 sends order=2, page=1 and limit=5.
     */
    private void getdata(int typeid, int oder) {
        HttpUtils utils = HttpHelper.xutil();
        RequestParams params = ApiUtil.initApiHeader();
        if (typeid != 0) {
            params.addBodyParameter("typeId", "" + typeid);
            params.addBodyParameter("order", "" + oder);
            params.addBodyParameter("page", "" + page);
            params.addBodyParameter("limit", "5");
        } else {
            params.addBodyParameter("order", "" + oder);
            params.addBodyParameter("page", "" + page);
            params.addBodyParameter("limit", "5");
        }
        // The request is asynchronous, so callers that clear the adapter first see the new rows
        // only when this callback runs.
        utils.send(HttpRequest.HttpMethod.POST, ApiUtil.getapi("/gonglue/lists"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    LogUtils.d(responseInfo.result);
                    HomeData imageData;
                    Gson gson = new Gson();
                    // Malformed JSON or a missing content object throws inside this block; the
                    // exception is only printed and the list stays as it was.
                    imageData = gson.fromJson(responseInfo.result, HomeData.class);
                    List<HomePostData> datas = imageData.getContent().postData;
                    // Rows are appended to whatever the adapter holds, so replacement depends on
                    // the caller having cleared it and reset page.
                    adapter.adddatas(datas);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("FAILURE", s);
                // Undoes the increment made by onLoadMore so the failed page is asked for again.
                // For example, a request for page 3 fails, page becomes 2, and the next load-more
                // requests 3 again; page 1 stays 1.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    /**
     * Sent on every LoadData call, even after YULEID is known. Later responses overwrite YULEID
     * but send no list request of their own.
     */
    private void getTypedata() {
        HttpHelper.xutil().send(
                HttpRequest.HttpMethod.POST, ApiUtil.getapi("/gonglue/type"), ApiUtil.initApiHeader(), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("type", responseInfo.result);
                        // Captured before parsing so that it records whether LoadData skipped the
                        // list request. When it did, this callback sends exactly one list request,
                        // even if parsing fails.
                        boolean pending = YULEID == 0;
                        try {
                            Gson gson = new Gson();
                            HeroTypeEntity json = gson.fromJson(responseInfo.result, HeroTypeEntity.class);
                            // Throws if content has fewer than two entries or that child list has
                            // fewer than four. Integer.valueOf also throws on a non-numeric or
                            // null id. Either way the catch leaves YULEID at its old value.
                            HeroTypeContent heroTypeContent = json.content.get(1);
                            List<HeroChild> child = heroTypeContent.child;
                            String typeid = child.get(3).typeId;
                            // YULEID starts at 0. While it is 0, LoadData leaves the list request
                            // to this callback, which sends it once the value has been read.
                            YULEID = Integer.valueOf(typeid);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // If parsing failed, YULEID is still 0 here, so this sends the list
                        // request with no typeId.
                        if (pending) {
                            getdata(YULEID, 1);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A failed type request still produces a list: while no id is known, it
                        // asks for order 1 with no type filter.
                        if (YULEID == 0) {
                            getdata(YULEID, 1);
                        }
                    }
                });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
        intent.putExtra("ArticleId", adapter.getId((int) id));
        intent.putExtra("Articletype", adapter.gettype((int) id));
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Keeps a reload posted by setUserVisibleHint from running after the view is gone.
        handler.removeCallbacks(runnable);
        if (rootView != null) {
            // A view can have only one parent, so the cached rootView is detached here so that
            // onCreateView can add it to a new container.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }
    }

    @Override
    public void onRefresh() {
        // After a 2 s delay, the list restarts from page 1 with an empty adapter.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                adapter.clear();
                LoadData();
                // stopRefresh runs as soon as LoadData returns, which is before the asynchronous
                // responses arrive, so the indicator ends when the requests are sent.
                mylistview.stopRefresh();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        // After 2 s, page is advanced and loaded through LoadData, so further pages always use
        // YULEID and order 1. If YULEID is still 0, the type callback sends the request with the
        // already advanced page.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page++;
                LoadData();
                // As with refresh, the footer stops before the response arrives; a failed request
                // rolls page back in getdata.
                mylistview.stopLoadMore();
            }
        }, 2000);
    }

    @Override
    public void onClick(View v) {
        // The retry button reruns LoadData without resetting page or clearing the adapter, so rows
        // already shown stay and new ones are appended.
        if (v == GETbt) {
            LoadData();
        }
        // Each header tab highlights itself, dims the other and swaps the arrow images before
        // opening its popup. R.color.login_bgcolor marks the selected item throughout this class.
        if (v == allhearo) {
            allhearo.setTextColor(getActivity().getResources().getColor(R.color.login_bgcolor));
            oder.setTextColor(getActivity().getResources().getColor(R.color.black4));
            Allhero_Tab.setImageResource(R.mipmap.selected_sanjiao);
            Paixu_Tab.setImageResource(R.mipmap.sanjiao);
            initdialog();
        } else if (v == oder) {
            oder.setTextColor(getActivity().getResources().getColor(R.color.login_bgcolor));
            allhearo.setTextColor(getActivity().getResources().getColor(R.color.black4));
            Allhero_Tab.setImageResource(R.mipmap.sanjiao);
            Paixu_Tab.setImageResource(R.mipmap.selected_sanjiao);

            showOder();
        }
    }

    /**
     * Builds a fresh six-row popup on each call and shows it below firstnume. A tapped row marks
     * itself as the only selected row, empties the list, resets page and requests page 1 with
     * typeId omitted. Rows 1 to 6 send orders 0, 2, 3, 3, 3, 3 and store 1 to 6 in position.
     */
    private void initdialog() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View view = inflater.inflate(R.layout.shizhanlayout, null);
        // The row handlers dismiss whatever window shizan holds when they are tapped, which is the
        // one built by the latest call.
        shizan = new BackgroundDarkPopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        final TextView tab1 = (TextView) view.findViewById(R.id.shizanoder_text);
        final TextView tab2 = (TextView) view.findViewById(R.id.shizanoder_text2);
        final TextView tab3 = (TextView) view.findViewById(R.id.shizanoder_text3);
        final TextView tab4 = (TextView) view.findViewById(R.id.shizanoder_text4);
        final TextView tab5 = (TextView) view.findViewById(R.id.shizanoder_text5);
        final TextView tab6 = (TextView) view.findViewById(R.id.shizanoder_text6);

        final ImageView img1 = (ImageView) view.findViewById(R.id.shizanoder_img);
        final ImageView img2 = (ImageView) view.findViewById(R.id.shizanoder_img2);
        final ImageView img3 = (ImageView) view.findViewById(R.id.shizanoder_img3);
        final ImageView img4 = (ImageView) view.findViewById(R.id.shizanoder_img4);
        final ImageView img5 = (ImageView) view.findViewById(R.id.shizanoder_img5);
        final ImageView img6 = (ImageView) view.findViewById(R.id.shizanoder_img6);

        tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab1.setTextColor(getActivity().getResources().getColor(R.color.login_bgcolor));
                tab2.setTextColor(getActivity().getResources().getColor(R.color.black4));
                tab3.setTextColor(getActivity().getResources().getColor(R.color.black4));
                tab4.setTextColor(getActivity().getResources().getColor(R.color.black4));
                tab5.setTextColor(getActivity().getResources().getColor(R.color.black4));
                tab6.setTextColor(getActivity().getResources().getColor(R.color.black4));
                img5.setVisibility(View.GONE);
                img6.setVisibility(View.GONE);
                img1.setVisibility(View.VISIBLE);
                img2.setVisibility(View.GONE);
                img3.setVisibility(View.GONE);
                img4.setVisibility(View.GONE);
                // The adapter is cleared before the request so the new results replace the list
                // instead of being appended to it. page is reset to 1 for the same reason.
                adapter.clear();
                page = 1;
                getdata(0, 0);
                // Recorded so that the next popup opened, of either kind, starts with this row
                // highlighted.
                position = 1;
                shizan.dismiss();
            }
        });
        // Restores the highlight of the row chosen last time, because each call inflates the
        // layout anew. Position 0, before any choice, leaves the layout as inflated.
        if (position == 1) {
            tab1.setTextColor(getActivity().getResources().getColor(R.color.login_bgcolor));
            tab2.setTextColor(getActivity().getResources().getColor(R.color.black4));
            tab3.setTextColor(getActivity().getResources().getColor(R.color.black4));
            tab4.setTextColor(getActivity().getResources().getColor(R.color.black4));
            tab5.setTextColor(getActivity().getResources().getColor(R.color.black4));
            tab6.setTextColor(getActivity().getResources().getColor(R.color.black4));
            img5.setVisibility(View.GONE);
            img6.setVisibility(View.GONE);
            img1.setVisibility(View.VISIBLE);
            img2.setVisibility(View.GONE);
            img3.setVisibility(View.GONE);
            img4.setVisibility(View.GONE);
        }

        tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab2.setTextColor(getActivity().getResources().getColor(R.color.login_bgcolor));
                tab1.setTextColor(getActivity().getResources().getColor(R.color.black4));
                tab3.setTextColor(getActivity().getResources().getColor(R.color.black4));
                tab4.setTextColor(getActivity().getResources().getColor(R.color.black4));
                tab5.setTextColor(getActivity().getResources().getColor(R.color.black4));
                tab6.setTextColor(getActivity().getResources().getColor(R.color.black4));
                img5.setVisibility(View.GONE);
                img6.setVisibility(View.GONE);
                img2.setVisibility(View.VISIBLE);
                img1.setVisibility(View.GONE);
                img3.setVisibility(View.GONE);
                img4.setVisibility(View.GONE);
                adapter.clear();
                page = 1;
                getdata(0, 2);
                position = 2;
                shizan.dismiss();
            }
        });
        if (position == 2) {
            tab2.setTextColor(getActivity().getResources().getColor(R.color.login_bgcolor));
            tab1.setTextColor(getActivity().getResources().getColor(R.color.black4));
            tab3.setTextColor(getActivity().getResources().getColor(R.color.black4));
            tab4.setTextColor(getActivity().getResources().getColor(R.color.black4));
            tab5.setTextColor(getActivity().getResources().getColor(R.color.black4));
            tab6.setTextColor(getActivity().getResources().getColor(R.color.black4));
            img5.setVisibility(View.GONE);
            img6.setVisibility(View.GONE);
            img2.setVisibility(View.VISIBLE);
            img1.setVisibility(View.GONE);
            img3.setVisibility(View.GONE);
            img4.setVisibility(View.GONE);
        }

        tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab3.setTextColor(getActivity().getResources().getColor(R.color.login_bgcolor));
                tab2.setTextColor(getActivity().getResources().getColor(R.color.black4));
                tab1.setTextColor(getActivity().getResources().getColor(R.color.black4));
                tab4.setTextColor(getActivity().getResources().getColor(R.color.black4));
                tab5.setTextColor(getActivity().getResources().getColor(R.color.black4));
                tab6.setTextColor(getActivity().getResources().getColor(R.color.black4));
                img5.setVisibility(View.GONE);
                img6.setVisibility(View.GONE);
                img3.setVisibility(View.VISIBLE);
                img2.setVisibility(View.GONE);
                img1.setVisibility(View.GONE);
                img4.setVisibility(View.GONE);
                adapter.clear();
                page = 1;
                // Rows 3 to 6 all request order 3; they differ only in which row is highlighted
                // and which position they store.
                getdata(0, 3);
                position = 3;
                shizan.dismiss();
            }
        });
        if (position == 3) {
            tab3.setTextColor(getActivity().getResources().getColor(R.color.login_bgcolor));
            tab2.setTextColor(getActivity().getResources().getColor(R.color.black4));
            tab1.setTextColor(getActivity().getResources().getColor(R.color.black4));
            tab4.setTextColor(getActivity().getResources().getColor(R.color.black4));
            tab5.setTextColor(getActivity().getResources().getColor(R.color.black4));
            tab6.setTextColor(getActivity().getResources().getColor(R.color.black4));
            img5.setVisibility(View.GONE);
            img6.setVisibility(View.GONE);
            img3.setVisibility(View.VISIBLE);
            img2.setVisibility(View.GONE);
            img1.setVisibility(View.GONE);
            img4.setVisibility(View.GONE);
        }

        tab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab4.setTextColor(getActivity().getResources().getColor(R.color.login_bgcolor));
                tab2.setTextColor(getActivity().getResources().getColor(R.color.black4));
                tab1.setTextColor(getActivity().getResources().getColor(R.color.black4));
                tab3.setTextColor(getActivity().getResources().getColor(R.color.black4));
                tab5.setTextColor(getActivity().getResources().getColor(R.color.black4));
                tab6.setTextColor(getActivity().getResources().getColor(R.color.black4));
                img5.setVisibility(View.GONE);
                img6.setVisibility(View.GONE);
                img4.setVisibility(View.VISIBLE);
                img2.setVisibility(View.GONE);
                img1.setVisibility(View.GONE);
                img3.setVisibility(View.GONE);
                adapter.clear();
                page = 1;
                getdata(0, 3);
                position = 4;
                shizan.dismiss();
            }
        });
        if (position == 4) {
            tab4.setTextColor(getActivity().getResources().getColor(R.color.login_bgcolor));
            tab2.setTextColor(getActivity().getResources().getColor(R.color.black4));
            tab1.setTextColor(getActivity().getResources().getColor(R.color.black4));
            tab3.setTextColor(getActivity().getResources().getColor(R.color.black4));
            tab5.setTextColor(getActivity().getResources().getColor(R.color.black4));
            tab6.setTextColor(getActivity().getResources().getColor(R.color.black4));
            img5.setVisibility(View.GONE);
            img6.setVisibility(View.GONE);
            img4.setVisibility(View.VISIBLE);
            img2.setVisibility(View.GONE);
            img1.setVisibility(View.GONE);
            img3.setVisibility(View.GONE);
        }

        tab5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab5.setTextColor(getActivity().getResources().getColor(R.color.login_bgcolor));
                tab2.setTextColor(getActivity().getResources().getColor(R.color.black4));
                tab1.setTextColor(getActivity().getResources().getColor(R.color.black4));
                tab3.setTextColor(getActivity().getResources().getColor(R.color.black4));
                tab4.setTextColor(getActivity().getResources().getColor(R.color.black4));
                tab6.setTextColor(getActivity().getResources().getColor(R.color.black4));
                img4.setVisibility(View.GONE);
                img6.setVisibility(View.GONE);
                img5.setVisibility(View.VISIBLE);
                img2.setVisibility(View.GONE);
                img1.setVisibility(View.GONE);
                img3.setVisibility(View.GONE);
                adapter.clear();
                page = 1;
                getdata(0, 3);
                position = 5;
                shizan.dismiss();
            }
        });
        if (position == 5) {
            tab5.setTextColor(getActivity().getResources().getColor(R.color.login_bgcolor));
            tab2.setTextColor(getActivity().getResources().getColor(R.color.black4));
            tab1.setTextColor(getActivity().getResources().getColor(R.color.black4));
            tab3.setTextColor(getActivity().getResources().getColor(R.color.black4));
            tab4.setTextColor(getActivity().getResources().getColor(R.color.black4));
            tab6.setTextColor(getActivity().getResources().getColor(R.color.black4));
            img4.setVisibility(View.GONE);
            img6.setVisibility(View.GONE);
            img5.setVisibility(View.VISIBLE);
            img2.setVisibility(View.GONE);
            img1.setVisibility(View.GONE);
            img3.setVisibility(View.GONE);
        }
        tab6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab6.setTextColor(getActivity().getResources().getColor(R.color.login_bgcolor));
                tab2.setTextColor(getActivity().getResources().getColor(R.color.black4));
                tab1.setTextColor(getActivity().getResources().getColor(R.color.black4));
                tab3.setTextColor(getActivity().getResources().getColor(R.color.black4));
                tab5.setTextColor(getActivity().getResources().getColor(R.color.black4));
                tab4.setTextColor(getActivity().getResources().getColor(R.color.black4));
                img5.setVisibility(View.GONE);
                img4.setVisibility(View.GONE);
                img6.setVisibility(View.VISIBLE);
                img2.setVisibility(View.GONE);
                img1.setVisibility(View.GONE);
                img3.setVisibility(View.GONE);
                adapter.clear();
                page = 1;
                getdata(0, 3);
                position = 6;
                shizan.dismiss();
            }
        });
        if (position == 6) {
            tab6.setTextColor(getActivity().getResources().getColor(R.color.login_bgcolor));
            tab2.setTextColor(getActivity().getResources().getColor(R.color.black4));
            tab1.setTextColor(getActivity().getResources().getColor(R.color.black4));
            tab3.setTextColor(getActivity().getResources().getColor(R.color.black4));
            tab5.setTextColor(getActivity().getResources().getColor(R.color.black4));
            tab4.setTextColor(getActivity().getResources().getColor(R.color.black4));
            img5.setVisibility(View.GONE);
            img4.setVisibility(View.GONE);
            img6.setVisibility(View.VISIBLE);
            img2.setVisibility(View.GONE);
            img1.setVisibility(View.GONE);
            img3.setVisibility(View.GONE);
        }


        // An empty background together with outside touch lets a tap outside the window dismiss
        // it, and focusable lets the back key close it.
        shizan.setBackgroundDrawable(new BitmapDrawable());
        shizan.setFocusable(true);
        shizan.setTouchable(true);
        shizan.setOutsideTouchable(true);
        shizan.setDarkStyle(-1);
        // The dim colour uses #AARRGGBB form: black with partial alpha.
        shizan.setDarkColor(Color.parseColor("#a0000000"));
        shizan.resetDarkPosition();
        shizan.darkBelow(firstnume);
        shizan.showAsDropDown(firstnume, 0, 0);
    }

    /**
     * Follows the same pattern as initdialog, with three rows that send orders 0, 2 and 3, store
     * positions 1 to 3 and again omit typeId.
     */
    private void showOder() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View view = inflater.inflate(R.layout.orderlayout, null);
        oderpopuwindow = new BackgroundDarkPopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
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
                page = 1;
                getdata(0, 0);
                position = 1;
                oderpopuwindow.dismiss();
            }
        });
        // Only positions 1 to 3 are restored here. A position stored by rows 4 to 6 of the six-row
        // popup matches none of these checks.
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
                page = 1;
                getdata(0, 2);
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
                page = 1;
                getdata(0, 3);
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


        // Configured and shown the same way as the six-row popup, anchored to firstnume.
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
     * Nothing is needed on state changes, because load-more is triggered from onScroll.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first 10, visible 5 and total 15 give a last index of 14, and 10 + 5 == 15, so
        // load-more starts. Further scroll events that keep 14 as the last index do nothing.
        if (lastvisoable != firstVisibleItem + visibleItemCount - 1) {
            lastvisoable = firstVisibleItem + visibleItemCount - 1;
            // This is true when the last visible row is the last item, which includes the footer
            // and header rows the list adds. Each time this index changes while the end is
            // reached, the list's load-more runs, which does nothing while a load-more is under
            // way, so a pull at the end doesn't advance page a second time.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                mylistview.startLoadMore();
            }
        }
    }
}
