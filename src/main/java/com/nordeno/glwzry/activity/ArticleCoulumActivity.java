/*
 * Shows a two-column, pull-to-refresh grid of video entries for the category given in the
 * launching intent's "type" extra, fetched page by page from the "/home/index" endpoint. onCreate
 * shows a spinner dialog, and initdata then sets up the grid and sends the first request unless
 * the type is 0. Refresh and load-more both go through getlistviewdata. They share the page
 * counter, the loading flag and a request sequence number, so only the newest request's reply
 * changes the list. Tapping an item opens VideoDetailActivity with that item's id, type and image
 * URL.
 */
package com.nordeno.glwzry.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.VideoData;
import com.nordeno.glwzry.entity.VideoEntity;
import com.nordeno.glwzry.presenter.VideoXrcleAdapter;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.UserFirsrt;
import com.jcodecraeer.xrecyclerview.ArrowRefreshHeader;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tendcloud.tenddata.TCAgent;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONObject;

public class ArticleCoulumActivity extends SwipeBackActivity implements View.OnClickListener,XRecyclerView.LoadingListener,VideoXrcleAdapter.OnItemClickLitener{
    @ViewInject(R.id.articlecc_back)
	private LinearLayout back;
	@ViewInject(R.id.cc_listview)
	private XRecyclerView listview;
	private List<VideoData> list;
	/**
	 * Category id from the "type" extra, defaulting to 0; with 0 no initial request is sent, and
	 * the spinner stays up until the user cancels it.
	 */
	private int typeid;
	private VideoXrcleAdapter adapter;
	private AlertDialog dialog;
	/**
	 * One-based page number sent with every request; reset to 1 on refresh, incremented before
	 * each load-more request and stepped back when that request fails.
	 */
	private int page=1;
	/**
	 * Each request takes the next number. A callback whose captured number no longer matches
	 * belongs to a superseded request and does nothing. For example, a refresh started while a
	 * load-more is pending turns the load-more's late reply into a no-op.
	 */
	private int requestSeq;
	/**
	 * True from sending a request until the current request's callback runs; onLoadMore checks it
	 * so the page cannot advance twice for overlapping requests.
	 */
	private boolean loading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.articlelayout);
		ViewUtils.inject(this);
		back.setOnClickListener(this);
	    PushAgent.getInstance(this).onAppStart();
	    UserFirsrt.setWindowStatusBarColor(this, R.color.login_bgcolor);
	    TCAgent.onPageStart(this,"ArticleCoulumActivity");
		typeid=getIntent().getIntExtra("type", 0);
		show();
		initdata();
	}
	private void initdata() {
		list=new ArrayList<VideoData>();
		adapter=new VideoXrcleAdapter(list, this);
		GridLayoutManager slm = new GridLayoutManager(this,2);// 纵向
		slm.setOrientation(LinearLayoutManager.VERTICAL);
		listview.setLayoutManager(slm);
		listview.setAdapter(adapter);
		listview.setPullRefreshEnabled(true);
		listview.setLoadingMoreEnabled(true);
		listview.setRefreshProgressStyle(22);
		listview.setLoadingMoreProgressStyle(22);
		ArrowRefreshHeader arrowRefreshHeader = new ArrowRefreshHeader(this);
		listview.setRefreshHeader(arrowRefreshHeader);
		arrowRefreshHeader.friendlyTime(new Date());
		listview.setLoadingListener(this);
		adapter.setOnItemClickLitener(this);
		if (typeid!=0) {
			getlistviewdata(typeid);
		}
	}
	/**
	 * Shows a cancelable dialog with an animated spinner; the success or failure callback of the
	 * current request dismisses it.
	 */
	private void show() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.progress_custom, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				R.style.Custom_Progress);
		builder.setView(view);
		ImageView spinner = (ImageView) view.findViewById(R.id.spinnerImageViewp);
		AnimationDrawable spinnerDrawable = (AnimationDrawable) spinner.getBackground();
		spinnerDrawable.start();
		dialog = builder.create();
		dialog.setCancelable(true);
		dialog.setContentView(view);
		dialog.show();
	}
	/**
	 * Posts the type, a fixed page size of 20 and the current page, tagged with this activity. A
	 * successful reply is appended to the adapter rather than replacing its content, so a caller
	 * starting over must clear the adapter first.
	 */
	private void getlistviewdata(int typeID) {
		Map<String,String> map=new HashMap<String,String>();
		map.put("type", typeID+"");
		map.put("limit", "20");
		map.put("page", page+"");
		final int seq=++requestSeq;
		loading=true;
		MyApplication.getOkhttp()
		.post()
		.url(ApiUtil.getapi("/home/index", this))
		.headers(ApiUtil.initAPIHeader(this))
		.params(map)
		.tag(this)
		.enqueue(new JsonResponseHandler() {

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				if (seq!=requestSeq) {
					return;
				}
				loading=false;
				try {
					// Any parse failure or missing content lands in the catch below, and then
					// the adapter is not updated but the dialog is dismissed.
					VideoEntity json=new Gson().fromJson(response.toString(),VideoEntity.class);
					List<VideoData> truelist=getTruelist(json.content.postData);
					if (truelist!=null) {
						adapter.adddatas(truelist);
					}
					if (dialog!=null) {
						dialog.dismiss();
					}
					// Applies only to load-more pages: an empty page means the end of the list was
					// reached.
					if (page!=1) {
						if (json.content.postData.size()==0) {
							Toast.makeText(ArticleCoulumActivity.this, "别刷了，到底了骚年！", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (dialog!=null) {
						dialog.dismiss();
					}
					Toast.makeText(ArticleCoulumActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
				}
			}

			// Failures close the dialog and, after a load-more, step the page counter back.
			@Override
			public void onFailure(int statusCode, String error_msg) {
				if (seq!=requestSeq) {
					return;
				}
				loading=false;
				// Example: load-more moved page from 2 to 3 and the request failed, so page
				// returns to 2 and the next load-more asks for page 3 again; page 1 is never
				// decremented.
				if (page>1) {
					page--;
				}
				if (dialog!=null) {
					dialog.dismiss();
				}
			}
		});
	}
	/**
	 * 过滤假数据
	 */
	private List<VideoData> getTruelist(List<VideoData> data) {
		// Keeps the non-null entries in their original order. An empty input gives an empty list,
		// and a null input throws, which the caller's catch turns into the failure toast.
		List<VideoData> trueList=new ArrayList<VideoData>();
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i)!=null&&!data.get(i).equals(null)) {
				trueList.add(data.get(i));
			}
		}
		return trueList;
	}
	@Override
	public void onRefresh() {
		// Both listener callbacks wait 200 ms on the main thread before acting.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Restarts from the first page; the adapter is emptied first because successful
				// replies only append.
				page=1;
				adapter.clear();
				getlistviewdata(typeid);
				// The refresh header closes as soon as the request is sent, without waiting for
				// its reply.
				listview.refreshComplete();
			}
		}, 200);
	}

	@Override
	public void onLoadMore() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page is advanced before the request; a load-more while another request is
				// pending is skipped.
				if (loading) {
					listview.loadMoreComplete();
					return;
				}
				page++;
				getlistviewdata(typeid);
				listview.loadMoreComplete();
			}
		}, 200);
	}
	@Override
	public void onClick(View v) {
		if (v==back) {
			onBackPressed();
		}
	}
	@Override
    protected void onResume() {
		super.onResume();
		// Umeng page tracking starts here and ends in onPause. Each resume also registers the
		// activity with the app manager and records one count event.
		MobclickAgent.onPageStart("ArticleCoulumActivity");
    	MobclickAgent.onResume(this);
    	MyApplication.appMannager.pushActivity(this);
    	CountEvent();
    	Log.e("onResume", "onResume");
    }
    private void CountEvent(){
		HashMap<String,String> map=new HashMap<>();
		map.put("type","ArticleCoulumActivity");
		map.put("count", String.valueOf(1));
		MobclickAgent.onEvent(this,MyApplication.event_ID,map);
	}
    @Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ArticleCoulumActivity");
		MobclickAgent.onPause(this);
		Log.e("onPause", "onPause");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the shared image loader's in-memory bitmap cache when this screen is destroyed.
		MyApplication.getbitmap(this).clearMemoryCache();
	}
	@Override
	public void onitemclick(View view, int position) {
		Intent intent=new Intent(this,VideoDetailActivity.class);
		intent.putExtra("id", adapter.getId(position));
		intent.putExtra("type", adapter.gettype(position));
		intent.putExtra("imgurl", adapter.geturl(position));
		startActivity(intent);
	}
}
