/*
 * Shows system messages from a POST to /user/message/system in an XListView that allows
 * pull-to-refresh but not load-more. onActivityCreated injects views, configures the list and
 * starts a load. LoadData checks connectivity, and getData checks the login state before enqueuing
 * the request. Each successful response replaces the adapter's whole contents and shows the
 * empty-state layout when the returned list is empty, while a failure keeps whatever rows are
 * present. Pull-to-refresh reruns getData after a one-second delay through a Handler whose pending
 * work is dropped in onDestroyView.
 */
package com.nordeno.glwzry.view;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.activity.MyMessageActivity;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.MessageContent;
import com.nordeno.glwzry.entity.SystemMessageEntity;
import com.nordeno.glwzry.presenter.SystemMessageAdapter;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.NetUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tsy.sdk.myokhttp.builder.PostBuilder;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 系统消息
 */
public class SystemFragment extends Fragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    @ViewInject(R.id.system_listview)
    private XListView listView;
    /**
     * Host activity, cast in onActivityCreated; the cast throws ClassCastException if the fragment
     * is placed in any other activity.
     */
    private MyMessageActivity myMessageActivity;
    private SystemMessageAdapter adapter;
    /**
     * Backing list handed to SystemMessageAdapter at construction.
     */
    private List<MessageContent> list;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.systemmessagelayout, null);
        return view;
    }

    private Handler handler;
    @ViewInject(R.id.my_systemssage_nolayout)
    private RelativeLayout No_MessageLayout;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ViewUtils.inject(this, getView());
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        handler = new Handler();
        LoadData();
        list = new ArrayList<MessageContent>();
        adapter = new SystemMessageAdapter(list, getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        myMessageActivity=(MyMessageActivity)getActivity();
    }

    private void LoadData() {
        if (NetUtil.isNetworkConnected(getActivity())) {
            getData();
        } else {
            Toast.makeText(getActivity(), "断网了，亲", Toast.LENGTH_SHORT).show();
        }
    }


    private void getData() {
        // A user id of 0 means not logged in; the toast is shown and no request is sent.
        if (ApiUtil.getUserId(getActivity()) == 0) {
            Toast.makeText(getActivity(), "未登录", Toast.LENGTH_SHORT).show();
            listView.stopRefresh();
            return;
        }
        String url = ApiUtil.getapi("/user/message/system", getActivity());
        Map<String, String> header = ApiUtil.initAPIHeader(getActivity());
        PostBuilder builder = MyApplication.getOkhttp().post().url(url);
        builder.headers(header);
        builder.enqueue(new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    Log.e("system", response.toString());
                    SystemMessageEntity json = new Gson().fromJson(response.toString(), SystemMessageEntity.class);
                    List<MessageContent> content = json.content;
                    // Clearing before adding makes each successful response a full replacement, so
                    // a refresh shows only the latest results instead of appending to them.
                    adapter.clear();
                    adapter.add(content);
                    adapter.notifyDataSetChanged();
                    if (content.size() == 0) {
                        No_MessageLayout.setVisibility(View.VISIBLE);
                    } else {
                        No_MessageLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // An exception here is only logged and execution continues, so the refresh
                    // time is updated and the spinner stopped on every success.
                    e.printStackTrace();
                }
                listView.setRefreshTime(NetUtil.getdate());
                listView.stopRefresh();


            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // The request can complete after the fragment is detached, when getActivity
                // returns null; the toast is skipped in that case.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
                }
                // Rows from an earlier successful load stay on screen; the empty layout is shown
                // only when the adapter holds no rows.
                if (adapter.getCount() == 0) {
                    No_MessageLayout.setVisibility(View.VISIBLE);
                }
                listView.stopRefresh();
            }
        });
    }

    @Override
    public void onRefresh() {
        // After one second the request is only enqueued; the refresh indicator stops when the
        // response arrives.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getData();
                // Runs right after getData enqueues the request, so it redraws the current rows;
                // the new data is applied in onSuccess.
                adapter.notifyDataSetChanged();
            }
        }, 1000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a delayed refresh still waiting in the queue, so getData does not run after the
        // view is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Every row click, whatever its position, calls hideMsg(3) on the host's tab.
        myMessageActivity.tab.hideMsg(3);
    }
}
