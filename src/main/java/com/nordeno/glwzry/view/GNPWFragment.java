/*
 * Shows a paged, pull-to-refresh list of posts from the /gonglue/lists endpoint for a fixed type
 * id, and opens a detail screen when an item is tapped. After the views are injected, init wires
 * up the list and its listeners, and LoadData either fetches from the network or falls back to
 * cached JSON. The page field is state shared by all of these steps: refresh resets it to 1 and
 * empties the adapter, load-more raises it, and a failed later page lowers it again. A successful
 * first page is cached under the key "GNPWFragment", the same key the offline path reads. Each
 * resume also reports an analytics event.
 */
package com.nordeno.glwzry.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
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
import com.nordeno.glwzry.activity.VideoDetailActivity;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.HeroChild;
import com.nordeno.glwzry.entity.HeroTypeContent;
import com.nordeno.glwzry.entity.HeroTypeEntity;
import com.nordeno.glwzry.entity.HomeData;
import com.nordeno.glwzry.entity.HomePostData;
import com.nordeno.glwzry.presenter.GNHeroXrcleAdapter;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.LruJsonCache;
import com.nordeno.glwzry.util.NetUtil;
import com.jcodecraeer.xrecyclerview.ArrowRefreshHeader;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 *  游戏攻略类页面
 */

public class GNPWFragment extends Fragment implements View.OnClickListener,XRecyclerView.LoadingListener,GNHeroXrcleAdapter.OnItemClickLitener{
    /**
     * Error panel holding the retry button; shown when a first page fails or when neither cache
     * holds any JSON.
     */
    @ViewInject(R.id.gonlue_nonetlayout)
    private RelativeLayout nonet;

    @ViewInject(R.id.firstmenue)
    private TextView firstnume;

    @ViewInject(R.id.quanbuhearo)
    private TextView allhearo;
    @ViewInject(R.id.paixu)
    private TextView oder;

    @ViewInject(R.id.allhero_tapimg)
    private ImageView Allhero_Tab;
    @ViewInject(R.id.paixu_tapimg)
    private ImageView Paixu_Tab;

    @ViewInject(R.id.gonlue_getnetbt)
    private Button GETbt;

    @ViewInject(R.id.toplayout)
    private LinearLayout Toplayout;

    @ViewInject(R.id.allherolayout)
    private RelativeLayout herolayout;
    @ViewInject(R.id.paixulayout)
    private RelativeLayout paixulay;

    /**
     * Post list; its pull-refresh and load-more callbacks both come back to this fragment.
     */
    @ViewInject(R.id.gn_typelistview)
    private XRecyclerView mylistview;

    /**
     * Set from the type response in getTypedata, while the list request is sent with a fixed id.
     */
    private String typeId;

    /**
     * Page number sent with each list request, starting at 1; getdata's callbacks read the value
     * current when the response arrives, not the value that was sent.
     */
    private int page=1;

    /**
     * Created in init; both the network path and the cache path append to it, so it must exist
     * before LoadData runs.
     */
    GNHeroXrcleAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the annotated fields are bound to this view later, in
        // onActivityCreated.
        View view = inflater.inflate(R.layout.gnherotype,null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binds the @ViewInject fields. init uses those fields, so it must come after this call,
        // and LoadData must come after init because it fills the adapter.
        ViewUtils.inject(this,getView());
        init();
        LoadData();
    }

    private void LoadData() {
        // Online, both requests are queued and the error panel is hidden right away, before any
        // response arrives; offline, the list is rebuilt from the cached response instead.
        if (NetUtil.isNetworkConnected(getActivity())) {
            getTypedata();
            // 5697 is the fixed type id for this screen; the page number comes from the page
            // field.
            getdata(5697,1);
            nonet.setVisibility(View.GONE);
        }else{

            getDataFromCache();
        }
    }

    private void init(){
        List<HomePostData> list =new ArrayList<HomePostData>();
        adapter =new GNHeroXrcleAdapter(list,getActivity());

        // One column in vertical orientation, so the staggered grid lays items out as a plain
        // vertical list.
        StaggeredGridLayoutManager slm=new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);

        mylistview.setLayoutManager(slm);
        mylistview.setAdapter(adapter);

        mylistview.setPullRefreshEnabled(true);//下拉刷新
        mylistview.setLoadingMoreEnabled(true);//加载更多

        mylistview.setRefreshProgressStyle(22);
        mylistview.setLoadingMoreProgressStyle(22);

        ArrowRefreshHeader arrowRefreshHeader = new ArrowRefreshHeader(getActivity());
        mylistview.setRefreshHeader(arrowRefreshHeader);

        ArrowRefreshHeader.friendlyTime(new Date());

        // Routes onRefresh and onLoadMore back to this fragment.
        mylistview.setLoadingListener(this);
        adapter.setOnItemClickLitener(this);

        GETbt.setOnClickListener(this);
        allhearo.setOnClickListener(this);
        oder.setOnClickListener(this);

        allhearo.setText("全部排位");

        herolayout.setOnClickListener(this);
        paixulay.setOnClickListener(this);
        // The top filter bar is hidden, so its two tab layouts are not visible on this screen.
        Toplayout.setVisibility(View.GONE);

    }

    /**
     * Looks in the application's memory cache first, then in the SharedPreferences file
     * "JasonCache", both under the key "GNPWFragment". Either hit is parsed the same way as a live
     * response and appended to the adapter.
     */
    private void getDataFromCache() {
        String jasonFromMenmorycache = MyApplication.getCache().getJasonFromMenmorycache("GNPWFragment");
        if(StringUtils.isNotBlank(jasonFromMenmorycache)){
            HomeData homeData = new Gson().fromJson(jasonFromMenmorycache, HomeData.class);
            adapter.adddatas(homeData.getContent().postData);
            nonet.setVisibility(View.GONE);
        } else {
            // The panel is hidden here and shown again below only when the preferences are blank
            // as well.
            nonet.setVisibility(View.GONE);
            SharedPreferences pref = getActivity().getSharedPreferences("JasonCache",getActivity().MODE_PRIVATE);
            String json = pref.getString("GNPWFragment","");
            if(StringUtils.isNotBlank(json)){
                HomeData homeData = new Gson().fromJson(json, HomeData.class);
                adapter.adddatas(homeData.getContent().postData);
            }else {
                nonet.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Posts one page request and appends its posts to the adapter. When typeid is 0, only page is
     * sent; otherwise typeId is sent too, so 5697 on page 3 sends typeId=5697 and page=3.
     */
    private void getdata(int typeid,int oder) {

        Map<String, String> params = new HashMap<>();
        if (typeid!=0){
            params.put("typeId",""+typeid);
            params.put("page",""+page );
        }else{
            params.put("page",""+page );
        }
        MyOkHttp myOkHttp = MyApplication.getOkhttp();
        myOkHttp.post()
                .url(ApiUtil.getapi("/gonglue/lists", getActivity()))
                .headers(ApiUtil.initAPIHeader(getActivity()))
                .params(params)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    // Any exception from parsing or appending is caught and printed, so a
                    // malformed body never reaches onFailure.
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            LogUtils.d(response.toString());
                            HomeData gnEntity = new Gson().fromJson(response.toString(),HomeData.class);
                            // Only first-page responses with code 200 are written to the disk and memory
                            // caches, so the offline path never replays an error body.
                            if(gnEntity.getCode()==200 && page==1){
                                LruJsonCache.savaJason(getActivity(),"GNPWFragment",response.toString());
                                if (MyApplication.getCache()!=null){
                                    MyApplication.getCache().addJasonToMenmorycache("GNPWFragment",response.toString());
                                    Log.e("---GNPWFragment",MyApplication.getCache().getJasonFromMenmorycache("GNPWFragment"));
                                }
                            }
                            // The new posts are appended rather than swapped in; refresh clears
                            // the adapter before it reloads, so page 1 starts from an empty list.
                            List<HomePostData> datas = gnEntity.getContent().postData;
                            adapter.adddatas(datas);
                            adapter.notifyDataSetChanged();

                            // An empty later page marks the end of the list: if page 4 returns no
                            // posts the toast appears, while an empty page 1 shows nothing.
                            if (!(page==1)&&(datas.size()==0)){
                                Toast.makeText(getActivity(),"别刷了，到底了骚年！",Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }



                    // Undoes the load-more increment so the same page is requested again; a failed
                    // page 3 sets page back to 2, and the next load-more asks for 3 once more. A
                    // failed first page shows the error panel instead.
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        if (page>1){
                            page--;
                        }else{
                            nonet.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Fetches the type tree and stores the typeId of the first child of the second top-level
     * entry. A shorter list or a missing child throws inside the try, which leaves typeId as it
     * was.
     */
    private void getTypedata() {

        MyOkHttp myOkHttp = MyApplication.getOkhttp();
        myOkHttp.post()
                .url(ApiUtil.getapi("/gonglue/type", getActivity()))
                .headers(ApiUtil.initAPIHeader(getActivity()))
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.e("type", response.toString());

                        try {
                            HeroTypeEntity json = new Gson().fromJson(response.toString(),HeroTypeEntity.class);

                            HeroTypeContent heroTypeContent = json.content.get(1);

                            List<HeroChild> child = heroTypeContent.child;

                            typeId = child.get(0).typeId;
                            Log.e("typeId", ""+ typeId);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }



                    // A failure does nothing, so typeId keeps its previous value.
                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                    }
                });
    }

    /**
     * After a 1000 ms delay, resets to page 1, empties the adapter and reloads; offline, this
     * reloads from the cache.
     */
    @Override
    public void onRefresh() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                page=1;
                adapter.clear();
                LoadData();


                // Called as soon as the requests are queued, so the header closes before the
                // response arrives.
                mylistview.refreshComplete();
            }
        }, 1000);
    }

    /**
     * The analytics event is sent on every resume, not only the first time the screen appears.
     */
    @Override
    public void onResume() {
        super.onResume();
        CountEvent();
    }
    /*友盟端的event事件（万计）*/
    private void CountEvent(){
        // Each call records one view of this screen, with the fragment name as its type.
        HashMap<String,String> map=new HashMap<>();
        map.put("type","GNPWFragment");//参数名要与网站上设置的参数一致
        map.put("count",String.valueOf(1));

        MobclickAgent.onEvent(getActivity(), MyApplication.event_ID,map);
        Log.e("onResume","CountEvent");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Each time this view is destroyed, clears the memory and disk stores of the bitmap helper
     * returned by MyApplication.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MyApplication.getbitmap(getActivity()).clearCache();//清除内存
        MyApplication.getbitmap(getActivity()).clearMemoryCache();//清理内存缓存
        MyApplication.getbitmap(getActivity()).clearDiskCache();//清理文件缓存

    }

    @Override
    public void onLoadMore() {
        // Waits 800 ms, then asks for the next page; page is raised before LoadData reads it.
        // Offline, nothing more is loaded.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // LoadData also requests the type data again for every extra page.
                if (NetUtil.isNetworkConnected(getActivity())) {
                    page++;
                    LoadData();
                }
                mylistview.loadMoreComplete();
            }
        }, 800);
    }

    /**
     * The retry button reloads through LoadData, which either fetches again or reads the caches.
     * Clicks on the two tab layouts reach branches that are empty.
     */
    @Override
    public void onClick(View v) {
        if (v==GETbt){
            LoadData();
        }
        if (v==herolayout){

        }else{
            if (v==paixulay){

            }
        }
    }

    /**
     * Items of type 13 open VideoDetailActivity with the item's id and image URL; all other types
     * open ArticleDetailActivity with the id and the type.
     */
    @Override
    public void onitemclick(View view, int position) {
        if (adapter.gettype(position)==13){
            Intent intent1 = new Intent(getActivity(),VideoDetailActivity.class);
            intent1.putExtra("id",adapter.getId(position));
            intent1.putExtra("imgurl",adapter.getimgurl(position));
            startActivity(intent1);
        }else{
            Intent intent = new Intent(getActivity(),ArticleDetailActivity.class);
            intent.putExtra("ArticleId",adapter.getId(position));
            intent.putExtra("Articletype",adapter.gettype(position));
            startActivity(intent);
        }




    }
}
