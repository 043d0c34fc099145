/*
 * Displays a single-column list backed by ReplyMessageAdapter inside an XRecyclerView with
 * pull-to-refresh and load-more turned on. The layout is inflated in onCreateView and the
 * annotated field is filled by xUtils in onActivityCreated. Only then does init configure the
 * list, because init dereferences that field. The fragment registers itself as the loading
 * listener, so refresh and load-more gestures call back into onRefresh and onLoadMore.
 */
package com.nordeno.glwzry.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordeno.glwzry.R;
import com.nordeno.glwzry.presenter.ReplyMessageAdapter;
import com.jcodecraeer.xrecyclerview.ArrowRefreshHeader;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Date;

/**
 * 回复消息
 */
public class ReplyMessageFragment extends Fragment implements XRecyclerView.LoadingListener {
    /**
     * Null until ViewUtils.inject runs in onActivityCreated; the id must resolve to an
     * XRecyclerView in the inflated layout.
     */
    @ViewInject(R.id.secretMessage_RecyclerView)
    private XRecyclerView recyclerView;
    private ReplyMessageAdapter adapter;
    private ArrowRefreshHeader arrowRefreshHeader;
    /**
     * Taken when the fragment object is constructed and passed to the refresh header in init.
     */
    private Date date = new Date();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.secretmessagelayout, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ViewUtils.inject(this, getView());
        init();
    }

    private void init() {
        // A span count of 1 puts one item on each row.
        GridLayoutManager slm = new GridLayoutManager(getActivity(), 1);
        adapter = new ReplyMessageAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(slm);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(22);
        arrowRefreshHeader = new ArrowRefreshHeader(getActivity());
        recyclerView.setRefreshHeader(arrowRefreshHeader);
        arrowRefreshHeader.friendlyTime(date);
        recyclerView.setLoadingListener(this);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
