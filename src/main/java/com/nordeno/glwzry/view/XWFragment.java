/*
 * Shows a single-column list of posts fetched page by page from /home/index with type 5 and 10
 * rows per request, and uses cached JSON stored under "XWFragment" when offline. LoadDataAndView
 * resets page to 1 and requests. The response handler caches page-1 replies and appends non-null
 * rows through HomeXrcleAdapter. Pull-to-refresh restarts at page 1, load-more raises page, and a
 * failed later page steps it back. Taps route by the adapter's item kind to video, article, two
 * square screens or a web game, and resume and pause report page start and end plus a custom event
 * to the analytics agent.
 */
package com.nordeno.glwzry.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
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
import android.widget.Toast;

import anet.channel.util.StringUtils;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.activity.ArticleDetailActivity;
import com.nordeno.glwzry.activity.HtmlGameActivity;
import com.nordeno.glwzry.activity.JokerSquareActivity;
import com.nordeno.glwzry.activity.KingSquareActivity;
import com.nordeno.glwzry.activity.VideoDetailActivity;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.HomeData;
import com.nordeno.glwzry.entity.HomePostData;
import com.nordeno.glwzry.presenter.HomeXrcleAdapter;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.LruJsonCache;
import com.nordeno.glwzry.util.NetUtil;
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
import java.util.Map;

import org.json.JSONObject;

/*
    资讯页面
 */

public class XWFragment extends Fragment implements View.OnClickListener ,XRecyclerView.LoadingListener,HomeXrcleAdapter.OnItemClickLitener{
    private HomeXrcleAdapter adapter;
    /**
     * Created in init rather than at declaration, so it stays null until onActivityCreated runs.
     * onDestroyView relies on it existing by then.
     */
    private Handler handler;
    /**
     * The 1-based page sent with each request. LoadDataAndView, refresh, load-more and the failure
     * handler all change it.
     */
    private int page=1;

    /**
     * The four views below are filled by ViewUtils.inject and are null before that call.
     */
    @ViewInject(R.id.loading)
    private LinearLayout loading;

    @ViewInject(R.id.home_listview)
    private XRecyclerView homelistview;
    @ViewInject(R.id.home_nonetlayout)
    private RelativeLayout Nonetlayout;
    @ViewInject(R.id.home_getnetbt)
    private Button Getnetbt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the root's layout attributes are not
        // resolved against the container.
        return inflater.inflate(R.layout.homelayout,null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ViewUtils.inject(this,getView());
        // init must come after inject, because it sets a listener on the injected retry button.
        init();

        List<HomePostData> list = new ArrayList<>();

        adapter = new HomeXrcleAdapter(list, getActivity());
        // A single column makes the staggered grid behave as a plain vertical list.
        StaggeredGridLayoutManager slm= new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);

        homelistview.setLayoutManager(slm);
        homelistview.setAdapter(adapter);
        homelistview.setPullRefreshEnabled(true);
        homelistview.setLoadingMoreEnabled(true);
        homelistview.setRefreshProgressStyle(22);
        homelistview.setLoadingMoreProgressStyle(22);

        ArrowRefreshHeader arrowRefreshHeader =new ArrowRefreshHeader(getActivity());
        homelistview.setRefreshHeader(arrowRefreshHeader);
        ArrowRefreshHeader.friendlyTime(new Date());
        homelistview.setLoadingListener(this);
        adapter.setOnItemClickLitener(this);
        // The first load starts once the list and its listeners are set up.
        LoadDataAndView();
    }

    private void init(){
        Getnetbt.setOnClickListener(this);
        handler =new Handler();
    }

    private void loading(){
        // The spinner's background must be an AnimationDrawable for this cast. If it is not, the
        // exception is caught in LoadDataAndView.
        ImageView spinnerImage= (ImageView) getView().findViewById(R.id.spinnerImageView);
        AnimationDrawable drawable= (AnimationDrawable) spinnerImage.getBackground();
        drawable.start();
    }

    /**
     * Resets page to 1 and makes the list visible before requesting, so the retry button always
     * starts again from the first page.
     */
    private void LoadDataAndView(){
        if (NetUtil.isNetworkConnected(getContext())){
            try {
                loading.setVisibility(View.VISIBLE);
                loading();
                // The adapter is emptied first so the reply's rows replace what was shown.
                adapter.clear();
                page=1;
                getlistviewdata(5,1);
                Nonetlayout.setVisibility(View.GONE);
                homelistview.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            loading.setVisibility(View.GONE);
            getDataFromCache();
        }
    }


    /**
     * Checks memory first, then the "XWFragment" entry in the "JasonCache" preferences, and shows
     * the no-network panel only when both are blank. The list is made visible before the
     * preferences check, so it stays visible even when the panel is shown.
     */
    private  void getDataFromCache(){
        String jsonString=MyApplication.getCache().getJasonFromMenmorycache("XWFragment");

        if(StringUtils.isNotBlank(jsonString)){
            HomeData data=new Gson().fromJson(jsonString,HomeData.class);
            adapter.adddatas(data.getContent().postData);
            Nonetlayout.setVisibility(View.GONE);
        }else {
            homelistview.setVisibility(View.VISIBLE);
            SharedPreferences preferences=getActivity().getSharedPreferences("JasonCache", Context.MODE_PRIVATE);
            String newjson=preferences.getString("XWFragment","");
            if(StringUtils.isNotBlank(newjson)){
                Nonetlayout.setVisibility(View.GONE);
                HomeData data=new Gson().fromJson(newjson,HomeData.class);
                adapter.adddatas(data.getContent().postData);
            }else {
                Nonetlayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends type, a fixed limit of 10 and the current page as form parameters, tagged with this
     * fragment.
     */
    private void getlistviewdata(int type,int order){
        Map<String, String> map = new HashMap<String, String>();
        map.put("type",""+type);
        map.put("limit","10");
        map.put("page",""+page);
        MyApplication.getOkhttp().post().url(ApiUtil.getapi("/home/index", getActivity())).headers(ApiUtil.initAPIHeader(getActivity())).params(map).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            LogUtils.d(response.toString());
                            HomeData data=new Gson().fromJson(response.toString(),HomeData.class);

                            // Only a 200 response of page 1 replaces the cached copies used when
                            // offline.
                            if(data.getCode()==200&&page==1){
                                LruJsonCache.savaJason(getActivity(),"XWFragment",response.toString());
                                if(MyApplication.getCache()!=null){
                                    MyApplication.getCache().addJasonToMenmorycache("XWFragment",response.toString());
                                }
                            }
                            // A missing content or postData throws here and is handled by the
                            // catch, which also hides loading.
                            List<HomePostData> ds=data.getContent().postData;
                            // Keeps only the non-null posts. A null list throws here and is caught
                            // below.
                            List<HomePostData> postData=getTrueList(ds);

                            if(postData!=null){
                                adapter.adddatas(postData);
                            }
                            // The spinner is hidden after every reply that parses, whatever code
                            // it carries.
                            loading.setVisibility(View.GONE);
                            if(data.getCode()==401){
                                loading.setVisibility(View.GONE);
                            }
                            // An empty later page means the end of the feed, so a toast is shown
                            // and page is left as it is. For example, if page 4 comes back empty,
                            // the next load-more asks for 5.
                            if(page!=1&&ds.size()==0){
                                Toast.makeText(getActivity(),"别刷了，到底了骚年！",Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            loading.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        //如果请求数据失败
                        loading.setVisibility(View.GONE);
                        if(page>1){
                            page--;
                        }
                    }
                });
    }

    /**
     * Builds a new list without changing the input. An empty input gives an empty result.
     */
    private List<HomePostData> getTrueList(List<HomePostData> list){
        List<HomePostData> homePostDatas=new ArrayList<>();
        for(int i=0;i<list.size();i++){
            if(list.get(i)!=null&&!list.get(i).equals(null)){
                homePostDatas.add(list.get(i));
            }
        }
        return homePostDatas;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes pending refresh and load-more runnables so none run after the view is gone.
        handler.removeCallbacksAndMessages(null);
        // Clears the shared bitmap loader's memory and disk caches each time this view is
        // destroyed.
        MyApplication.getbitmap(getActivity()).clearCache();
        MyApplication.getbitmap(getActivity()).clearMemoryCache();
        MyApplication.getbitmap(getActivity()).clearDiskCache();
    }

    @Override
    public void onClick(View v) {
       // Only the retry button in the no-network panel reruns the full load.
       if(v==Getnetbt){
           LoadDataAndView();
       }
    }


    @Override
    public void onResume() {
        super.onResume();
        //统计访问次数
        MobclickAgent.onPageStart("ViedoFragment");
        CountEvent();
    }

    /**
     * Logs one custom event with type "XWFragment" and a count of 1 on every resume.
     */
    private void CountEvent(){
        Map<String,String> properties=new HashMap<>();
        properties.put("type","XWFragment");
        properties.put("count",String.valueOf(1));
        MobclickAgent.onEvent(getActivity(),MyApplication.event_ID,properties);
        Log.e("onResume", "CountEvent" );
    }

    @Override
    public void onPause() {
        super.onPause();
        //结束页面统计
        MobclickAgent.onPageEnd("ViedoFragment");
    }

    @Override
    public void onRefresh() {
        // After one second, this clears the adapter, resets page and requests page 1.
        // notifyDataSetChanged and refreshComplete run right after the request is queued, so the
        // list redraws with the cleared contents before the reply adds rows.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
               adapter.clear();
                page=1;
                getlistviewdata(5,1);
                adapter.notifyDataSetChanged();
                homelistview.refreshComplete();
            }
        },1000);
    }

    @Override
    public void onLoadMore() {
        // After one second, this requests the next page. loadMoreComplete is called once the
        // request is queued, not when the reply arrives.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // page grows before the request and is stepped back in onFailure, so a retry
                // asks for the same page.
                page++;
                getlistviewdata(5,1);
                adapter.notifyDataSetChanged();
                homelistview.loadMoreComplete();
            }
        },1000);
    }

    @Override
    public void onitemclick(View view, int position) {
        // A getItem value of 0 with type 13 opens video detail with the id and image url. A value
        // of 0 with any other type opens article detail with the id and type. Values 1 and 2 open
        // the two square screens with no extras, 3 opens the game web view with its Url, and any
        // other value does nothing.
        if(adapter.getItem(position)==0&&adapter.gettype(position)==13){
            //视频
            Intent intent=new Intent(getActivity(),VideoDetailActivity.class);
            intent.putExtra("id",adapter.getId(position));
            intent.putExtra("imgurl",adapter.getimgurl(position));
            startActivity(intent);
        }else if(adapter.getItem(position)==0&&adapter.gettype(position)!=13){
            Intent intent=new Intent(getActivity(),ArticleDetailActivity.class);
            intent.putExtra("ArticleId",adapter.getId(position));
            intent.putExtra("Articletype",adapter.gettype(position));
            startActivity(intent);
        }else if(adapter.getItem(position)==1){
            startActivity(new Intent(getActivity(),KingSquareActivity.class));
        }else if(adapter.getItem(position)==2){
            startActivity(new Intent(getActivity(),JokerSquareActivity.class));
        }
        else if(adapter.getItem(position)==3){
            Intent intent=new Intent(getActivity(),HtmlGameActivity.class);
            intent.putExtra("Url",adapter.getUrl(position));
            startActivity(intent);
        }
    }
}
