/*
 * Shows the signed-in user's gift packs in two tabs, claimed and reserved, each loaded from
 * /user/libao with up to 30 items. Selecting a tab clears the list and requests that tab's type. A
 * sequence number drops replies to earlier requests, so a late reply never fills the list for the
 * wrong tab. A reply with code 400 shows the empty-state layout instead of the list, and tapping a
 * row opens LibaoDetailActivity.
 */
package com.nordeno.glwzry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.MylibaoContent;
import com.nordeno.glwzry.entity.MylibaoEntity;
import com.nordeno.glwzry.presenter.MyLibaoListviewAdapter;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.UserFirsrt;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONObject;

public class MyLibaoActivity extends SwipeBackActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener, AdapterView.OnItemClickListener {
    @ViewInject(R.id.mylibao_back)
    private LinearLayout back;
    @ViewInject(R.id.mylibao_trip)
    private TabLayout tabLayout;
    @ViewInject(R.id.mylibao_listview)
    private ListView mlistview;
    private MyLibaoListviewAdapter adapter;
    /**
     * Counts the requests made. Only the reply whose captured number equals the current value is
     * applied.
     */
    private int requestSeq = 0;
    @ViewInject(R.id.mylibao_nolayout)
    private RelativeLayout Nolayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mylibaolayout);
        ViewUtils.inject(this);
        // init() must run before initdata(0), because it creates the adapter that the reply
        // callback fills.
        init();
        initdata(0);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        back.setOnClickListener(this);
        UserFirsrt.setWindowStatusBarColor(this,R.color.login_bgcolor);
    }

    @Override
    public void onClick(View v) {
        if (v == back) {
            onBackPressed();
        }
    }

    private void init() {
        TabLayout.Tab Tab1 = tabLayout.newTab().setText("已领取");
        // The tab tags 0 and 1 are sent as libaoType through onTabSelected.
        Tab1.setTag(0);
        TabLayout.Tab Tab2 = tabLayout.newTab().setText("已预定");
        Tab2.setTag(1);
        // The first tab is selected before the listener is attached, so no onTabSelected call
        // fires here; the first load comes from initdata(0) in onCreate.
        tabLayout.addTab(Tab1, true);
        tabLayout.addTab(Tab2);
        tabLayout.addOnTabSelectedListener(this);
        List<MylibaoContent> mylist = new ArrayList<>();
        adapter = new MyLibaoListviewAdapter(mylist, this);
        mlistview.setAdapter(adapter);
    }

    private void initdata(final int libaoType) {
        // Each request captures its own number, which is checked later in the reply.
        final int seq = ++requestSeq;
        HashMap<String, String> map = new HashMap<>();
        map.put("libaoType", "" + libaoType);
        // A fixed limit of 30 with no page parameter, so each tab shows at most one batch.
        map.put("limit", "30");
        MyApplication.getOkhttp()
                .post()
                .url(ApiUtil.getapi("/user/libao", this))
                .headers(ApiUtil.initAPIHeader(this))
                .params(map)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // Example: tab 0 sends request 1, then the user picks tab 1 and request 2
                        // is sent. If request 1 answers last, its seq of 1 no longer equals
                        // requestSeq of 2, so it is dropped.
                        if (seq != requestSeq) {
                            return;
                        }
                        try {
                            Log.e("libaoCollection", response.toString());
                            MylibaoEntity json = new Gson().fromJson(response.toString(), MylibaoEntity.class);
                            List<MylibaoContent> contents = json.content;
                            // Code 400 hides the list and shows the empty layout; any other code
                            // shows the list.
                            if (json.code == 400) {
                                mlistview.setVisibility(View.GONE);
                                Nolayout.setVisibility(View.VISIBLE);
                            } else {
                                mlistview.setVisibility(View.VISIBLE);
                                Nolayout.setVisibility(View.GONE);
                            }

                            // adddtas is still called after a 400 reply; onTabSelected empties the
                            // adapter before each new request.
                            adapter.adddtas(contents);
                            adapter.notifyDataSetChanged();
                            // The row click listener is attached only after a reply is handled, so
                            // rows cannot be tapped before then.
                            mlistview.setOnItemClickListener(MyLibaoActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyLibaoActivity");
        MobclickAgent.onResume(this);
        MyApplication.appMannager.pushActivity(this);
        CountEvent();
    }

    private void CountEvent() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "MyLibaoActivity");
        map.put("count", String.valueOf(1));
        MobclickAgent.onEvent(MyLibaoActivity.this, MyApplication.event_ID, map);
        Log.e("onResume", "CountEvent");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyLibaoActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the app-wide login flag to true whenever this screen is destroyed.
        MyApplication.isLogin = true;
        MyApplication.getbitmap(this).clearMemoryCache();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Clears the rows at once, so the previous tab's items are not shown while the new request
        // is in flight.
        adapter.clear();
        adapter.notifyDataSetChanged();
        // The tag is unboxed from the Integer set in init(); a tab without a tag would throw here.
        initdata((int) tab.getTag());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Tapping the tab that is already selected does not reload its list.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, LibaoDetailActivity.class);
        // The row id is cast to int to look up the gift pack id that the detail screen receives.
        intent.putExtra("libaoId", adapter.getlibaoID((int) id));
        startActivity(intent);
    }
}
