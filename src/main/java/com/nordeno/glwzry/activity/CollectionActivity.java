/*
 * A favorites screen: a ViewPager of six collection fragments with a sliding tab strip above it
 * and a back button. init creates the fragments in tab order, passes them to the pager adapter and
 * binds the strip to the pager. The lifecycle methods report page views and a count event to
 * Umeng. TCAgent page start in onCreate pairs with page end in onDestroy, which also clears the
 * shared bitmap memory cache.
 */
package com.nordeno.glwzry.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.nordeno.glwzry.R;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.presenter.MycollectionFragmentAdapter;
import com.nordeno.glwzry.util.UserFirsrt;
import com.nordeno.glwzry.view.MyActioncollectionFragment;
import com.nordeno.glwzry.view.MyGNcollectionFragment;
import com.nordeno.glwzry.view.MyMatchcollectionFragment;
import com.nordeno.glwzry.view.MyNewscollectionFragment;
import com.nordeno.glwzry.view.MyVideocollectionFragment;
import com.nordeno.glwzry.view.MycollectionFragment;
import com.nordeno.glwzry.view.PagerSlidingTabStrip1;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * 我的收藏页面
 */
public class CollectionActivity extends SwipeBackActivity implements View.OnClickListener{
	private PagerSlidingTabStrip1 tabtrip;
	private ViewPager pager;
	private List<Fragment> list;
	private LinearLayout back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collectionlayout);
		init();
		PushAgent.getInstance(this).onAppStart();
		UserFirsrt.setWindowStatusBarColor(this, R.color.login_bgcolor);
		TCAgent.onPageStart(this,"CollectionActivity");
	}
	private void init() {
		tabtrip=(PagerSlidingTabStrip1) findViewById(R.id.coolection_trip);
		pager=(ViewPager) findViewById(R.id.collection_viewpager);
		list=new ArrayList<>();
		//我的收藏
		MycollectionFragment mycollectionFragment=new MycollectionFragment();
		MyGNcollectionFragment gnCollectionFragment=new MyGNcollectionFragment();
		//活动收藏
		MyActioncollectionFragment actioncollectionFragment=new MyActioncollectionFragment();
		//赛事收藏
		MyMatchcollectionFragment myMatchcollectionFragment=new MyMatchcollectionFragment();
		//资讯收藏
		MyNewscollectionFragment myNewscollectionFragment=new MyNewscollectionFragment();
		//视频收藏
		MyVideocollectionFragment myVideocollectionFragment=new MyVideocollectionFragment();
		// List order is page order; index 0 is the first tab.
		list.add(mycollectionFragment);
		list.add(gnCollectionFragment);
		list.add(actioncollectionFragment);
		list.add(myMatchcollectionFragment);
		list.add(myNewscollectionFragment);
		list.add(myVideocollectionFragment);
		MycollectionFragmentAdapter adapter=new MycollectionFragmentAdapter(getSupportFragmentManager(), list);
		pager.setAdapter(adapter);
		// With six pages, a limit of 6 keeps every page's fragment alive while swiping, so no tab
		// is rebuilt when revisited.
		pager.setOffscreenPageLimit(6);
		tabtrip.setViewPager(pager);
		tabtrip.setIndicatorHeight(6);
		tabtrip.setFollowTabColor(true);
		// 0xffffff has an alpha of 0, so the underline is fully transparent.
		tabtrip.setUnderlineColor(0xffffff);
		tabtrip.setTextColor(getResources().getColor(R.color.black1));
		tabtrip.setBackgroundColor(getResources().getColor(R.color.white_fff));
		back=(LinearLayout) this.findViewById(R.id.collection_back);
		back.setOnClickListener(this);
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
		MobclickAgent.onPageStart("CollectionActivity");
    	MobclickAgent.onResume(this);
    	// Registers this activity with the application-wide activity manager on each resume.
    	MyApplication.appMannager.pushActivity(this);
    	Log.e("onResume", "onResume");
    	CountEvent();
    }
    /**
     * Records one event under the app's event id with this screen's name and a count of 1, so each
     * resume counts once.
     */
    private void CountEvent(){
		HashMap<String,String> map=new HashMap<>();
		map.put("type","CollectionActivity");
		map.put("count", String.valueOf(1));
		MobclickAgent.onEvent(this,MyApplication.event_ID,map);
	}
    @Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CollectionActivity");
		MobclickAgent.onPause(this);
		Log.e("onPause", "onPause");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TCAgent.onPageEnd(this,"CollectionActivity");
		MyApplication.getbitmap(this).clearMemoryCache();
	}
}
