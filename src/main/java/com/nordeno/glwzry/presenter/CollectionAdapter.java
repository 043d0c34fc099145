/*
 * Shows the user's collected items in a swipeable list and lets each one be removed from the
 * server-side collection. generateView inflates a row and wires its swipe menu button. fillValues
 * binds one item's image, decoded title, time, comment count, hits and cover flag. A tap on the
 * menu sends a removal request through cancleCollect for that row's collectId. Only when the
 * server confirms does the callback call delete, rewrite the count label and, once the list is
 * empty, swap the label for the empty-state layout. The list given to the constructor is held by
 * reference, so adddatas, delete and clear all change the caller's list.
 */
package com.nordeno.glwzry.presenter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.CollectionContent;
import com.nordeno.glwzry.entity.WeclomeData;
import com.nordeno.glwzry.model.SwipeLayout;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.BitmapHodler;
import com.nordeno.glwzry.util.HttpHelper;
import com.nordeno.glwzry.util.UnicodeToCHN;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class CollectionAdapter extends BaseSwipeAdapter {
	private List<CollectionContent> content;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Label holding the result count; cancleCollect rewrites it after each confirmed removal.
	 */
	private TextView num;
	/**
	 * Empty-state layout, made visible only when a confirmed removal leaves zero rows.
	 */
	private RelativeLayout nonet;

	public CollectionAdapter(List<CollectionContent> content, Context context,
			TextView num, RelativeLayout nonet) {
		this.content = content;
		this.context = context;
		this.num = num;
		this.nonet = nonet;
		inflater = LayoutInflater.from(context);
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
		// The id is the current position, so it shifts whenever an earlier row is deleted.
		return position;
	}

	@Override
	public View generateView(final int position, ViewGroup parent) {
		View v = inflater
				.inflate(R.layout.swipgnlitviewitem, parent, false);
		final SwipeLayout sl = (SwipeLayout) v
				.findViewById(getSwipeLayoutResourceId(position));
		// Every swipe callback is empty; the listener only satisfies the interface.
		sl.addSwipeListener(new SwipeLayout.SwipeListener() {
			@Override
			public void onStartOpen(SwipeLayout layout) {
			}

			@Override
			public void onOpen(SwipeLayout layout) {
			}

			@Override
			public void onStartClose(SwipeLayout layout) {
			}

			@Override
			public void onClose(SwipeLayout layout) {
			}

			@Override
			public void onUpdate(SwipeLayout layout, int leftOffset,
					int topOffset) {
			}

			@Override
			public void onHandRelease(SwipeLayout layout, float xvel,
					float yvel) {
			}
		});
		// The position captured here is the one the row was generated for.
		v.findViewById(R.id.gn_swipmenu).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.e("Position", "" + position);
						// The request is asynchronous: the row drops out, and the count and the
						// empty layout follow, when the server confirms and delete runs.
						cancleCollect(position);
						CollectionAdapter.this.notifyDataSetChanged();
						sl.close();
					}
				});
		return v;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// The same swipe layout id is returned for every position.
		return R.id.gnswipe;
	}

	@Override
	public void fillValues(int position, View convertView) {
		ImageView img = (ImageView) convertView
				.findViewById(R.id.gnlistviewitem_headerimg);
		TextView titletv = (TextView) convertView
				.findViewById(R.id.gnlistviewitem_titletv);
		TextView timetv = (TextView) convertView
				.findViewById(R.id.gnlistviewitem_timetv);
		TextView talktv = (TextView) convertView
				.findViewById(R.id.gnlistviewitem_talktv);
		TextView looktv = (TextView) convertView
				.findViewById(R.id.gnlistviewitem_looktv);
		ImageView cover = (ImageView) convertView
				.findViewById(R.id.gnlistviewitem_cover);
		CollectionContent data = content.get(position);
		BitmapHodler.setRoundImg(content.get(position).imgUrl, img, context);
		titletv.setText(UnicodeToCHN.decodeUnicode(data.name));
		timetv.setText("" + data.time);
		talktv.setText(data.commentNum);
		looktv.setText("" + data.hits);
		// Type 13 shows the cover overlay and every other type hides it; both branches are needed
		// because row views are reused.
		if(data.type==13){
			cover.setVisibility(View.VISIBLE);
		}else{
			cover.setVisibility(View.GONE);
		}
	}

	public int getId(int position){
		return content.get(position).id;
	}
	
	public int gettype(int position){
		return content.get(position).type;
	}
	
	/**
	 * Appends the list and refreshes; rows already shown keep their positions.
	 */
	public void adddatas(List<CollectionContent> list) {
		this.content.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Removes by current index, so callers must pass a position that is valid now.
	 */
	public void delete(int position) {
		content.remove(position);
		notifyDataSetChanged();
	}

	public void clear() {
		this.content.clear();
		notifyDataSetChanged();
	}

	/**
	 * Builds and posts the removal request. The userid header comes from stored login info when
	 * its "result" flag is true, with 0 if no id is stored. Otherwise it comes from
	 * MyApplication.userId, and the header is left out entirely when that is 0. The body carries
	 * only collectId.
	 */
	private void cancleCollect(final int position) {
		RequestParams params = ApiUtil.initApiHeader();
		if (context.getSharedPreferences("logininfo", Context.MODE_PRIVATE)
				.getBoolean("result", false)) {
			params.addHeader(
					"userid",
					""
							+ context.getSharedPreferences("logininfo",
									Context.MODE_PRIVATE).getInt("userId", 0));
		} else {
			if (MyApplication.userId != 0) {
				params.addHeader("userid", "" + MyApplication.userId);
			}
		}
		// The item is captured when the request is sent so the callback can find it again even if
		// positions shift.
		final CollectionContent item = content.get(position);
		params.addBodyParameter("collectId",
				"" + item.collectId);
		HttpHelper
				.xutil()
				.send(HttpRequest.HttpMethod.POST,
						ApiUtil.getapi("/action/remove", context), params,
						new RequestCallBack<String>() {
							// Failures are ignored, so the list, the label and the empty state
							// stay unchanged and no message is shown.
							@Override
							public void onFailure(HttpException e,
									String s) {

							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								try {
									// A parse error or a missing content field ends in the catch
									// block, which only prints the trace.
									WeclomeData json = new Gson().fromJson(
											responseInfo.result, WeclomeData.class);
									Log.e("CANCLE", responseInfo.result);
									if (json.content.result) {
										// Looks up the item sent in the request, since earlier rows
										// may have been removed in the meantime.
										int index = content.indexOf(item);
										if (index >= 0) {
											delete(index);
										}
										// With three rows and one confirmed removal, getCount() is
										// 2 and the label is rebuilt around that number.
										num.setText("共有" + getCount() + "条结果");
										if (getCount() == 0) {
											num.setVisibility(View.GONE);
											nonet.setVisibility(View.VISIBLE);
										}
										Toast.makeText(context,
												UnicodeToCHN
														.decodeUnicode(json.content.message),
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(context,
												UnicodeToCHN
														.decodeUnicode(json.content.message),
												Toast.LENGTH_SHORT).show();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
	}
}
