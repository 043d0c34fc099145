/*
 * Shows two tabs captioned 开服 and 开测, each backed by its own fragment, with a back button.
 * onCreate calls inittab, which finds the views, builds the fragment list and hands it to the
 * inner myadapter. It then links the TabLayout to the pager, so the tab captions come from
 * getPageTitle. The back view is looked up after inittab and gets this activity as its click
 * listener.
 */
package com.nordeno.glwzry.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.nordeno.glwzry.R;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.util.UserFirsrt;
import com.nordeno.glwzry.view.OpenServiceFragment;
import com.nordeno.glwzry.view.OpenTestFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class OpenServiceActivity extends SwipeBackActivity implements View.OnClickListener {

    private LinearLayout back;
    private TabLayout trip;
    ViewPager mpager;
    List<Fragment>list;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.openservicelayout);
        inittab();
        back= (LinearLayout) findViewById(R.id.openback);
        back.setOnClickListener(this);
        PushAgent.getInstance(this).onAppStart();

        UserFirsrt.setWindowStatusBarColor(this, R.color.login_bgcolor);
    }

    @Override
    public void onClick(View v) {
        if (v==back){
            onBackPressed();
        }
    }

    private void inittab() {
        trip= (TabLayout) findViewById(R.id.openservice_tab);
        mpager= (ViewPager) findViewById(R.id.openservicetest_viewpager);
        list=new ArrayList<>();
        list.add(new OpenServiceFragment());
        list.add(new OpenTestFragment());
        myadapter adapter=new myadapter(getSupportFragmentManager(),list);
        mpager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the pager's adapter, so the adapter must be set
        // before this call.
        trip.setupWithViewPager(mpager);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("OpenServiceActivity");
        MobclickAgent.onResume(this);
        MyApplication.appMannager.pushActivity(this);
        CountEvent();
    }
    /**
     * Each resume reports one event tagged with this page name and a count of 1.
     */
    private void CountEvent() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "OpenServiceActivity");
        map.put("count", String.valueOf(1));
        MobclickAgent.onEvent(this, MyApplication.event_ID, map);
        Log.e("onResume", "CountEvent");
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OpenServiceActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getbitmap(this).clearMemoryCache();
    }
    /**
     * Pages come straight from the list passed in, so getItem returns the fragment instances
     * created in inittab. titles holds exactly two captions, so the list must hold no more than
     * two fragments, or getPageTitle would index past the array.
     */
    public class myadapter extends FragmentPagerAdapter {
        private final String[] titles={"开服","开测"};
        private List<Fragment>list;

        public myadapter(FragmentManager fm,List<Fragment>list) {
            super(fm);
            this.list=list;
        }

        @Override
        public Fragment getItem(int position) {

            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position runs from 0 to getCount minus 1, giving 开服 at 0 and 开测 at 1 in the order
            // inittab added the fragments.
            return titles[position];
        }
    }
}
