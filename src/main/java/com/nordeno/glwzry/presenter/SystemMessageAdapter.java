/*
 * Shows system messages in a swipeable list built on BaseSwipeAdapter, where generateView builds a
 * row and fillValues writes an entry's title, text and time into it. Swiping a row open reveals a
 * menu, and clicking it deletes the entry. The entry is removed from the list at once, then a POST
 * to /user/message/delete sends its msgId, and a toast reports the server's answer. The list
 * passed in is shared and changed in place by the delete action, clear and add.
 */
package com.nordeno.glwzry.presenter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.MessageContent;
import com.nordeno.glwzry.entity.WeclomeData;
import com.nordeno.glwzry.model.SwipeLayout;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.UnicodeToCHN;
import com.nordeno.glwzry.view.CircleImageView;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SystemMessageAdapter extends BaseSwipeAdapter {
    List<MessageContent> content;
    private LayoutInflater inflater;
    private Context context;

    public SystemMessageAdapter(List<MessageContent> content, Context context) {
        this.content = content;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe id, whatever its position.
        return R.id.swipe;
    }

    /**
     * BaseSwipeAdapter builds a new row for every position it shows, so the position captured here
     * is the row's own.
     */
    @Override
    public View generateView(final int position, ViewGroup parent) {
        // Inflated against the parent without attaching, so the row keeps its root layout params;
        // the row's SwipeLayout is then found with the id above.
        View v = inflater.inflate(R.layout.systemmessageitem, parent, false);
        final SwipeLayout sl = (SwipeLayout)v.findViewById(getSwipeLayoutResourceId(position));
        v.findViewById(R.id.ll_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // msgId is read before the removal because afterwards the same index holds the
                // next message. Example: deleting index 2 of five reads entry 2's id, then entries
                // 3 and 4 move to indexes 2 and 3.
                int msgId = content.get(position).msgId;
                // The local removal happens before the server replies and does not depend on the
                // reply, so a failed request still leaves the row gone from the list.
                content.remove(position);
                deleteMessage(msgId);
                notifyDataSetChanged();
                // Closing the swipe after the redraw returns the row to its resting state.
                sl.close();
            }
        });
        return v;
    }

    @Override
    public void fillValues(int position, View convertView) {
        if (convertView != null) {
            // A new holder is built on each fill and never stored, so the lookups run on every
            // call.
            ViewHodler hodler = new ViewHodler();
            hodler.title = (TextView) convertView.findViewById(R.id.systemitem_title);
            hodler.count = (TextView) convertView.findViewById(R.id.systemitem_text);
            hodler.time = (TextView) convertView.findViewById(R.id.systemitem_time);
            hodler.avatar = (CircleImageView) convertView.findViewById(R.id.systemitem_avatar);
            // Title and text go through UnicodeToCHN.decodeUnicode; the time is shown as received.
            hodler.title.setText(UnicodeToCHN.decodeUnicode(content.get(position).title));
            hodler.time.setText(content.get(position).time);
            hodler.count.setText(UnicodeToCHN.decodeUnicode(content.get(position).text));
        }
    }

    @Override
    public int getCount() {
        return content.size();
    }

    @Override
    public Object getItem(int position) {
        return content.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHodler {
        TextView title;
        TextView count;
        TextView time;
        CircleImageView avatar;
    }

    private void deleteMessage(int msgid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("msgId", msgid + "");
        MyApplication.getOkhttp().post()
                .url(ApiUtil.getapi("/user/message/delete",context))
                .headers(ApiUtil.initAPIHeader(context))
                .params(map)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            // Logs the raw body under the tag "system" before parsing.
                            Log.e("system", response.toString());
                            // A malformed body or a missing content field throws here or at
                            // json.content, and the catch only prints the trace, so no toast
                            // appears.
                            WeclomeData json = new Gson().fromJson(response.toString(), WeclomeData.class);
                            if (json.content.result) {
                                Toast.makeText(context, "已删除", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // Network or status failures show the same message as a refused delete.
                        Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public void clear() {
        // Empties the caller's list itself, because the adapter holds the same object.
        content.clear();
        notifyDataSetChanged();
    }

    public void add(List<MessageContent> list) {
        content.addAll(list);
        notifyDataSetChanged();
    }

}
