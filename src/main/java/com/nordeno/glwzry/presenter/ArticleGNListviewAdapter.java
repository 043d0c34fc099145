package com.nordeno.glwzry.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.entity.OrtherData;
import com.nordeno.glwzry.util.UnicodeToCHN;

import java.util.List;

/**
 * The related list under an article (DetailContent.otherData), in the row layout of
 * HomeGNListviewAdapter.
 */
public class ArticleGNListviewAdapter extends BaseAdapter {
    private List<OrtherData> DATA;
    private LayoutInflater inflater;
    private Context context;

    public ArticleGNListviewAdapter(List<OrtherData> DATA, Context context) {
        this.DATA = DATA;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return DATA.size();
    }

    @Override
    public Object getItem(int position) {
        return DATA.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gnlitviewitem, null);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.gnlistviewitem_headerimg);
            holder.cover = (ImageView) convertView.findViewById(R.id.gnlistviewitem_homecoverimg);
            holder.titletv = (TextView) convertView.findViewById(R.id.gnlistviewitem_titletv);
            holder.timetv = (TextView) convertView.findViewById(R.id.gnlistviewitem_timetv);
            holder.talktv = (TextView) convertView.findViewById(R.id.gnlistviewitem_talktv);
            holder.looktv = (TextView) convertView.findViewById(R.id.gnlistviewitem_looktv);
            holder.gn = (TextView) convertView.findViewById(R.id.gnlistviewitem_gn);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        OrtherData data = DATA.get(position);
        Glide.with(context).load(data.imgUrl).placeholder(R.mipmap.zhanweitu).error(R.mipmap.zhanweitu).into(holder.img);
        holder.titletv.setText("  " + UnicodeToCHN.decodeUnicode(data.name));
        holder.timetv.setText("" + data.time);
        holder.talktv.setText("" + data.commentNum);
        holder.looktv.setText("" + data.hits);
        holder.gn.setVisibility(View.GONE);
        if (data.type == 13)
            holder.cover.setVisibility(View.VISIBLE);
        else
            holder.cover.setVisibility(View.GONE);
        return convertView;
    }

    private class ViewHolder {
        ImageView img;
        ImageView cover;
        TextView titletv;
        TextView timetv;
        TextView gn;
        TextView talktv;
        TextView looktv;
    }

    /** The row kind: 0 article or video, 3 web page. */
    public int getItemNum(int position) {
        return DATA.get(position).item;
    }

    public int gettype(int position) {
        return DATA.get(position).type;
    }

    public int getId(int position) {
        return DATA.get(position).id;
    }

    public String getimgUrl(int position) {
        return DATA.get(position).imgUrl;
    }

    public String getUrl(int position) {
        return DATA.get(position).url;
    }
}
