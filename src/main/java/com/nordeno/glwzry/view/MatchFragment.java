/*
 * Shows a pull-to-refresh feed that loads more items on scroll, requested from "/home/index" with
 * type 5772 and ten items per page. When online, LoadDataAndView clears the adapter, resets page
 * to 1 and sends the request. onSuccess appends the non-null posts, and for a first page with code
 * 200 it stores the raw JSON under "MatchFragment" in SharedPreferences and in the application's
 * memory cache. When offline, getDataFromCache reads that key back, memory first and then
 * SharedPreferences, and shows the no-network layout only when both are blank. The page field is
 * shared by refresh, load-more and the failure handler, which undoes a load-more increment.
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

public class MatchFragment extends Fragment implements View.OnClickListener, XRecyclerView.LoadingListener,HomeXrcleAdapter.OnItemClickLitener{
	/**
	 * Replaced by a new Handler in init; onRefresh and onLoadMore post their delayed work through
	 * this field.
	 */
	private Handler handler=new Handler();
	@ViewInject(R.id.home_getnetbt)
	private Button Getnetbt;
	@ViewInject(R.id.home_nonetlayout)
	private RelativeLayout Nonetlayout;
	@ViewInject(R.id.home_listview)
	private XRecyclerView homelistview;
	/**
	 * One-based page number sent with each request; onLoadMore raises it before sending, and
	 * onFailure lowers it again when it is above 1.
	 */
	private int page=1;
	 private HomeXrcleAdapter adapter;
	 @ViewInject(R.id.loading) private LinearLayout loading;//加载动画的布局文件
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
	 		Bundle savedInstanceState) {
		  return inflater.inflate(R.layout.homelayout, null);
		 }
	@Override
	  public void onActivityCreated(Bundle savedInstanceState) {
	  	super.onActivityCreated(savedInstanceState);
	  	// Must run before init(), because init uses the injected Getnetbt and would get null
	  	// without it.
	  	ViewUtils.inject(this, getView());
	  	init();
		List<HomePostData> arraylist2=new ArrayList<>();
	  	adapter=new HomeXrcleAdapter(arraylist2, getActivity());
	  	// A span count of 1 with vertical orientation gives a single-column list.
	  	StaggeredGridLayoutManager slm= new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
		homelistview.setLayoutManager(slm);
		homelistview.setAdapter(adapter);
		homelistview.setPullRefreshEnabled(true);
		homelistview.setLoadingMoreEnabled(true);
		//样式
		homelistview.setRefreshProgressStyle(22);
		homelistview.setLoadingMoreProgressStyle(22);
		ArrowRefreshHeader arrowRefreshHeader = new ArrowRefreshHeader(getActivity());
		homelistview.setRefreshHeader(arrowRefreshHeader);
		ArrowRefreshHeader.friendlyTime(new Date());
		//监听手指上下滑动时候的加载数据
		homelistview.setLoadingListener(this);
		adapter.setOnItemClickLitener(this);
		// The adapter must exist before this call, because LoadDataAndView clears it and the
		// response callbacks append to it.
		LoadDataAndView();
	 }
	
	@Override
	public void onStart() {
		super.onStart();
		
	}
	private void init(){
		Getnetbt.setOnClickListener(this);
		handler=new Handler();
	}
	private void loading(){
	    // The spinner's background has to be an AnimationDrawable, or the cast below fails.
	    ImageView imageView = (ImageView)getView().findViewById(R.id.spinnerImageView);  
	    AnimationDrawable spinner = (AnimationDrawable)imageView.getBackground();  
	    spinner.start();  
	}
	
	private void LoadDataAndView() {
		if (NetUtil.isNetworkConnected(this.getContext())) {
			try {
				 homelistview.setVisibility(View.VISIBLE);
				 loading.setVisibility(View.VISIBLE);
				 loading();
				 // The adapter is cleared and page reset before the request, so the first page
				 // replaces the old rows instead of being appended to them.
				 adapter.clear();
				 page=1;
				 getlistviewdata(5772,1);
				 Nonetlayout.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
				loading.setVisibility(View.GONE);
				// Offline, the list is filled from cached JSON and no request is sent.
				getDataFromCache();
		}
	}
	private void getDataFromCache() {
		String cachedata = MyApplication.getCache().getJasonFromMenmorycache("MatchFragment");
		// The memory cache is checked first, and SharedPreferences is read only when it returns a
		// blank string.
		if (StringUtils.isNotBlank(cachedata)) { 
			HomeData json = new Gson().fromJson(cachedata,
            		HomeData.class);
            adapter.adddatas(json.getContent().postData);
            Nonetlayout.setVisibility(View.GONE);
		}else {
			//有可能内存中没有，但是SharePreferences还持有jason,进行一次判断
			//如果SharePreferences没有jason才让空布局出现，不然用jason填充RecyclerView
			 homelistview.setVisibility(View.VISIBLE);
			 // Mode 0 is Context.MODE_PRIVATE, and the empty default means a missing key counts as
			 // blank.
			 String aaa=getActivity().getSharedPreferences("JasonCache", 0).getString("MatchFragment", "");
			if (StringUtils.isNotBlank(aaa)) {
				Nonetlayout.setVisibility(View.GONE);
				 HomeData json1 = new Gson().fromJson(aaa,HomeData.class);
	           adapter.adddatas(json1.getContent().postData);
			}else {
				Nonetlayout.setVisibility(View.VISIBLE);
			}
		}
	
	}
	/**
	 * Posts form parameters type, limit 10 and page (taken from the field) and tags the request
	 * with this fragment. The callbacks append results to the adapter rather than replacing them.
	 */
	private void getlistviewdata(int type, int order) {
		HashMap<String, String> params = new HashMap<>();
		params.put("type", ""+type);
		params.put("limit", "10");
		params.put("page", ""+page);
		MyApplication.getOkhttp().post().url(ApiUtil.getapi("/home/index",getActivity()))
		.headers(ApiUtil.initAPIHeader(getActivity())).params(params).tag(this).enqueue(new JsonResponseHandler() {
			@Override
			public void onFailure(int statusCode, String error_msg) {
				// Rolls back a load-more increment so the next scroll asks for the same page
				// again, e.g. page 3 fails, page becomes 2, and the next onLoadMore sends 3 again.
				if (page>1) {
					page--;
				}
				loading.setVisibility(View.GONE);
				Toast.makeText(getActivity(), "加载失败，请重试", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				try {
				LogUtils.d(response.toString());
				HomeData json = new Gson().fromJson(response.toString(),
						HomeData.class);
				  //同时判断 200和401
		                if (json.getCode() == 200 && page == 1) {
		                			//存到SharedPreferences
									LruJsonCache.savaJason(getActivity(), "MatchFragment", response.toString());
									//存到menmory
									if (MyApplication.getCache() != null) {
										MyApplication.getCache().addJasonToMenmorycache("MatchFragment", response.toString());
									}
		                }
		                List<HomePostData> content = json.getContent().postData;
		                List<HomePostData> trueList = getTrueList(content);
		        		if (trueList!=null) {
		        			adapter.adddatas(trueList);
						}
		                loading.setVisibility(View.GONE);
		                if (json.getCode() == 401) {
		                	loading.setVisibility(View.GONE);
		                }
		                // An empty page after the first means the end of the list, so a toast
		                // tells the user there is nothing more.
		                if (page != 1&&content.size()==0) {
		        			 Toast.makeText(getActivity(), "别刷了，到底了骚年！", Toast.LENGTH_SHORT).show();
		        		}
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}
		});
	}

	/**
	 * Returns a new list with the null entries removed and the order kept, e.g. [a, null, b] gives
	 * [a, b].
	 */
	private List<HomePostData> getTrueList(List<HomePostData> datas) {
		List<HomePostData> trueList=new ArrayList<>();
		for (int i=0;i<datas.size();i++){
			if (datas.get(i)!=null&&!datas.get(i).equals(null)) {
				trueList.add(datas.get(i));
			}
		}
		return trueList;
	}
	
	@Override
	public void onResume() {
		super.onResume();
        CountEvent();
	}
	/**
	 * Sends one analytics event per resume, with the page name as type and a count of 1, under
	 * MyApplication.event_ID.
	 */
	private void CountEvent() {
		HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "MatchFragment");
        map.put("count", String.valueOf(1));//Fragment统计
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
		//清楚图片
		MyApplication.getbitmap(getActivity()).clearCache();
		MyApplication.getbitmap(getActivity()).clearMemoryCache();
		MyApplication.getbitmap(getActivity()).clearDiskCache();
		
		
	}
	@Override
	public void onClick(View v) {
		if (v==Getnetbt) {
			LoadDataAndView();
		}
	}


	@Override
	public void onRefresh() {
		 // After a 2000 ms delay, reloads from page 1. refreshComplete runs as soon as the request
		 // is queued, not when its response arrives.
		 handler.postDelayed(new Runnable() {
			 public void run() {
				 adapter.clear();
	             page=1;
	             getlistviewdata(5772,1);
				 adapter.notifyDataSetChanged();
	             homelistview.refreshComplete();
	         }

	     }, 2000);
		
	}
	@Override
	public void onLoadMore() {
		 handler.postDelayed(new Runnable() {
			 public void run() {
				// Raised before the request, so the request asks for the next page. A failure
				// lowers it again.
				page++;
				getlistviewdata(5772,1);
				adapter.notifyDataSetChanged();
	            homelistview.loadMoreComplete();
	         }

	     }, 2000);
	}

	@Override
	public void onitemclick(View view, int position) {
		// adapter.getItem is used as a kind code: 0 with type 13 opens a video, 0 with any other
		// type opens an article, 1 and 2 open the two square screens, and 3 opens an HTML game
		// with the item's URL. Any other code does nothing.
		if (adapter.getItem(position)==0&&adapter.gettype(position)==13) {
			Intent intent =new Intent(getActivity(),VideoDetailActivity.class);
			intent.putExtra("id", adapter.getId(position));
			intent.putExtra("imgurl", adapter.getimgurl(position));
			startActivity(intent);
		} else if (adapter.getItem(position)==0&&adapter.gettype(position)!=13) {
			Intent intent =new Intent(getActivity(),ArticleDetailActivity.class);
			intent.putExtra("ArticleId",adapter.getId(position));
			intent.putExtra("Articletype", adapter.gettype(position));
			startActivity(intent);
		} else if (adapter.getItem(position)==1) {
			startActivity(new Intent(getActivity(),KingSquareActivity.class));
		}else if (adapter.getItem(position)==2) {
			startActivity(new Intent(getActivity(),JokerSquareActivity.class));
		}else if (adapter.getItem(position)==3) {
			Intent intent =new Intent(getActivity(),HtmlGameActivity.class);
			intent.putExtra("Url", adapter.getUrl(position));
		startActivity(intent);
		}
	}
}
