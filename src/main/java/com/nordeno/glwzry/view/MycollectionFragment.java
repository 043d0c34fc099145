/*
 * Shows the user's collected items in a pull-to-refresh list, 20 per page, fetched by posting to
 * "/user/collect". LoaDate resets the page counter, installs a fresh adapter, and then either
 * starts a network fetch with a spinner dialog or fills the list from cached JSON when offline.
 * Each response with code 200 is written to the memory cache and to SharedPreferences under
 * "MycollectionFragment", so the offline path shows the last page fetched successfully. Refresh
 * and load-more run after a one-second Handler delay, changing the shared page counter before
 * calling getdata. The retry button reruns LoaDate.
 */
package com.nordeno.glwzry.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import anet.channel.util.StringUtils;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.activity.ArticleDetailActivity;
import com.nordeno.glwzry.activity.VideoDetailActivity;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.CollectionContent;
import com.nordeno.glwzry.entity.CollectionEntity;
import com.nordeno.glwzry.presenter.CollectionAdapter;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.LruJsonCache;
import com.nordeno.glwzry.util.NetUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MycollectionFragment extends Fragment implements AdapterView.OnItemClickListener,XListView.IXListViewListener,View.OnClickListener {
	@ViewInject(R.id.forall_listview)
	private XListView listview;
	@ViewInject(R.id.totalNum_tv)
	private TextView totalnum;
	@ViewInject(R.id.my_collection_nolayout)
	private RelativeLayout nonet;
	@ViewInject(R.id.collection_getnetbt)
	private Button bt;
	CollectionAdapter adapter;
	/**
	 * One-based page number sent as "page". It is shared by getdata, onRefresh and onLoadMore, and
	 * onFailure steps it back.
	 */
	private int page=1;
	/**
	 * Spinner dialog created by show(). Both callbacks of getdata dismiss it.
	 */
	private AlertDialog showdialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.mycollection_forall, null);
		return view;
	}
	/**
	 * Injection needs getView(), which exists only after onCreateView has returned. So fields are
	 * bound here, and bt gets its listener only after injection.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ViewUtils.inject(this,getView());
		bt.setOnClickListener(this);
		LoaDate();
	}
	
	
	/**
	 * Each call builds a new empty adapter, so a retry drops every row shown before. The list
	 * listeners are set again on each call.
	 */
	private void LoaDate() {
		
		page=1;
		List<CollectionContent> list=new ArrayList<CollectionContent>();
		adapter=new CollectionAdapter(list, getActivity(),totalnum,nonet);
		listview.setAdapter(adapter);
		if (NetUtil.isNetworkConnected(getActivity())) {
			getdata();
			show();
		}else {
			getDataFromCache();
		}
		listview.setOnItemClickListener(this);
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		
	}
	
	/**
	 * Tries the in-memory cache first and then the "JasonCache" preferences under the same key. If
	 * both are blank the list stays empty and the count text is unchanged.
	 */
	private void getDataFromCache() {
		String Jasondata = MyApplication.getCache().getJasonFromMenmorycache("MycollectionFragment");
		if (StringUtils.isNotBlank(Jasondata)) {
			CollectionEntity json=new Gson().fromJson(Jasondata, CollectionEntity.class);
			adapter.adddatas(json.content);
			totalnum.setText("共有"+ json.content.size() +"条结果");
		}else {
			 SharedPreferences sp =getActivity().getSharedPreferences("JasonCache", Activity.MODE_PRIVATE);
			 String jason = sp.getString("MycollectionFragment", "");
			 if (StringUtils.isNotBlank(jason)) {
				CollectionEntity json=new Gson().fromJson(jason, CollectionEntity.class);
				adapter.adddatas(json.content);
				totalnum.setText("共有"+ json.content.size() +"条结果");
			}
		}
	}
	
	/**
	 * The spinner is the AnimationDrawable background of the inflated image and is started before
	 * the dialog is built. A cancelable dialog can be closed with the back key while the request
	 * is still running.
	 */
	private void show() {
		View view=LayoutInflater.from(getActivity()).inflate(R.layout.progress_custom, null);
		AlertDialog.Builder builder=new AlertDialog.Builder(getActivity(),R.style.Custom_Progress);
		builder.setView(view);
		ImageView imageview=(ImageView)view.findViewById(R.id.spinnerImageViewp);
		AnimationDrawable spinner=(AnimationDrawable)imageview.getBackground();
		spinner.start();
		showdialog=builder.create();
		showdialog.setCancelable(true);
		showdialog.setContentView(view);
		showdialog.show();
	}
	private void getdata() {
		
		HashMap<String, String>params=new HashMap<String, String>();
		params.put("limit","20");
		params.put("page",page+"");
		
		MyApplication.getOkhttp().post().url(ApiUtil.getapi("/user/collect", getActivity())).headers(ApiUtil.initAPIHeader(getActivity())).params(params).tag(this).enqueue(new JsonResponseHandler(){

			@Override
			public void onFailure(int statusCode, String error_msg) {
				// A page above 1 means a load-more failed, so the counter steps back; on page 1
				// the no-result layout is shown instead.
				if (page>1) {
					page--;
				}else {
					nonet.setVisibility(View.VISIBLE);
				}
				if (showdialog!=null) {
					showdialog.dismiss();
				}
			}

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				try{
					
					LogUtils.d(response.toString());
					
					CollectionEntity json=new Gson().fromJson(response.toString(),CollectionEntity.class);
					// Only code 200 responses are cached, whichever page they came from.
					if (json.code==200) {
						LruJsonCache.savaJason(getActivity(),"MycollectionFragment",response.toString());
						if (MyApplication.getCache()!=null) {
							MyApplication.getCache().addJasonToMenmorycache("MycollectionFragment".toString(),response.toString());
							Log.e("---MycollectionFragment", MyApplication.getCache().getJasonFromMenmorycache("MycollectionFragment"));
						}
					}
				// Items are appended even when the code is not 200; the no-result layout shows
				// when the first page is empty (an empty later page is the end of the list).
				List<CollectionContent> content=json.content;
					adapter.adddatas(content);
						adapter.notifyDataSetChanged();
					if (content.size()==0) {
						if (page==1)
						nonet.setVisibility(View.VISIBLE);
					}else {
						nonet.setVisibility(View.GONE);
					}
					// A 401 on the first page shows the no-result layout even if items were
					// appended above.
					if (json.code==401) {
						if (page==1) {
							nonet.setVisibility(View.VISIBLE);
						}
					}
					if (content.size()!=0) {
						
						// Online, the count is the adapter's total across loaded pages: two pages
						// of 20 show 40. The cache path counts only the cached response's list.
						totalnum.setText("共有"+ adapter.getCount() +"条结果");
						showdialog.dismiss();
					}else {
						showdialog.dismiss();
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		
		});
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Items are looked up by the row id cast to int, not by position. Type 13 opens the video
		// screen with "id"; any other type opens the article screen with the id and the type.
		if (adapter.gettype((int)id)==13) {
			Intent intent=new Intent(getActivity(), VideoDetailActivity.class);
			intent.putExtra("id", adapter.getId((int)id));
			startActivity(intent);
		}else {
			Intent intent=new Intent(getActivity(), ArticleDetailActivity.class);
			intent.putExtra("ArticleId", adapter.getId((int)id));
			intent.putExtra("Articletype", adapter.gettype((int)id));
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		// After one second, the counter resets to 1, the rows are cleared and page 1 is requested.
		// The header stops right after the request is queued, before any data arrives.
		Handler handler=new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				page=1;
				adapter.clear();
				getdata();
				adapter.notifyDataSetChanged();
				listview.stopRefresh();
				
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// The page number rises before the request; onFailure steps it back so a failed
				// page is requested again on the next load.
				page++;
				getdata();
				adapter.notifyDataSetChanged();
				listview.stopLoadMore();
			}
		}, 1000);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Starts page tracking under "MainScreen"; onPause ends the same page name.
		MobclickAgent.onPageStart("MainScreen");
		CountEvent();
	}
	/**
	 * Sends one analytics event with type "MyCollectionFragment" and count "1" on every resume.
	 */
	private void CountEvent() {
		//count   :自定义数量
		HashMap<String, String> map =new HashMap<String, String>();
		map.put("type", "MyCollectionFragment");
		map.put("count", String.valueOf(1));
		MobclickAgent.onEvent(getActivity(), MyApplication.event_ID, map);
		Log.e("onResume", "CountEvent");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}


	@Override
	public void onClick(View v) {
		// The retry button hides the no-result layout and reloads from page 1.
		if (v==bt) {
			nonet.setVisibility(View.GONE);
			LoaDate();
		}
		
	}

}
