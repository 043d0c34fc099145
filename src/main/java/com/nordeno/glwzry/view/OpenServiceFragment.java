/*
 * Shows a paged list fetched by POSTing type, page and limit=10 to /open/lists, appends each page
 * through the adapter, and opens NetGameActivity with a row's gameUrl on tap. onCreateView wires
 * the XListView callbacks and loads page 1. onLoadMore advances the page counter and onRefresh
 * resets it to 1, and both then call getdata. The page counter is shared state: a request that
 * cannot run or that fails steps it back, so the next load-more asks for the same page again.
 * Subclasses change the request's type by overriding type().
 */
package com.nordeno.glwzry.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.activity.NetGameActivity;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.ContentOpen;
import com.nordeno.glwzry.entity.OpenLikeData;
import com.nordeno.glwzry.presenter.OpenserviceListviewAdapter;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.NetUtil;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 开服表：the server-opening list (type 1) of OpenServiceActivity; a row opens its game's page.
 */
public class OpenServiceFragment extends Fragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private XListView listView;
    private OpenserviceListviewAdapter adapter;
    private List<OpenLikeData> list = new ArrayList<>();
    /**
     * One-based page number sent to the server; after two load-mores from a fresh start it is 3.
     */
    private int page = 1;

    /** 1 开服, 2 开测 */
    protected int type() {
        return 1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.openservicefragment, container, false);
        listView = (XListView) view.findViewById(R.id.openservice_listview);
        adapter = new OpenserviceListviewAdapter(list, getActivity());
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        getdata();
        return view;
    }

    private void getdata() {
        if (!NetUtil.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
            // Undoes the increment from onLoadMore so the skipped page is retried later; page 1 is
            // never decremented, so the counter stays at least 1.
            if (page > 1) page--;
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "" + type());
        map.put("page", "" + page);
        map.put("limit", "10");
        MyApplication.getOkhttp().post().url(ApiUtil.getapi("/open/lists", getActivity()))
                .headers(ApiUtil.initAPIHeader(getActivity())).params(map).tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // Both header and footer are reset before parsing, so a malformed body
                        // still ends the refresh or load.
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        try {
                            ContentOpen content = new Gson().fromJson(response.getJSONObject("content").toString(), ContentOpen.class);
                            // An empty later page marks the end, and load-more stays off until
                            // onRefresh turns it back on; an empty first page does not disable it.
                            if (content.likeData.size() == 0 && page > 1) {
                                Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
                                listView.setPullLoadEnable(false);
                            }
                            // Runs even for an empty page, so the adapter is handed every parsed
                            // response.
                            adapter.adddatas(content.likeData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        if (page > 1) page--;
                        listView.stopRefresh();
                        listView.stopLoadMore();
                    }
                });
    }

    @Override
    public void onRefresh() {
        page = 1;
        // Empties the list given to the adapter before page 1 is requested, and turns load-more
        // back on in case an earlier end of list switched it off.
        list.clear();
        listView.setPullLoadEnable(true);
        getdata();
    }

    @Override
    public void onLoadMore() {
        page++;
        getdata();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the list's header row comes first: id is the adapter position
        if (id >= 0 && id < list.size() && list.get((int) id).item != 3) {
            Intent intent = new Intent(getActivity(), NetGameActivity.class);
            intent.putExtra("gameuri", list.get((int) id).gameUrl);
            startActivity(intent);
        }
    }
}
