/*
 * Shows a two-column staggered grid of entries fetched page by page from the /home/index endpoint
 * with type 13 and 20 rows per request, and falls back to cached JSON when the device has no
 * network. LoadDataAndView starts a load, and getlistviewdata posts the request. Its handler
 * parses the reply with Gson, stores page-1 replies under the key "videoFragment", and appends the
 * non-null rows to the adapter. The shared page field is reset by pull-to-refresh, raised by
 * load-more and lowered again when a later page fails. Taps on items open either a web game screen
 * or a video detail screen, and each resume logs an analytics event.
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
import com.nordeno.glwzry.activity.HtmlGameActivity;
import com.nordeno.glwzry.activity.VideoDetailActivity;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.VideoData;
import com.nordeno.glwzry.entity.VideoEntity;
import com.nordeno.glwzry.presenter.VideoXrcleAdapter;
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

/**
 * Serves as its own button, refresh/load-more and item-click listener, so all three kinds of
 * events arrive on this one instance.
 */
public class VidoeFragment extends Fragment implements View.OnClickListener,XRecyclerView.LoadingListener,VideoXrcleAdapter.OnItemClickLitener{
    /**
     * The four views below are filled by ViewUtils.inject in onActivityCreated and are null before
     * that call.
     */
    @ViewInject(R.id.video_getnetbt)
    private Button Getnetbt;
    @ViewInject(R.id.video_nonetlayout)
    private RelativeLayout Nonetlayout;
    @ViewInject(R.id.video_fresh)
    private XRecyclerView refreshView;
    @ViewInject(R.id.loading)
    private LinearLayout loading;

    private VideoXrcleAdapter adapter;
    /**
     * Runs the delayed refresh and load-more work; onDestroyView drops its pending callbacks.
     */
    private Handler handler=new Handler();
    /**
     * The 1-based page number sent with each request. Refresh, load-more and the failure handler
     * all change it.
     */
    private int page=1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the root's layout attributes are not
        // resolved against the container.
        return inflater.inflate(R.layout.videolayout,null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before any injected field is used, because every line below depends on those
        // fields.
        ViewUtils.inject(this,getView());

        // The adapter starts empty, and rows only ever arrive through adddatas.
        List<VideoData> list = new ArrayList<>();

        //刷新部分
        adapter = new VideoXrcleAdapter(list, getActivity());
        StaggeredGridLayoutManager slm= new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        refreshView.setLayoutManager(slm);
        refreshView.setAdapter(adapter);
        refreshView.setPullRefreshEnabled(true);
        refreshView.setLoadingMoreEnabled(true);
        refreshView.setRefreshProgressStyle(22);
        refreshView.setLoadingMoreProgressStyle(22);

        ArrowRefreshHeader arrowRefreshHeader = new ArrowRefreshHeader(getActivity());
        refreshView.setRefreshHeader(arrowRefreshHeader);
        ArrowRefreshHeader.friendlyTime(new Date());
        refreshView.setLoadingListener(this);
        adapter.setOnItemClickLitener(this);
        Getnetbt.setOnClickListener(this);
        // The first load starts as soon as the list and its listeners are wired up.
        LoadDataAndView();
    }

    private void loading(){
        // Starts the frame animation set as the spinner image's background. The cast needs that
        // background to be an AnimationDrawable, and if it is not, the exception is caught in
        // LoadDataAndView.
        ImageView spinnerImage= (ImageView) getView().findViewById(R.id.videospinnerImageView);
        AnimationDrawable drawable= (AnimationDrawable) spinnerImage.getBackground();
        drawable.start();
    }

    /**
     * With network, it shows the spinner, empties the adapter and requests whatever page currently
     * holds. Without network, it hides the spinner and fills the list from the cache.
     */
    private void LoadDataAndView(){
        if (NetUtil.isNetworkConnected(getContext())){
            try {
                loading.setVisibility(View.VISIBLE);
                loading();
                // The list is cleared before the request so that the reply replaces the shown rows
                // instead of adding to them.
                adapter.clear();
                getlistviewdata(13,1);
                // An exception above, such as from the spinner cast, skips this line and leaves
                // the no-network panel as it was.
                Nonetlayout.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            loading.setVisibility(View.GONE);
            getDataFromCache();
        }
    }

    /**
     * Tries the in-memory JSON first, then the "videoFragment" entry of the "JasonCache"
     * preferences, and shows the no-network panel only when both are blank. For example, if memory
     * is blank and the preferences hold a saved reply, its postData rows are added and the panel
     * stays hidden.
     */
    private  void getDataFromCache(){
        String jsonString=MyApplication.getCache().getJasonFromMenmorycache("videoFragment");

        if(StringUtils.isNotBlank(jsonString)){
            VideoEntity entity=new Gson().fromJson(jsonString,VideoEntity.class);
            // Cached rows are added directly, without the null filtering applied to network
            // replies.
            adapter.adddatas(entity.content.postData);
            Nonetlayout.setVisibility(View.GONE);
        }else {
            //无视频数据
            Nonetlayout.setVisibility(View.GONE);
            SharedPreferences preferences=getActivity().getSharedPreferences("JasonCache", Context.MODE_PRIVATE);
            String newjson=preferences.getString("videoFragment","");
            if(StringUtils.isNotBlank(newjson)){
                VideoEntity entity=new Gson().fromJson(newjson,VideoEntity.class);
                adapter.adddatas(entity.content.postData);
            }else {
                Nonetlayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending refresh or load-more runnables so they don't run against a destroyed
        // view.
        handler.removeCallbacksAndMessages(null);
        // Clears the shared bitmap loader's caches, including the disk cache, every time this view
        // is destroyed.
        MyApplication.getbitmap(getActivity()).clearCache();
        MyApplication.getbitmap(getActivity()).clearMemoryCache();
        MyApplication.getbitmap(getActivity()).clearDiskCache();
    }

    /**
     * Sends type, a fixed limit of 20 and the current page as form parameters. tag(this) labels
     * the call with this fragment.
     */
    private void getlistviewdata(int type,int order){
        Map<String, String> map = new HashMap<String, String>();
        map.put("type",""+type);
        map.put("limit","20");
        map.put("page",""+page);

        MyApplication.getOkhttp().post().url(ApiUtil.getapi("/home/index", getActivity())).headers(ApiUtil.initAPIHeader(getActivity())).params(map).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            LogUtils.d(response.toString());
                            VideoEntity entity=new Gson().fromJson(response.toString(), VideoEntity.class);

                            // Only a 200 response of page 1 is written to the disk and memory
                            // caches. That keeps a failed reply from replacing the last good
                            // offline copy.
                            if(entity.code==200&&page==1){
                                LruJsonCache.savaJason(getActivity(),"videoFragment",response.toString());
                                if(MyApplication.getCache()!=null){
                                    MyApplication.getCache().addJasonToMenmorycache("videoFragment",response.toString());
                                    Log.e("---videoFragment",MyApplication.getCache().getJasonFromMenmorycache("videoFragment"));
                                }
                            }

                            // Rows are appended whatever the code is. If content or postData is
                            // missing, the exception is caught below, which also hides loading.
                            List<VideoData> list=entity.content.postData;
                            // Copies only the non-null rows. A null postData throws here and lands
                            // in the catch below.
                            List<VideoData> videoDatas=getTruelist(list);

                            if(videoDatas!=null){
                                adapter.adddatas(videoDatas);
                            }

                            // The spinner is hidden on every reply that parses, whatever code it
                            // carries.
                            loading.setVisibility(View.GONE);
                            if(entity.code==401){
                                loading.setVisibility(View.GONE);
                            }

                            // An empty later page means the end of the feed, so a toast is shown.
                            // For example, if page 3 returns an empty postData, the toast appears
                            // and page stays 3, so the next load-more asks for page 4.
                            if(page!=1&&list.size()==0){
                                Toast.makeText(getActivity(),"别刷了，到底了骚年！",Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            loading.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        loading.setVisibility(View.GONE);
                        if(page==1&&getActivity()!=null){
                            getDataFromCache();
                        }else if(page>1){
                            page--;
                        }
                    }
                });
    }

    /**
     * Returns a new list and leaves the input untouched. An empty input gives an empty result.
     */
    private List<VideoData> getTruelist(List<VideoData> list){
        List<VideoData> videoDatas=new ArrayList<>();
        for(int i=0;i<list.size();i++){
            if(list.get(i)!=null&&!list.get(i).equals(null)){
                videoDatas.add(list.get(i));
            }
        }
        return videoDatas;
    }
    @Override
    public void onClick(View v) {
        // Only the retry button in the no-network panel reruns the full load.
        if(v==Getnetbt){
            LoadDataAndView();
        }
    }

    @Override
    public void onRefresh() {
        // After 500 ms, this clears the list, resets page to 1 and requests again. refreshComplete
        // runs right after the request is queued, so the header closes before the reply arrives.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.clear();
                page=1;
                getlistviewdata(13,1);
                refreshView.refreshComplete();
            }
        },500);
    }

    @Override
    public void onLoadMore() {
        // After 500 ms, this requests the next page. loadMoreComplete also runs before the reply
        // arrives.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // page is incremented before the request and stepped back in onFailure.
                page++;
                getlistviewdata(13,1);
                refreshView.loadMoreComplete();
            }
        },500);
    }

    @Override
    public void onitemclick(View view, int position) {
        // A getItemInt value of 3 sends that row's Url to the game web view. Any other value opens
        // video detail with the row's id, type and image url.
        if(adapter.getItemInt(position)==3){
            //游戏
            Intent intent=new Intent(getActivity(),HtmlGameActivity.class);
            intent.putExtra("Url",adapter.getUrl(position));
            startActivity(intent);
        }else {
            //视频
            Intent intent=new Intent(getActivity(),VideoDetailActivity.class);
            intent.putExtra("id",adapter.getId(position));
            intent.putExtra("type",adapter.gettype(position));
            intent.putExtra("imgurl",adapter.geturl(position));
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CountEvent();
    }

    /**
     * Logs one custom event with type and a count of 1 on every resume, so each return to the
     * fragment is counted again.
     */
    private void CountEvent(){
        Map<String,String>properties=new HashMap<>();
        properties.put("type","ViedoFragment");
        properties.put("count",String.valueOf(1));
        MobclickAgent.onEvent(getActivity(), MyApplication.event_ID,properties);
        Log.e("onResume", "CountEvent" );
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
