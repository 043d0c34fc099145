/*
 * Shows a paged, pull-to-refresh list of posts from /gonglue/lists for a fixed type id, 10 per
 * page, and opens a detail screen for a tapped item. Once the views are injected, init sets up the
 * list, and LoadData fetches from the network or, offline, rebuilds the list from JSON cached
 * under "GNSZFragment". The page field is shared state: refresh sets it to 1 and clears the
 * adapter, load-more raises it, and a failed later page lowers it. Only a first page with code 200
 * is written back to the caches. An analytics event is sent on each resume.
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

public class GNSZFragment extends Fragment implements View.OnClickListener,XRecyclerView.LoadingListener,GNHeroXrcleAdapter.OnItemClickLitener{
    /**
     * Error panel holding the retry button; shown when a first page fails or when both caches are
     * blank.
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
     * Post list; its refresh and load-more callbacks call back into this fragment.
     */
    @ViewInject(R.id.gn_typelistview)
    private XRecyclerView mylistview;

    /**
     * Filled by parsing a typeId string from the type response; the list request uses a fixed id
     * instead.
     */
    private int shizanid;

    /**
     * Current page, starting at 1; the request callbacks read the value current when the response
     * arrives.
     */
    private int page=1;

    /**
     * Created in init, so init must run before any load appends to it.
     */
    GNHeroXrcleAdapter adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gnherotype,null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binds the annotated fields, which init needs; LoadData then depends on the adapter that
        // init creates.
        ViewUtils.inject(this,getView());
        init();
        LoadData();
    }

    private void LoadData() {
        // Online, the requests are queued and the error panel is hidden at once; offline, the
        // cached response is used.
        if (NetUtil.isNetworkConnected(getActivity())) {
            getTypedata();
            // 5698 is the fixed type id for this screen; the page number comes from the page
            // field.
            getdata(5698,1);
            nonet.setVisibility(View.GONE);
        }else{

            getDataFromCache();
        }
    }

    private void init(){
        List<HomePostData> list =new ArrayList<HomePostData>();
        adapter =new GNHeroXrcleAdapter(list,getActivity());

        // A single vertical column, so items appear as a plain list.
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

        // Routes refresh and load-more events back to this fragment.
        mylistview.setLoadingListener(this);
        adapter.setOnItemClickLitener(this);

        GETbt.setOnClickListener(this);
        allhearo.setOnClickListener(this);
        oder.setOnClickListener(this);

        // The top filter bar is hidden on this screen.
        Toplayout.setVisibility(View.GONE);
    }


    /**
     * Checks the application's memory cache first, then the SharedPreferences file "JasonCache",
     * both keyed "GNSZFragment". The first non-blank one is parsed like a live response and
     * appended.
     */
    private void getDataFromCache() {
        String jasonFromMenmorycache = MyApplication.getCache().getJasonFromMenmorycache("GNSZFragment");
        if(StringUtils.isNotBlank(jasonFromMenmorycache)){
            HomeData homeData = new Gson().fromJson(jasonFromMenmorycache, HomeData.class);
            adapter.adddatas(homeData.getContent().postData);
            nonet.setVisibility(View.GONE);
        } else {
            // The panel is hidden here and shown again below only when the preferences are blank
            // too.
            nonet.setVisibility(View.GONE);
            SharedPreferences pref = getActivity().getSharedPreferences("JasonCache",getActivity().MODE_PRIVATE);
            String json = pref.getString("GNSZFragment","");
            if(StringUtils.isNotBlank(json)){
                HomeData homeData = new Gson().fromJson(json, HomeData.class);
                adapter.adddatas(homeData.getContent().postData);
            }else {
                nonet.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * typeId is added only for a nonzero id, and page and limit are always sent: with id 5698 on
     * page 2 the request carries typeId=5698, page=2 and limit=10.
     */
    private void getdata(int typeid,int oder) {

        Map<String, String> params = new HashMap<>();
        if (typeid!=0){
            params.put("typeId",""+typeid);
        }
        params.put("page",""+page );
        params.put("limit","10");

        MyOkHttp myOkHttp = MyApplication.getOkhttp();
        myOkHttp.post()
                .url(ApiUtil.getapi("/gonglue/lists", getActivity()))
                .headers(ApiUtil.initAPIHeader(getActivity()))
                .params(params)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    // Exceptions from parsing or appending are caught and printed, so onFailure
                    // never sees a malformed body.
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            Log.d("sz",response.toString());
                            HomeData gnEntity = new Gson().fromJson(response.toString(),HomeData.class);
                            // Only code 200 first-page bodies are cached, so an error response or
                            // a later page is never replayed offline.
                            if(gnEntity.getCode()==200 && page==1){
                                LruJsonCache.savaJason(getActivity(),"GNSZFragment",response.toString());
                                if (MyApplication.getCache()!=null){
                                    MyApplication.getCache().addJasonToMenmorycache("GNSZFragment",response.toString());
                                    Log.e("---GNSZFragment",MyApplication.getCache().getJasonFromMenmorycache("GNSZFragment"));
                                }
                            }
                            // The new posts are appended; refresh empties the adapter first, so
                            // page 1 starts from nothing.
                            List<HomePostData> datas = gnEntity.getContent().postData;
                            adapter.adddatas(datas);
                            adapter.notifyDataSetChanged();
                            // Only an empty page after the first shows the end-of-list toast; an
                            // empty page 1 shows nothing.
                            if (!(page==1)&&(datas.size()==0)){
                                Toast.makeText(getActivity(),"别刷了，到底了骚年！",Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }



                    // Rolls back the load-more increment, so a failed page 2 sets page to 1 and
                    // the next load-more asks for 2 again. A failed first page shows the error
                    // panel.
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
     * Reads the second child of the second top-level type entry and converts its typeId to an int.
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
                            // A missing entry or a non-numeric typeId throws here; the catch
                            // leaves shizanid at its previous value, 0 at first.
                            shizanid = Integer.valueOf(child.get(1).typeId);
                            Log.e("shizanid", ""+shizanid);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }



                    // A failure does nothing, so shizanid is unchanged.
                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                    }
                });
    }

    /**
     * After 1000 ms, resets to page 1, clears the list and reloads, which means a reload from the
     * cache when offline.
     */
    @Override
    public void onRefresh() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                page=1;
                adapter.clear();
                LoadData();


                // Runs as soon as the requests are queued, so the header closes before any
                // response arrives.
                mylistview.refreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        // After 800 ms raises page, then loads; offline nothing more is loaded.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Offline, the page is not raised; online, LoadData also requests the type data
                // again.
                if (NetUtil.isNetworkConnected(getActivity())) {
                    page++;
                    LoadData();
                }
                mylistview.loadMoreComplete();
            }
        }, 800);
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

    /**
     * The retry button reloads through LoadData; the branches for the two tab layouts are empty.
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
     * Type 13 opens VideoDetailActivity with the id and image URL; any other type opens
     * ArticleDetailActivity with the id and the type.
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
    /**
     * Reports the analytics event on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        CountEvent();
    }
    /*友盟端的event事件（万计）*/
    private void CountEvent(){
        // One view of this screen is counted, with the fragment name as its type.
        HashMap<String,String> map=new HashMap<>();
        map.put("type","GNSZFragment");//参数名要与网站上设置的参数一致
        map.put("count",String.valueOf(1));

        MobclickAgent.onEvent(getActivity(), MyApplication.event_ID,map);
        Log.e("onResume","CountEvent");
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
