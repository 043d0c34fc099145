package com.nordeno.glwzry.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordeno.glwzry.R;
import com.nordeno.glwzry.entity.MylibaoContent;
import com.nordeno.glwzry.util.BitmapHodler;
import com.nordeno.glwzry.util.UnicodeToCHN;

import java.util.List;

/**
 * 我的礼包：rows of the picked or reserved gift packs, with the code that was picked.
 */
public class MyLibaoListviewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<MylibaoContent> list;
    private Context context;

    public MyLibaoListviewAdapter(List<MylibaoContent> list, Context context) {
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHodler hodler;
        if (convertView == null) {
            hodler = new ViewHodler();
            convertView = inflater.inflate(R.layout.mylibaoitem, null);
            hodler.img = (ImageView) convertView.findViewById(R.id.mylibao_img);
            hodler.title = (TextView) convertView.findViewById(R.id.mylibao_title);
            hodler.time = (TextView) convertView.findViewById(R.id.mylibao_time);
            hodler.code = (TextView) convertView.findViewById(R.id.mylibao_code);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        MylibaoContent content = list.get(position);
        BitmapHodler.setRoundImg(content.imgUrl, hodler.img, context);
        hodler.title.setText(UnicodeToCHN.decodeUnicode(content.name));
        hodler.time.setText(content.time);
        hodler.code.setText(content.code == null ? "" : "兑换码：" + content.code);
        return convertView;
    }

    public int getlibaoID(int position) {
        return list.get(position).libaoId;
    }

    //添加数据
    public void adddtas(List<MylibaoContent> data) {
        list.addAll(data);
        notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    private class ViewHodler {
        ImageView img;
        TextView title;
        TextView time;
        TextView code;
    }
}
