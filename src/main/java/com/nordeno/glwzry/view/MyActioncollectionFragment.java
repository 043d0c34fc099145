/*
 * Shows the user's collected items in an XListView, fetched from "/user/collect" with type 2, with
 * a result count written to totalnum. LoaDate builds a fresh adapter on each call, then either
 * sends a request or, when offline, reads the JSON cached under "MyActioncollectionFragment",
 * memory first and then SharedPreferences. A code-200 response is written to both caches. A failed
 * or unparsable response falls back to showCachedOrEmpty, which shows the empty layout when no
 * cached rows are left. Refresh and load-more both fetch the whole list again after one second.
 */
package com.nordeno.glwzry.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import anet.channel.util.StringUtils;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.activity.ArticleDetailActivity;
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

public class MyActioncollectionFragment extends Fragment implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener, View.OnClickListener {
	CollectionAdapter adapter;
	@ViewInject(R.id.forall_listview) private XListView listview;
	@ViewInject(R.id.totalNum_tv) private TextView totalnum;
	@ViewInject(R.id.collection_getnetbt) private Button bt;
	@ViewInject(R.id.my_collection_nolayout) private RelativeLayout nonet;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mycollection_forall, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ViewUtils.inject(this,getView());
		bt.setOnClickListener(this);
		LoaDate();
	}

	private void LoaDate() {
		List<CollectionContent> arraylist = new ArrayList<>();
		// The adapter gets the count label and the empty layout as well, along with a new empty
		// list. Calling LoaDate again discards the previous rows.
		adapter = new CollectionAdapter(arraylist, getActivity(),totalnum,nonet);
		listview.setAdapter(adapter);
		if (NetUtil.isNetworkConnected(getActivity())) {
			getdata();
		}else {
				getDataFromCache();
		}
		// The listeners are attached after the request is sent. This is fine because the response
		// arrives later, on a callback.
		listview.setOnItemClickListener(this);
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		
	}

	private void getDataFromCache() {
		String cachedata = MyApplication.getCache().getJasonFromMenmorycache(
				"MyActioncollectionFragment");
		if (StringUtils.isNotBlank(cachedata)) {
			CollectionEntity cacheeven = new Gson().fromJson(cachedata, CollectionEntity.class);
			adapter.adddatas(cacheeven.content);
			// The label is built from the list size, e.g. three items give "共有3条结果".
			totalnum.setText("共有"+cacheeven.content.size()+"条结果");
		}else{
		
			// Mode 0 is Context.MODE_PRIVATE. A missing key returns "" and leaves the list empty.
			String aaa=getActivity().getSharedPreferences("JasonCache", 0).getString("MyActioncollectionFragment", "");
			if (StringUtils.isNotBlank(aaa)) {
				 CollectionEntity json1 = new Gson().fromJson(aaa,CollectionEntity.class);
				 adapter.adddatas(json1.content);
				 totalnum.setText("共有"+json1.content.size()+"条结果");
			}
		}
	}

	/**
	 * Clears the list and refills it from cache. Any exception while parsing the cache is caught,
	 * so the empty state is still decided, e.g. zero cached rows show "共有0条结果" with the empty
	 * layout.
	 */
	private void showCachedOrEmpty() {
		adapter.clear();
		try {
			getDataFromCache();
		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();
		if (adapter.getCount()==0) {
			totalnum.setText("共有0条结果");
			nonet.setVisibility(View.VISIBLE);
		}else {
			nonet.setVisibility(View.GONE);
		}
	}

	private void getdata() {
		HashMap<String, String> params = new HashMap<>();
		params.put("type", "2");
		MyApplication.getOkhttp().
		post().url(ApiUtil.getapi("/user/collect", getActivity())).
		headers(ApiUtil.initAPIHeader(getActivity())).
		params(params).tag(this).enqueue(new JsonResponseHandler() {
			@Override
			public void onFailure(int statusCode, String error_msg) {
				showCachedOrEmpty();
			}

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				try {
					LogUtils.d(response.toString());
					CollectionEntity json = new Gson().fromJson(response.toString(),
							CollectionEntity.class);
					// Only a code-200 response is cached, but the rows below are shown whatever
					// the code.
					if (json.code==200) {
						//存到SharedPreferences
						LruJsonCache.savaJason(getActivity(), "MyActioncollectionFragment", response.toString());
						//存到menmory
						if (MyApplication.getCache() != null) {
							MyApplication.getCache().addJasonToMenmorycache("MyActioncollectionFragment", response.toString());
							Log.e("---MyActioncollectionFragment", MyApplication.getCache().getJasonFromMenmorycache("MyActioncollectionFragment"));
						}
					}	
					List<CollectionContent> content = json.content;// 获取数据
					// Clearing before adding makes each response replace the list, so the full
					// reloads done by refresh and load-more do not duplicate rows.
					adapter.clear();
					adapter.adddatas(content);
					adapter.notifyDataSetChanged();
					totalnum.setText("共有"+content.size()+"条结果");
					if (content.size()==0) {
						nonet.setVisibility(View.VISIBLE);
					}else {
						nonet.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A parse failure, such as a missing content list, falls back to the cached
					// data.
					showCachedOrEmpty();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,// 当添加了头部和脚部以后要注意，这个点击的坐标已经不是在这个数据源里面的坐标了！
			long id) {
		Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
		// The row id, not the position, is passed to the adapter as its data index.
		intent.putExtra("ArticleId", adapter.getId((int) id));
		intent.putExtra("Articletype", adapter.gettype((int) id));
		startActivity(intent);
	}


	@Override
	public void onRefresh() {
		// Posts through a Handler on the calling thread's looper. stopRefresh runs right after the
		// request is queued, before the response arrives.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getdata();
				adapter.notifyDataSetChanged();
				listview.stopRefresh();
			}

		}, 1000);
	}

	@Override
	public void onLoadMore() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// Load-more sends the same unpaged request again, so it reloads the whole list
				// instead of appending to it.
				getdata();
				adapter.notifyDataSetChanged();
				listview.stopLoadMore();
			}

		}, 1000);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("MyActionFragment"); //统计页面
        CountEvent();
	}
	private void CountEvent() {
		HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "MyActionFragment");
        map.put("count", String.valueOf(1));//Fragment统计
        MobclickAgent.onEvent(getActivity(), MyApplication.event_ID, map);
        Log.e("onResume", "CountEvent");		
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyActionFragment"); //统计页面
	}

	@Override
	public void onClick(View v) {
		if (v==bt) {
			// The empty layout is hidden before the reload. A new failure or empty result shows it
			// again.
			nonet.setVisibility(View.GONE);
			LoaDate();
		}
	}
}
