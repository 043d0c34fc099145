/*
 * Shows a paged list of posts fetched over HTTP, with two drop-down popups that re-query the list
 * using a different order value. Loading starts when the fragment becomes visible with an empty
 * adapter. On the first load LoadData asks the "/gonglue/type" endpoint for a type id and keeps it
 * in goldid, then calls getdata. getdata posts the type, order, page and a limit of 5 to
 * "/gonglue/lists" and appends the parsed posts to the adapter. The page, lasttypeid and lastoder
 * fields are shared by the refresh, load-more, scroll and popup paths, so each path sets page
 * before a request goes out.
 */
package com.nordeno.glwzry.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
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
 * Acts as its own listener for row clicks, pull gestures, button clicks and scrolling. init
 * registers it for each of these once the views are injected, so none of these callbacks fire
 * before onActivityCreated.
 */
public class GNGoldFragment extends Fragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener, View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * Filled by ViewUtils.inject in onActivityCreated, like every field tagged with ViewInject
     * here. It stays null until then, so any code that touches it has to run after that callback.
     */
    @ViewInject(R.id.gn_listview)
    private XListView mylistview;
    /**
     * Inflated once and kept across view re-creation. onCreateView returns this same tree each
     * time, so the injected view fields keep pointing into it.
     */
    private View rootView;
    @ViewInject(R.id.gonlue_getnetbt)
    private Button GETbt;
    /**
     * LoadData shows this layout when there is no network and hides it when there is. GETbt sits
     * inside it and retries the load.
     */
    @ViewInject(R.id.gonlue_nonetlayout)
    private RelativeLayout nonet;
    /**
     * Created by init with an empty list. getdata appends into it, while refresh and the popup
     * rows clear it. It is null until init runs, which is why setUserVisibleHint checks for null.
     */
    HomeGNListviewAdapter adapter;

    /**
     * Main-thread handler used only to post and cancel the delayed first load. Because
     * removeCallbacks runs before each post, repeated visibility changes replace the pending load
     * instead of queueing a second one.
     */
    private Handler handler=new Handler();

    @ViewInject(R.id.toplayout)
    private LinearLayout Toplayout;
    @ViewInject(R.id.quanbuhearo)
    private TextView allhearo;
    @ViewInject(R.id.allherolayout)
    private RelativeLayout herolayout;
    @ViewInject(R.id.paixulayout) private RelativeLayout paixulay;
    @ViewInject(R.id.paixu)private TextView oder;
    @ViewInject(R.id.allhero_tapimg) private ImageView Allhero_Tab;
    @ViewInject(R.id.paixu_tapimg) private ImageView Paixu_Tab;

    /**
     * Anchor for both popups. Each popup drops down below this view, and the darkened area is
     * placed beneath it.
     */
    @ViewInject(R.id.firstmenue) private TextView firstnume;

    //全部地图弹窗
    private BackgroundDarkPopupWindow shizan;

    /**
     * Rebuilt every time the order bar is tapped. The field holds the newest popup, so its row
     * handlers can dismiss it.
     */
    private BackgroundDarkPopupWindow oderpopuwindow;
    /**
     * Holds the last row picked in the map popup, numbered from 1. It is 0 before any choice is
     * made.
     */
    private int position ;//筛选索引
    /**
     * Holds the last row picked in the order popup, numbered from 1. It is 0 before any choice is
     * made.
     */
    private int oderposition;
    /**
     * The type id read from the type endpoint. While it is 0, LoadData fetches the types before
     * the list. If the type response can't be read, it stays 0 and the following getdata call
     * sends no typeId.
     */
    private int goldid;
    /**
     * Index of the last visible row as of the previous onScroll call. onScroll only checks for the
     * end of the list when this index changes, so repeated callbacks over the same rows don't
     * start load-more again.
     */
    private int lastvisoable;
    /**
     * A single shared instance, posted by setUserVisibleHint. Keeping one object lets
     * removeCallbacks cancel an earlier post of it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            LoadData();
        }
    };


    /**
     * 数据加载
     */
    private void LoadData(){
        // Without a connection no request is made. page is not rolled back here, so after a
        // load-more while offline, the retry through GETbt asks for the page that was already
        // advanced.
        if (NetUtil.isNetworkConnected(getActivity())) {
            // getTypedata is asynchronous, so it loads the list itself once its response arrives.
            if (goldid == 0) {
                // The list request follows from the type callback with order 1 and whatever value
                // page holds when the response arrives.
                getTypedata();   //获取type值
            } else {
                // The last type, order and the current page are sent, and results are appended to
                // the adapter without clearing it. Repeated calls add items to the existing list.
                getdata(lasttypeid, lastoder);
            }
            // Hidden as soon as the request is sent, before any response comes back. A failed
            // request then leaves the list as it was, with only a log entry.
            nonet.setVisibility(View.GONE);
        }else {
            nonet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run after ViewUtils.inject, because every view it touches is an injected field. It
     * always installs a new empty adapter, so calling it again would drop the posts already
     * loaded.
     */
    private void init(){
        List<HomePostData> list = new ArrayList<>();
        adapter = new HomeGNListviewAdapter(list,getActivity());
        mylistview.setAdapter(adapter);
        // Both pull gestures reach onRefresh and onLoadMore through the listener set just below.
        mylistview.setPullRefreshEnable(true);
        mylistview.setPullLoadEnable(true);
        mylistview.setXListViewListener(this);
        mylistview.setOnItemClickListener(this);
        GETbt.setOnClickListener(this);
        // The top layout is kept hidden on this screen; onActivityCreated hides it as well.
        Toplayout.setVisibility(View.GONE);
        mylistview.setOnScrollListener(this);
        allhearo.setText("全部地图");
        herolayout.setOnClickListener(this);
        paixulay.setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // After super, getUserVisibleHint returns the new value. A null adapter means init hasn't
        // run yet, and a count of 0 means nothing is loaded. Example: on first display the adapter
        // is null, so a load is posted. When the fragment is shown again after posts have arrived,
        // the count is above 0 and nothing is posted.
        if (this.getUserVisibleHint() && (adapter == null || adapter.getCount() == 0)) {
            // When the fragment becomes visible with an empty list, a load is posted 200 ms later.
            // The delay gives onActivityCreated time to inject the views that LoadData touches.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 200);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the tree isn't attached when it is inflated.
        // onDestroyView detaches it from its container, which lets the same tree be returned when
        // the view is created again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.gnherotype, null);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //xutil注解模式初始化
        ViewUtils.inject(this, getView());
        // Hidden before init runs; init hides it again.
        Toplayout.setVisibility(View.GONE);
        // init creates the adapter that the getdata callback writes into, so it must come before
        // any load that reaches getdata.
        init();
    }

    /**
     * page starts at 1. Refresh and filter or order changes set it back to 1.
     */
    private int page = 1;
    /**
     * The type and order sent by the last getdata call, reused when loading further pages.
     */
    private int lasttypeid;
    /**
     * Starts at 1, the same order getTypedata passes on the first load. getdata overwrites both
     * last fields on every call, so load-more repeats the most recent type and order, including
     * one chosen in a popup.
     */
    private int lastoder = 1;

    /**
     * 根据type和排序方式去加载数据
     * @param typeid 攻略种类id，为0时不按种类筛选
     * @param oder 排序方式
     */
    private void getdata(int typeid,int oder) {

        HttpUtils utils = HttpHelper.xutil();
        RequestParams params = ApiUtil.initApiHeader();
        // Stored before the request is sent, so a load-more started while this request is still
        // pending reuses these same values.
        lasttypeid = typeid;
        lastoder = oder;

        // Both branches send order, page and a limit of 5; typeId is added only when it is
        // non-zero. Example: getdata(0, 2) on page 1 posts order=2, page=1, limit=5 and no typeId.
        if (typeid != 0) {
            params.addBodyParameter("typeId", typeid + "");
            params.addBodyParameter("order", oder + "");
            params.addBodyParameter("limit", "5");
            params.addBodyParameter("page", page + "");
        } else {
            params.addBodyParameter("order", oder + "");
            params.addBodyParameter("page", page + "");
            params.addBodyParameter("limit", "5");
        }

        // The callback appends without looking at page. Any caller that sets page back to 1 must
        // therefore clear the adapter first, as refresh and the popup rows do.
        utils.send(HttpRequest.HttpMethod.POST, ApiUtil.getapi("/gonglue/lists"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    LogUtils.d(responseInfo.result);
                    // If the body can't be parsed, or content is missing, an exception is thrown
                    // and caught below, and the list stays unchanged.
                    HomeData gnEntity = new Gson().fromJson(responseInfo.result, HomeData.class);

                    List<HomePostData> datas = gnEntity.getContent().postData;

                    adapter.adddatas(datas);

                    // Called after adddatas so the list redraws with the appended rows.
                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure only a log line is written. The adapter keeps its rows and page keeps
                // its advanced value.
                Log.e("FAILURE",s);
            }
        });

    }



    //获取type数据
    private void getTypedata(){
        HttpUtils xutil = HttpHelper.xutil();
        RequestParams params = ApiUtil.initApiHeader();
        // The type request carries only the header params from ApiUtil. The response is read by
        // position: the second entry of content, then the third of its children. That child's
        // typeId string becomes goldid.
        xutil.send(HttpRequest.HttpMethod.POST, ApiUtil.getapi("/gonglue/type"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("type",responseInfo.result);
                try {
                    HeroTypeEntity json = new Gson().fromJson(responseInfo.result, HeroTypeEntity.class);
                    HeroTypeContent heroTypeContent = json.content.get(1);
                    List<HeroChild> child = heroTypeContent.child;
                    // If either list is too short, or typeId isn't numeric, the exception is
                    // caught and goldid keeps its earlier value.
                    goldid = Integer.valueOf(child.get(2).typeId);


                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Placed after the try so the list loads whether or not a type was found. With
                // goldid still 0, the request goes out without a typeId.
                getdata(goldid, 1);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("FAILURE",s);
                // A failed type request still loads the list. Because goldid stays 0, the next
                // LoadData asks the type endpoint again.
                getdata(goldid, 1);
            }
        });
    }


    @Override
    public void onDestroyView() {
        // onCreateView hands back this same rootView. Adding a view that already has a parent
        // throws IllegalStateException, so it is detached here first.
        super.onDestroyView();
        //将已经有了父Viewgroup的视图移除
        if(null != rootView) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        // The row id, cast to int, is used as the adapter index for both extras; position is not
        // used.
        Intent intent = new Intent(getActivity(),ArticleDetailActivity.class);
        intent.putExtra("ArticleId", adapter.getId((int) id));
        intent.putExtra("Articletype", adapter.gettype((int) id));
        startActivity(intent);
    }
    @Override
    public void onRefresh() {
        // The 2000 ms delay keeps the refresh header visible. page is reset and the list cleared,
        // so a refresh reloads the first page.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // page is reset and the adapter cleared before LoadData, so the first page
                // replaces the old rows instead of being appended after them. stopRefresh runs
                // right after the request is sent, not when the response arrives.
                page = 1;
                adapter.clear();
                LoadData();
                mylistview.stopRefresh();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        // The delay is posted on a new main-thread Handler each time, so two quick pulls can each
        // advance page.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // page advances before the request is sent. Example: with page 1 loaded, one
                // load-more requests page 2 using lasttypeid and lastoder. Offline, the increment
                // still happens.
                page++;

                LoadData();
                // Runs right after the request is sent, so the footer stops before the new rows
                // arrive.
                mylistview.stopLoadMore();
            }
        }, 2000);

    }

    @Override
    public void onClick(View v) {
        // Retries with the current page, type and order.
        if (v==GETbt){
            LoadData();
        }
        // Tapping a bar highlights its own label and arrow and dims the other bar's. It then
        // builds a fresh popup, so the previous choice carries over only through position or
        // oderposition.
        if (v == herolayout){
            allhearo.setTextColor(getActivity().getResources().getColor(R.color.login_bgcolor));
            oder.setTextColor(getActivity().getResources().getColor(R.color.black4));
            Allhero_Tab.setImageResource(R.mipmap.selected_sanjiao);
            Paixu_Tab.setImageResource(R.mipmap.sanjiao);
            initdialog();
        }else if (v == paixulay){
            oder.setTextColor(getActivity().getResources().getColor(R.color.login_bgcolor));
            allhearo.setTextColor(getActivity().getResources().getColor(R.color.black4));
            Allhero_Tab.setImageResource(R.mipmap.sanjiao);
            Paixu_Tab.setImageResource(R.mipmap.selected_sanjiao);
            showOder();
        }
    }


    //全部地图布局
    private void initdialog(){
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.shizhanlayout, null);
        // 创建一个PopuWidow对象
        shizan = new BackgroundDarkPopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // The six rows follow one pattern. Each click handler highlights its row and shows its
        // image, hides the other five, clears the adapter, sets page to 1, calls getdata with type
        // 0 and an order value, records its row in position and dismisses the popup. Row 1 sends
        // order 0, row 2 sends order 2, and rows 3 to 6 send order 3. After each handler, an
        // if-block repaints that row when position already names it.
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
        // Type 0 makes getdata leave out typeId, so a choice here queries without goldid, and
        // later load-more pages keep that setting through lasttypeid.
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
                // Clearing and resetting page before getdata makes the new results replace the
                // list rather than follow the old rows.
                adapter.clear();
                page = 1;
                getdata(0,0);
                // position decides which row is highlighted when this popup opens again.
                position = 1 ;
                shizan.dismiss();
            }
        });
        // These blocks run while the popup is being built. With position still 0 none of them
        // runs, so the rows keep their inflated look.
        if (position == 1){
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
                getdata(0,2);
                position = 2;
                shizan.dismiss();
            }
        });
        if (position == 2){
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
                getdata(0, 3);
                position = 3;
                shizan.dismiss();
            }
        });
        if (position == 3){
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
                // Rows 3 to 6 send the same request; only the value stored in position differs,
                // which changes only the row highlighted next time.
                getdata(0, 3);
                position = 4;
                shizan.dismiss();
            }
        });
        if (position == 4){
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
        if (position == 5){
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
        if (position == 6){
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

        // An empty BitmapDrawable gives the window a background. On older Android versions, a
        // PopupWindow without one doesn't close on outside touches or the back key.
        shizan.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击弹窗外部时消失
        shizan.setFocusable(true);
        shizan.setTouchable(true);
        shizan.setOutsideTouchable(true);
        // 设置弹窗下方的遮罩颜色
        shizan.setDarkStyle(-1);
        shizan.setDarkColor(Color.parseColor("#a0000000"));
        // The dark area is placed relative to firstnume, the same view the popup drops from,
        // before showAsDropDown displays it.
        shizan.resetDarkPosition();
        shizan.darkBelow(firstnume);

        //设置弹窗位置
        shizan.showAsDropDown(firstnume, 0, 0);

    }


    //排序布局
    private void showOder(){
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.orderlayout, null);
        // 创建一个PopuWidow对象
        oderpopuwindow = new BackgroundDarkPopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // Three rows follow the same pattern as the map popup. Row 1 sends order 0, row 2 order 2
        // and row 3 order 3, each with type 0 and page reset to 1. oderposition records the chosen
        // row.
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
                // Sends the same request as the first row of the map popup. Only which stored
                // index changes tells the two apart.
                getdata(0, 0);
                oderposition = 1;
                oderpopuwindow.dismiss();
            }
        });
        // oderposition holds only choices from this popup, so the map popup does not affect the
        // row highlighted here.
        if (oderposition == 1){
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
                oderposition = 2;
                oderpopuwindow.dismiss();
            }
        });
        if (oderposition == 2){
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
                oderposition = 3;
                oderpopuwindow.dismiss();
            }
        });
        if (oderposition == 3){
            tab3.setTextColor(getActivity().getResources().getColor(R.color.login_bgcolor));
            tab2.setTextColor(getActivity().getResources().getColor(R.color.black4));
            tab1.setTextColor(getActivity().getResources().getColor(R.color.black4));
            img3.setVisibility(View.VISIBLE);
            img2.setVisibility(View.GONE);
            img1.setVisibility(View.GONE);
        }

        // Same window setup as the map popup: background, outside-touch dismissal, dark area under
        // firstnume, and a drop-down from that view.
        oderpopuwindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击弹窗外部时消失
        oderpopuwindow.setFocusable(true);
        oderpopuwindow.setTouchable(true);
        oderpopuwindow.setOutsideTouchable(true);
        // 设置弹窗下方的遮罩颜色
        oderpopuwindow.setDarkStyle(-1);
        oderpopuwindow.setDarkColor(Color.parseColor("#a0000000"));
        oderpopuwindow.resetDarkPosition();
        oderpopuwindow.darkBelow(firstnume);

        //设置弹窗位置
        oderpopuwindow.showAsDropDown(firstnume, 0, 0);

    }



    /**
     * Left empty; it exists because OnScrollListener requires it, and all paging logic is in
     * onScroll.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The index of the last visible row is firstVisibleItem + visibleItemCount - 1. Example:
        // rows 5 to 9 visible gives 9; the end check runs only when 9 differs from the stored
        // value.
        if (lastvisoable != firstVisibleItem + visibleItemCount - 1) {
            lastvisoable = firstVisibleItem + visibleItemCount - 1;
            // 滑到列表底部时加载下一页
            if (firstVisibleItem + visibleItemCount == totalItemCount && adapter.getCount() > 0) {
                // The list's own load-more runs, which does nothing while one is under way, so a
                // pull at the end doesn't advance page a second time.
                mylistview.startLoadMore();
            }
        }
    }
}
