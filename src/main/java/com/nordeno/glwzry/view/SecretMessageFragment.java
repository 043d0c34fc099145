/*
 * Builds the same pull-to-refresh, load-more XRecyclerView list as ReplyMessageFragment; in code
 * it differs only in setting the layout manager before the adapter. onCreateView inflates the
 * layout, and onActivityCreated injects the annotated fields into it before calling init. init
 * depends on that order because it uses recyclerView. The fragment itself is the loading listener
 * for both gestures.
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
 * 秘密消息
 */
public class SecretMessageFragment extends Fragment implements XRecyclerView.LoadingListener {
    /**
     * Same view id, layout and adapter as ReplyMessageFragment.
     */
    @ViewInject(R.id.secretMessage_RecyclerView)
    private XRecyclerView recyclerView;
    private ReplyMessageAdapter adapter;
    private ArrowRefreshHeader arrowRefreshHeader;
    /**
     * Captured at construction time and handed to the header's friendlyTime in init.
     */
    private Date date = new Date();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout_* attributes on the layout's root element are not
        // applied; the Fragment attaches the returned view itself.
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
        // A span count of 1 makes the grid a single column.
        GridLayoutManager slm = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(slm);
        adapter = new ReplyMessageAdapter(getActivity());
        recyclerView.setAdapter(adapter);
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
