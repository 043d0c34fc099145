package com.nordeno.glwzry.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.nordeno.glwzry.activity.ArticleDetailActivity;
import com.nordeno.glwzry.activity.VideoDetailActivity;
import com.nordeno.glwzry.entity.HomePostData;

import java.util.List;

/**
 * A hero's posts (DFFragment): the board rows of KingSquaerAdpter, whose taps open a video post
 * (type 13) as a video and the others as an article here (the fragment sets no listener of its own).
 */
public class MyAdapter extends KingSquaerAdpter implements KingSquaerAdpter.OnItemClikListnner {
    private Context context;
    private List<HomePostData> list;

    public MyAdapter(Context context, List<HomePostData> list) {
        super(context, list);
        this.context = context;
        this.list = list;
        setOnItemClikListnner(this);
    }

    @Override
    public void OnItemClik(View v, int position) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra("ArticleId", list.get(position).id);
        intent.putExtra("Articletype", list.get(position).type);
        if (list.get(position).type == 13) {
            intent = new Intent(context, VideoDetailActivity.class).putExtra("id", list.get(position).id)
                    .putExtra("type", list.get(position).type).putExtra("imgurl", list.get(position).imgUrl);
        }
        context.startActivity(intent);
    }
}
