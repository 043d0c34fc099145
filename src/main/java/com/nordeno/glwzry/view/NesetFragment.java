/*
 * Shows the home feed in a single-column XRecyclerView, 10 posts per page, fetched by posting type
 * 1 to "/home/index". On start and on retry, LoadDataAndView either shows the loading spinner,
 * empties the list and fetches, or fills the list from cached JSON when offline. Only a first-page
 * response with code 200 is cached, under "NestFragment" in memory and in SharedPreferences, so
 * the offline view starts at the top of the feed. Null posts are dropped before rows are appended.
 * Refresh and load-more run through a shared Handler after one second, and the item click handler
 * routes each row by the kind code the adapter returns.
 */
package com.nordeno.glwzry.view;

import android.content.Intent;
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

import org.json.JSONObject;

public class NesetFragment extends Fragment implements View.OnClickListener,XRecyclerView.LoadingListener ,HomeXrcleAdapter.OnItemClickLitener{
	@ViewInject(R.id.home_nonetlayout)
	private RelativeLayout Nonetlayout;
	@ViewInject(R.id.loading)
	private LinearLayout loading;
	@ViewInject(R.id.home_getnetbt)
	private Button Getnetbt;
	@ViewInject(R.id.home_listview)
	private XRecyclerView homelistview;
	/**
	 * Shared by onRefresh and onLoadMore so onDestroyView can cancel their pending runnables.
	 */
	private Handler handler;
	/**
	 * One-based page number sent as "page". onRefresh resets it, onLoadMore raises it, and
	 * onFailure steps it back.
	 */
	private int page=1;
	private HomeXrcleAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.homelayout, null);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ViewUtils.inject(this,getView());
		init();
		List<HomePostData> list=new ArrayList<HomePostData>();
		adapter=new HomeXrcleAdapter(list,getActivity());
		// A staggered grid with one span and vertical orientation lays the rows out as a plain
		// single column.
		StaggeredGridLayoutManager slm =new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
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
		LoadDataAndView();
		
		
	}
	private void init() {
		Getnetbt.setOnClickListener(this);
		handler=new Handler();
	}
	
	/**
	 * Starts the spinner inside the loading layout. The image background must be an
	 * AnimationDrawable, or the cast throws.
	 */
	private void loading() {
		
		ImageView  imageview=(ImageView)getView().findViewById(R.id.spinnerImageView);
		AnimationDrawable spinner=(AnimationDrawable)imageview.getBackground();
		spinner.start();
	}
	@SuppressWarnings("deprecation")
	private void LoadDataAndView() {
		if (NetUtil.isNetworkConnected(getContext())){
			try {
				loading.setVisibility(View.VISIBLE);
				loading();
				adapter.clear();
				getlistviewdata(1, 1);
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
	 * Reads the memory cache first and the "JasonCache" preferences second, both under
	 * "NestFragment". The no-network layout appears only when both are blank.
	 */
	private void getDataFromCache() {
		String Jasondata = MyApplication.getCache().getJasonFromMenmorycache("NestFragment");
		if (StringUtils.isNotBlank(Jasondata)) {
			HomeData json=new Gson().fromJson(Jasondata, HomeData.class);
			adapter.adddatas(json.getContent().postData);
			Nonetlayout.setVisibility(View.GONE);
		}else {
			homelistview.setVisibility(View.VISIBLE);
			String jason = getActivity().getSharedPreferences("JasonCache", 0).getString("NestFragment", "");
			if (StringUtils.isNotBlank(jason)) {
				Nonetlayout.setVisibility(View.GONE);
				HomeData json=new Gson().fromJson(jason, HomeData.class);
				adapter.adddatas(json.getContent().postData);
			}else {
				Nonetlayout.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Sends type, limit 10 and the current page.
	 */
	private void getlistviewdata(int type,int order) {
		        HashMap<String,String> params=new HashMap<String, String>();
    	params.put("type",""+type);
    	params.put("limit", "10");
    	params.put("page", page+"");
    	MyApplication.getOkhttp().post().url(ApiUtil.getapi("/home/index", getActivity())).headers(ApiUtil.initAPIHeader(getActivity())).params(params).tag(this).enqueue(new JsonResponseHandler() {
    		
    		@Override
    		public void onFailure(int statusCode, String error_msg) {
    			// Hides the spinner and rolls back the page after a failed load-more. A first-page
    			// failure changes no layout.
    			loading.setVisibility(View.GONE);
    			if (page > 1) {
    				page--;
    			}
    		}
    		
    		@Override
    		public void onSuccess(int statusCode, JSONObject response) {
				try{
    			LogUtils.d(response.toString());
    			HomeData json = new Gson().fromJson(response.toString(),HomeData.class);
    			List<HomePostData> postdata = json.getContent().postData;
    			List<HomePostData> truelist=getTrueList(postdata);
    			if (truelist!=null) {
    				adapter.adddatas(truelist);
				}
    			loading.setVisibility(View.GONE);
    			
    			// Caching only page 1 keeps the stored feed a single first page, whatever pages
    			// are loaded later.
    			if (json.getCode() == 200 && page == 1) {
	                        LruJsonCache.savaJason(getActivity(), "NestFragment", response.toString());  
	                        if(MyApplication.getCache()!=null){
	                        MyApplication.getCache().addJasonToMenmorycache("NestFragment".toString(), response.toString());
	                        }
    			}
    			if (json.getCode() == 401) {
    				loading.setVisibility(View.GONE);
				}
    			// The end-of-feed toast checks the raw post count before null filtering: a later
    			// page with 0 posts shows it, and page 1 never does.
    			if (page != 1 && postdata.size() == 0) {
    			Toast.makeText(getActivity(), "别刷了，到底了骚年！", Toast.LENGTH_SHORT).show();
    			}
				}catch (Exception e) {
					loading.setVisibility(View.GONE);
					e.printStackTrace();
				}
    		}
    	});
	}
	/**
	 * 过滤掉null 类型数据
	 * */
	private List<HomePostData> getTrueList(List<HomePostData> data) {
		
		// Copies the non-null entries in their order: [a, null, b] gives [a, b], and an empty list
		// gives an empty list.
		List<HomePostData> truelist =new ArrayList<HomePostData>();
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i)==null||data.get(i).equals(null)) {
				
			}else {
				truelist.add(data.get(i));
			}
			
		}
		return truelist;
	}

	/**
	 * click 
	 * */
	@Override
	public void onClick(View v) {
		// The retry button runs the same load path as the first start.
		if (v==Getnetbt) {
			LoadDataAndView();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		CountEvent();
	}
	private void CountEvent() {
		//count   :自定义数量
		HashMap<String, String> map =new HashMap<String, String>();
		map.put("type", "NestFragment");
		map.put("count", String.valueOf(1));
		MobclickAgent.onEvent(getActivity(), MyApplication.event_ID, map);
		Log.e("onResume", "CountEvent");
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels any delayed refresh or load-more so it cannot run after the view is gone.
		handler.removeCallbacksAndMessages(null);
		// Clears the cached images of the application's image helper from memory and from disk.
		MyApplication.getbitmap(getActivity()).clearCache();
		MyApplication.getbitmap(getActivity()).clearMemoryCache();
		MyApplication.getbitmap(getActivity()).clearDiskCache();
	}
	
	@Override
	public void onRefresh() {
		// After one second, rows are cleared, the page resets to 1 and page 1 is requested. The
		// header completes right after queuing, not when data arrives.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				adapter.clear();
				page=1;
				getlistviewdata(1, 1);
				adapter.notifyDataSetChanged();
				homelistview.refreshComplete();
				
			}
		},1000 );
	}
	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// The counter rises before the request; a failure steps it back so the same page
				// is asked for next time.
				page++;
				getlistviewdata(1, 1);
				adapter.notifyDataSetChanged();
				homelistview.loadMoreComplete();
			}
		},1000 );
	}
	@Override
	public void onitemclick(View view, int position) {
		// getItem returns a row kind here, not a post. Kind 0 opens a video, with its image url,
		// for type 13, or an article for other types. Kinds 1 to 3 open the other screens, and any
		// other kind does nothing.
		if (adapter.getItem(position)==0&&adapter.gettype(position)==13) {
			Intent Videointent= new Intent(getActivity(),VideoDetailActivity.class);
			Videointent.putExtra("id", adapter.getId(position));
			Videointent.putExtra("imgurl", adapter.getimgurl(position));
			startActivity(Videointent);
		}else if (adapter.getItem(position)==0&&adapter.gettype(position)!=13) {
			Intent intent=new Intent(getActivity(),ArticleDetailActivity.class);
			intent.putExtra("ArticleId", adapter.getId(position));
			intent.putExtra("Articletype", adapter.gettype(position));
			startActivity(intent);
		}else if (adapter.getItem(position)==1) {
			Intent Kingintent= new Intent(getActivity(),KingSquareActivity.class);
			startActivity(Kingintent);
		}else if (adapter.getItem(position)==2) {
			Intent jokerintent= new Intent(getActivity(),JokerSquareActivity.class);
			startActivity(jokerintent);
		}else if (adapter.getItem(position)==3) {
			Intent Gameintent= new Intent(getActivity(),HtmlGameActivity.class);
			Gameintent.putExtra("Url", adapter.getUrl(position));
			startActivity(Gameintent);
		}
	}
	
}
