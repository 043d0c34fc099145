/*
 * Shows a pull-to-refresh list of posts fetched five at a time from /gonglue/lists, with two
 * dropdown popups that restart the list with a chosen order value. A full load first posts to
 * /gonglue/type and may store a type id in MXId. It then clears the adapter and requests page 1
 * with that id. Later pages reuse curType and curOder, which hold the arguments of the last
 * getdata() call. Paging comes from two places, onScroll reaching the end of the list and the
 * XListView load-more callback, and the shared loading flag makes each of them skip paging while
 * it is set.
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
 * Registers itself as the list's item-click, refresh/load-more and scroll listener, and as the
 * click listener for GETbt, allhearo and oder; all of this is wired in init().
 */
public class GNMXFragment extends Fragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener,View.OnClickListener,AbsListView.OnScrollListener{
    /**
     * Kept across view teardown: onCreateView inflates it only the first time, and onDestroyView
     * detaches it from its parent so the same instance can be returned and attached again.
     */
    private View rootView;
    /**
     * Created in init(), so it is null until onActivityCreated has run; setUserVisibleHint checks
     * for that null before reading the row count.
     */
    HomeGNListviewAdapter adapter;
    @ViewInject(R.id.gn_listview)
    private XListView mylistview;
    @ViewInject(R.id.gonlue_getnetbt)
    private Button GETbt;
    @ViewInject(R.id.toplayout)
    private LinearLayout Toplayout;
    @ViewInject(R.id.firstmenue)
    private TextView firstnume;
    @ViewInject(R.id.allhero_tapimg)
    private ImageView Allhero_Tab;
    @ViewInject(R.id.paixu_tapimg)
    private ImageView Paixu_Tab;
    @ViewInject(R.id.quanbuhearo)
    private TextView allhearo;
    @ViewInject(R.id.gonlue_nonetlayout)
    private RelativeLayout nonet;
    private BackgroundDarkPopupWindow shizan;
    @ViewInject(R.id.paixu)
    private TextView oder;
    private BackgroundDarkPopupWindow oderpopuwindow;
    /**
     * Stays 0 until a type response is parsed, and keeps its last value when a later parse fails;
     * only loadFirstPage reads it.
     */
    private int MXId;
    /**
     * Number of the popup row picked last: 1 to 6, or 0 before any pick. Both popups read and
     * write it, so after order row 2 is picked, the first popup opens with its tab2 highlighted.
     * After tab5 is picked, none of the order popup's three checks match and no row is
     * highlighted.
     */
    private int position;

    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs the
     * fragment, so the delayed runnable runs on that thread.
     */
    private Handler handler=new Handler();
    /**
     * One shared Runnable instance, posted from setUserVisibleHint, that starts a full load.
     */
    private Runnable runnable=new Runnable() {
        @Override
        public void run() {
            LoadData();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated with a null parent, so nothing is attached here; the returned view is added
            // to the container by the fragment machinery.
            rootView = inflater.inflate(R.layout.gnherotype, null);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binds every @ViewInject field from the inflated view; init() and LoadData() dereference
        // those fields, so this call must come first.
        ViewUtils.inject(this, getView());
        // The top layout is hidden for this screen and never shown again by this class.
        Toplayout.setVisibility(View.GONE);
        init();
    }

    /**
     * Starts the type request. The list is cleared and its first page requested once the type
     * response comes back, so the request uses the MXId from that response; if none could be read
     * it keeps the earlier value, and 0 sends no typeId.
     */
    private void LoadData(){
        // When offline, no request is sent and the adapter keeps whatever rows it already holds;
        // only the no-network layout is shown.
        if (NetUtil.isNetworkConnected(getActivity())) {
            getTypedata();
            nonet.setVisibility(View.GONE);

        } else {
            nonet.setVisibility(View.VISIBLE);

        }

    }
    /**
     * Runs each time the fragment becomes visible to the user and schedules a load while the list
     * is empty, so a switch back keeps the rows, order and filter shown. The 200 ms delay lets
     * onActivityCreated() inject the views before LoadData() touches nonet.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both the hint and the row count are checked, so a page that already has rows is not
        // reloaded when it becomes visible again.
        if (getUserVisibleHint() && (adapter==null || adapter.getCount()==0)){
            handler.postDelayed(runnable,200);
        }
    }
    /**
     * The adapter starts with an empty list; every response is appended to it, and
     * adapter.clear() in the popups and before a first-page load empties it.
     */
    private void init(){
        // The adapter is given this list at construction and later rows are appended through
        // adddatas().
        List<HomePostData> list=new ArrayList<>();
        adapter=new HomeGNListviewAdapter(list,getActivity());
        mylistview.setAdapter(adapter);
        // Pull-to-refresh and load-more both call back into onRefresh() and onLoadMore() through
        // the listener set just below.
        mylistview.setPullRefreshEnable(true);
        mylistview.setPullLoadEnable(true);
        mylistview.setXListViewListener(this);
        mylistview.setOnItemClickListener(this);
        GETbt.setOnClickListener(this);
        allhearo.setOnClickListener(this);
        oder.setOnClickListener(this);
        mylistview.setOnScrollListener(this);
        // The first popup's label is set from code, not from the layout.
        allhearo.setText("全部地图");
    }

    /**
     * Posts one page request and appends whatever comes back. The page number is read from the
     * page field at send time, so callers set or advance page before calling. For example,
     * getdata(0, 2) with page 1 sends order=2, page=1 and limit=5 and no typeId.
     */
    private void getdata(int typeid , int oder) {
        HttpUtils utils= HttpHelper.xutil();
        RequestParams params= ApiUtil.initApiHeader();
        // Recorded so onScroll() and onLoadMore() request the next page with the same type and
        // order as this request.
        curType=typeid;
        curOder=oder;
        // Set before sending, so a scroll that reaches the list end while this request is open
        // does not start another page.
        loading=true;
        // typeId is sent only for a non-zero id; order, page and limit 5 are sent in both
        // branches.
        if(typeid!=0) {
            params.addBodyParameter("typeId", "" + typeid);
            params.addBodyParameter("order","" + oder);
            params.addBodyParameter("page", "" + page);
            params.addBodyParameter("limit", "5");


        }else {
            params.addBodyParameter("order","" + oder);
            params.addBodyParameter("page", "" + page);
            params.addBodyParameter("limit", "5");
        }
        // The xUtils callbacks run after the response arrives, so the append below can happen
        // after other requests have started.
        utils.send(HttpRequest.HttpMethod.POST, ApiUtil.getapi("/gonglue/lists"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Cleared before parsing, so a body that fails to parse still lets paging resume.
                loading=false;
                try {
                    LogUtils.d(responseInfo.result);
                    // A null content or postData makes the next lines throw; the catch then leaves
                    // the adapter unchanged.
                    HomeData gnEntity=new Gson().fromJson(responseInfo.result, HomeData.class);
                    List<HomePostData> datas=gnEntity.getContent().postData;
                    // Rows are appended, not replaced; a fresh list depends on adapter.clear() and
                    // page=1 being done by the caller before getdata().
                    adapter.adddatas(datas);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure, the adapter and page are left unchanged and only the server message
                // is logged.
                loading=false;
                Log.e("FAILURE", s);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the cached view from its old parent is what allows onCreateView to hand back
        // the same view the next time.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }



    /**
     * Fetches the type list before the first page; the list request is started only from within
     * this callback.
     */
    private void getTypedata() {
        HttpUtils utils = HttpHelper.xutil();
        RequestParams params = ApiUtil.initApiHeader();
        utils.send(HttpRequest.HttpMethod.POST, ApiUtil.getapi("/gonglue/type"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The raw type response body is written to the error log under the tag "type".
                Log.e("type", responseInfo.result);
                try {
                    HeroTypeEntity json = new Gson().fromJson(responseInfo.result, HeroTypeEntity.class);
                    // The id is read from the fifth child of the second content entry. If there
                    // are fewer entries, a null field or a non-numeric typeId, an exception goes
                    // to the catch and MXId is not changed.
                    HeroTypeContent  heroTypeContent = json.content.get(1);
                    List<HeroChild> child = heroTypeContent.child;
                    MXId=Integer.valueOf(child.get(4).typeId);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Called after the try/catch, so the first page is requested whether or not the id
                // could be parsed.
                loadFirstPage();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed type request still loads the first page, using whatever MXId already
                // holds.
                loadFirstPage();
            }
        });
    }

    private void loadFirstPage(){
        // page must be reset before getdata() reads it, and the adapter cleared first so the
        // response is appended to an empty list.
        page=1;
        adapter.clear();
        // The order argument is fixed at 1 here.
        getdata(MXId,1);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id, not the position, is cast to int and passed to the adapter to look up the
        // article id and type sent as extras.
        Intent intent=new Intent(getActivity(), ArticleDetailActivity.class);
        intent.putExtra("ArticleId",adapter.getId((int) id));
        intent.putExtra("Articletype",adapter.gettype((int) id));
        startActivity(intent);
    }

    /**
     * Waits 2 s, then reloads and hides the refresh header. LoadData() starts again from page 1
     * on a cleared list.
     */
    @Override
    public void onRefresh() {
        // A new Handler is created per refresh; the 2 s delay happens before the request starts,
        // not after it ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadData();
                // Hidden as soon as the load has been started, while the data request is still in
                // flight.
                mylistview.stopRefresh();

            }
        }, 2000);

    }

    /**
     * Advances the page before loading so the request asks for the next 5 items with the last type
     * and order, unless a page request is already running; the footer is hidden right after the
     * request starts, not when it ends.
     */
    @Override
    public void onLoadMore() {
        // Captured before loading is set, so a call that arrives while a request is running shows
        // and hides the footer without changing the page. Example: loading false, advance true,
        // page 2 becomes 3 after the delay.
        final boolean advance=!loading;
        // Setting the flag at once stops onScroll() from paging during the 2 s wait.
        loading=true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(advance) {
                    page++;
                    getdata(curType,curOder);
                }
                // Runs whether or not a page was requested.
                mylistview.stopLoadMore();

            }
        }, 2000);
    }

    /**
     * Views are compared by identity. GETbt, allhearo and oder are registered with this listener
     * in init().
     */
    @Override
    public void onClick(View v) {
        // Checked with a separate if, so a GETbt click also falls through the two checks below;
        // neither matches it.
        if(v==GETbt){
            LoadData();
        }
        if(v==allhearo){
            // Highlights the tapped header and its arrow and resets the other header before the
            // popup opens.
            allhearo.setTextColor(getActivity().getResources().getColor(R.color.login_bgcolor));
            oder.setTextColor(getActivity().getResources().getColor(R.color.black4));
            Allhero_Tab.setImageResource(R.mipmap.selected_sanjiao);
            Paixu_Tab.setImageResource(R.mipmap.sanjiao);
            // The popup is built anew on each tap; see initdialog().
            initdialog();
        }else if(v==oder){
            oder.setTextColor(getActivity().getResources().getColor(R.color.login_bgcolor));
            allhearo.setTextColor(getActivity().getResources().getColor(R.color.black4));
            Allhero_Tab.setImageResource(R.mipmap.sanjiao);
            Paixu_Tab.setImageResource(R.mipmap.selected_sanjiao);
            showOder();
        }
    }

    /**
     * Builds and shows the first dropdown with six rows. Each row click highlights only that row,
     * clears the list, resets page to 1 and calls getdata(0, order), so MXId is not sent. Row 1
     * sends order 0, row 2 sends 2, and rows 3 to 6 all send 3. The click then stores the row
     * number in position and closes the popup.
     */
    private void initdialog(){
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view= inflater.inflate(R.layout.shizhanlayout, null);
        // A new window and view are created on every call, so highlight state comes only from
        // position and not from an earlier popup.
        shizan=new BackgroundDarkPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final TextView tab1=(TextView)view.findViewById(R.id.shizanoder_text);
        final TextView tab2=(TextView)view.findViewById(R.id.shizanoder_text2);
        final TextView tab3=(TextView)view.findViewById(R.id.shizanoder_text3);
        final TextView tab4=(TextView)view.findViewById(R.id.shizanoder_text4);
        final TextView tab5=(TextView)view.findViewById(R.id.shizanoder_text5);
        final TextView tab6=(TextView)view.findViewById(R.id.shizanoder_text6);
        final ImageView img1=(ImageView) view.findViewById(R.id.shizanoder_img);
        final ImageView img2=(ImageView) view.findViewById(R.id.shizanoder_img2);
        final ImageView img3=(ImageView) view.findViewById(R.id.shizanoder_img3);
        final ImageView img4=(ImageView) view.findViewById(R.id.shizanoder_img4);
        final ImageView img5=(ImageView) view.findViewById(R.id.shizanoder_img5);
        final ImageView img6=(ImageView) view.findViewById(R.id.shizanoder_img6);
        // Row 1: requests order 0 with no typeId.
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
                // The clear and page reset come before getdata() so the new first page is not
                // appended to old rows or sent with a stale page number.
                adapter.clear();
                page=1;
                getdata(0,0);
                position=1;
                shizan.dismiss();
            }
        });
        // Restores the highlight of the row picked last; when position is 0, all six rows keep
        // their layout colors and icons.
        if(position==1){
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

        // Row 2: requests order 2 with no typeId.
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
                page=1;
                getdata(0,2);
                position=2;
                shizan.dismiss();

            }
        });
        if(position==2){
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
        // Row 3: requests order 3 with no typeId.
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
                page=1;
                getdata(0,3);
                position=3;
                shizan.dismiss();

            }
        });
        if(position==3){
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
        // Row 4: also requests order 3; it differs from row 3 only in the position stored and the
        // row highlighted.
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
                page=1;
                getdata(0,3);
                position=4;
                shizan.dismiss();

            }
        });
        if(position==4){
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
        // Row 5: requests order 3 and stores position 5.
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
                page=1;
                getdata(0,3);
                position=5;
                shizan.dismiss();

            }
        });
        if(position==5){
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
        // Row 6: requests order 3 and stores position 6.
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
                page=1;
                getdata(0,3);
                position=6;
                shizan.dismiss();

            }
        });
        if(position==6){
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
        // On PopupWindow, an empty BitmapDrawable background together with
        // setOutsideTouchable(true) lets a tap outside the popup dismiss it.
        shizan.setBackgroundDrawable(new BitmapDrawable());
        shizan.setFocusable(true);
        shizan.setTouchable(true);
        shizan.setOutsideTouchable(true);
        // Style -1 and a translucent black color are handed to BackgroundDarkPopupWindow;
        // darkBelow() is given the same view the popup drops down from.
        shizan.setDarkStyle(-1);
        shizan.setDarkColor(Color.parseColor("#a0000000"));
        shizan.resetDarkPosition();
        shizan.darkBelow(firstnume);
        // Opens directly under firstnume with no offset.
        shizan.showAsDropDown(firstnume, 0, 0);

    }
    /**
     * Builds and shows the order dropdown with three rows, using the same steps as initdialog().
     * Row 1 sends order 0, row 2 sends 2 and row 3 sends 3, all with typeId 0. The click stores 1,
     * 2 or 3 in the position field shared with the first popup.
     */
    private void showOder(){
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view= inflater.inflate(R.layout.orderlayout, null);
        oderpopuwindow=new BackgroundDarkPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final TextView tab1=(TextView)view.findViewById(R.id.oder_text);
        final TextView tab2=(TextView)view.findViewById(R.id.oder_text2);
        final TextView tab3=(TextView)view.findViewById(R.id.oder_text3);
        final ImageView img1=(ImageView) view.findViewById(R.id.oder_img);
        final ImageView img2=(ImageView) view.findViewById(R.id.oder_img2);
        final ImageView img3=(ImageView) view.findViewById(R.id.oder_img3);
        // Row 1: clears the list and requests page 1 with order 0.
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
                page=1;
                getdata(0,0);
                position=1;
                oderpopuwindow.dismiss();
            }
        });
        // Restores the last pick only for positions 1 to 3; positions 4 to 6 from the first popup
        // leave every row unhighlighted.
        if(position==1){
            tab1.setTextColor(getActivity().getResources().getColor(R.color.login_bgcolor));
            tab2.setTextColor(getActivity().getResources().getColor(R.color.black4));
            tab3.setTextColor(getActivity().getResources().getColor(R.color.black4));
            img1.setVisibility(View.VISIBLE);
            img2.setVisibility(View.GONE);
            img3.setVisibility(View.GONE);
        }

        // Row 2: clears the list and requests page 1 with order 2.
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
                page=1;
                getdata(0,2);
                position=2;
                oderpopuwindow.dismiss();

            }
        });
        if(position==2){
            tab2.setTextColor(getActivity().getResources().getColor(R.color.login_bgcolor));
            tab1.setTextColor(getActivity().getResources().getColor(R.color.black4));
            tab3.setTextColor(getActivity().getResources().getColor(R.color.black4));
            img2.setVisibility(View.VISIBLE);
            img1.setVisibility(View.GONE);
            img3.setVisibility(View.GONE);
        }
        // Row 3: clears the list and requests page 1 with order 3.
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
                page=1;
                getdata(0,3);
                position=3;
                oderpopuwindow.dismiss();

            }
        });
        if(position==3){
            tab3.setTextColor(getActivity().getResources().getColor(R.color.login_bgcolor));
            tab2.setTextColor(getActivity().getResources().getColor(R.color.black4));
            tab1.setTextColor(getActivity().getResources().getColor(R.color.black4));
            img3.setVisibility(View.VISIBLE);
            img2.setVisibility(View.GONE);
            img1.setVisibility(View.GONE);
        }
        // Same popup setup as initdialog(): dismiss on outside touch, dark overlay below
        // firstnume, dropdown at offset 0,0.
        oderpopuwindow.setBackgroundDrawable(new BitmapDrawable());
        oderpopuwindow.setFocusable(true);
        oderpopuwindow.setTouchable(true);
        oderpopuwindow.setOutsideTouchable(true);
        oderpopuwindow.setDarkStyle(-1);
        oderpopuwindow.setDarkColor(Color.parseColor("#a0000000"));
        oderpopuwindow.resetDarkPosition();
        oderpopuwindow.darkBelow(firstnume);
        oderpopuwindow.showAsDropDown(firstnume,0,0);
    }
    /**
     * Index of the last visible row at the previous onScroll call; it starts at 0.
     */
    private int lastvisoable;
    /**
     * Next page to request; reset to 1 by every fresh load, raised by one for each extra page.
     */
    private int page =1;
    /**
     * Type id of the last request; 0 until getdata() first runs.
     */
    private int curType;
    /**
     * Order of the last request; it starts at 1, the same order loadFirstPage uses.
     */
    private int curOder =1;
    /**
     * True from the start of a getdata() request until its success or failure callback, and during
     * onLoadMore's 2 s wait.
     */
    private boolean loading;
    /**
     * Present only to satisfy AbsListView.OnScrollListener; scroll state changes are ignored.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {


    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The end-of-list test runs only when the index of the last visible row changes. For
        // example, first 3 and count 5 give index 7, so repeated callbacks with the same values do
        // nothing.
        if (lastvisoable != firstVisibleItem + visibleItemCount - 1) {
            lastvisoable = firstVisibleItem + visibleItemCount - 1;
            // load the next page once the end of the list comes into view
            if (firstVisibleItem + visibleItemCount == totalItemCount && adapter.getCount() > 0 && !loading) {
                // Loads the next page with the type and order of the last request, unless the list
                // has no rows yet or a page request is already running.
                page++;
                // With first 3, count 5 and total 8, the sum equals the total, so page goes from 1
                // to 2 and the request reuses the stored type and order.
                getdata(curType,curOder);
            }
        }
    }
}
