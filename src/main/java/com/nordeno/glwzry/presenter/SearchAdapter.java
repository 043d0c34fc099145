/*
 * Lists search history strings in a ListView, each row showing the text and a delete control.
 * Deleting removes the string from the shared list, hands the removed value to
 * SearchActivity.deleteonedata, and redraws. clear empties the list at once, while size and
 * getString only read it.
 */
package com.nordeno.glwzry.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordeno.glwzry.R;
import com.nordeno.glwzry.activity.SearchActivity;

import java.util.List;

public class SearchAdapter extends BaseAdapter {
    List<String> list;
    LayoutInflater inflater;
    Context context;

    public SearchAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler hodler;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.searchlineitem, null);
            hodler = new ViewHodler();
            hodler.text = (TextView) convertView.findViewById(R.id.linetext);
            hodler.delete = (TextView) convertView.findViewById(R.id.linedelete);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        // Text and delete listener are both set on every bind, so a recycled row always acts on
        // the string at its current position.
        hodler.text.setText(list.get(position));
        hodler.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SearchActivity) context).deleteonedata(list.remove(position));
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private class ViewHodler {
        TextView text;
        TextView delete;
    }
    public int size(){
        return list.size();
    }
    public void clear(){
        list.clear();
        notifyDataSetChanged();
    }
    public String getString(int position){
        String s = list.get(position);
        return s;
    }
}
