/*
 * Shows the detail screen for one item whose id arrives as the "id" intent extra. onCreate binds
 * the views and posts that id to "/find/data/detail"; CallBack parses the JSON reply with Gson,
 * fills the header, then calls setToolData for the stat rows and setSJData for either a horizontal
 * upgrade row or a three-level tree built from the track list. Every image filled from the reply
 * gets a click handler from IMGclik that opens a new instance of this same activity for the tapped
 * entry's id, so detail screens stack. The lifecycle methods report page start, end and resume
 * events to two analytics SDKs and clear the bitmap memory cache on destroy.
 */
package com.nordeno.glwzry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.ToolDetailContent;
import com.nordeno.glwzry.entity.ToolDetailEntity;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.BitmapHodler;
import com.nordeno.glwzry.util.UnicodeToCHN;
import com.nordeno.glwzry.util.UserFirsrt;
import com.nordeno.glwzry.view.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tendcloud.tenddata.TCAgent;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONObject;

public class ToolXQActivity extends SwipeBackActivity implements View.OnClickListener {
	@ViewInject(R.id.toolxq_horizscoll)
	private HorizontalScrollView scroll;
	@ViewInject(R.id.toolxq_ksj)
	private TextView KSJtv;

	@ViewInject(R.id.toolxq_back)
	private LinearLayout back;
	@ViewInject(R.id.toolxq_headimg)
	private ImageView titlimg;
	@ViewInject(R.id.toolxq_name)
	private TextView name;
	@ViewInject(R.id.toolxq_jb)
	private TextView JB;
	@ViewInject(R.id.toolxq_backimg)
	private ImageView HeadImg;
	private int Index=1;
	
	@ViewInject(R.id.toolxq_toolvalue)
	private LinearLayout toolvalue;
	/**
	 * setSJData expects each child here to be a LinearLayout holding an image container at index 0
	 * and a name TextView at index 1; children of another shape are skipped.
	 */
	@ViewInject(R.id.toolxq_sjlayout)
	private LinearLayout toolSJ;
	/**
	 * The code expects six stat rows here, at indices 0 to 5. setToolData removes trailing rows
	 * from this layout and from toolvalue at the same indices, so the two layouts stay paired row
	 * for row.
	 */
	@ViewInject(R.id.toolxq_tooldata)
	private LinearLayout tooldata;
	
	@ViewInject(R.id.toolxq_hctv)
	private TextView HCtv;
	@ViewInject(R.id.toolxq_hclj)
	private RelativeLayout HCLJ;
	
	@ViewInject(R.id.toolxq_hcimg1)
	private CircleImageView HCIMG1;
	@ViewInject(R.id.toolxq_hcimg2)
	private CircleImageView HCIMG2;
	@ViewInject(R.id.toolxq_hcimg3)
	private CircleImageView HCIMG3;
	@ViewInject(R.id.toolxq_hcimg4)
	private CircleImageView HCIMG4;
	@ViewInject(R.id.toolxq_hcimg5)
	private CircleImageView HCIMG5;
	@ViewInject(R.id.toolxq_hcimg6)
	private CircleImageView HCIMG6;
	@ViewInject(R.id.toolxq_hcimg7)
	private CircleImageView HCIMG7;
	@ViewInject(R.id.toolxq_hcimg8)
	private CircleImageView HCIMG8;
	@ViewInject(R.id.toolxq_hcimg9)
	private CircleImageView HCIMG9;
	@ViewInject(R.id.toolxq_hcimg10)
	private CircleImageView HCIMG10;
	/**
	 * These three single middle slots stand in for a pair of third-level slots when a track entry
	 * has exactly one child.
	 */
	@ViewInject(R.id.toolxq_sanjimidimg1)
	private CircleImageView sanjiMidImg1;
	@ViewInject(R.id.toolxq_sanjimidimg2)
	private CircleImageView sanjiMidImg2;
	@ViewInject(R.id.toolxq_sanjimidimg3)
	private CircleImageView sanjiMidImg3;

	@ViewInject(R.id.toolxq_tv2)
	private TextView ToolTv2;
	@ViewInject(R.id.toolxq_tv3)
	private TextView ToolTv3;
	@ViewInject(R.id.toolxq_tv4)
	private TextView ToolTv4;
	@ViewInject(R.id.toolxq_tv5)
	private TextView ToolTv5;
	@ViewInject(R.id.toolxq_tv6)
	private TextView ToolTv6;
	@ViewInject(R.id.toolxq_tv7)
	private TextView ToolTv7;
	@ViewInject(R.id.toolxq_tv8)
	private TextView ToolTv8;
	@ViewInject(R.id.toolxq_tv9)
	private TextView ToolTv9;
	@ViewInject(R.id.toolxq_tv10)
	private TextView ToolTv10;
	@ViewInject(R.id.sanjimidlayout_one)
	private RelativeLayout SanjiMidOne;
	@ViewInject(R.id.sanjimidlayout_two)
	private RelativeLayout SanjiMidTwo;
	@ViewInject(R.id.sanjimidlayout_three)
	private RelativeLayout SanjiMidThree;
	@ViewInject(R.id.sanjilayout_one)
	private RelativeLayout sanJi_One;
	@ViewInject(R.id.sanjilayout_two)
	private RelativeLayout sanJi_two;
	@ViewInject(R.id.sanjilayout_three)
	private RelativeLayout sanJi_three;
	@ViewInject(R.id.toolxqmid_tv1)
	private TextView MidTv1;
	@ViewInject(R.id.toolxqmid_tv2)
	private TextView MidTv2;
	@ViewInject(R.id.toolxqmid_tv3)
	private TextView MidTv3;
	@ViewInject(R.id.erji_two)
	private RelativeLayout ERJI_midlayout;
	
	@ViewInject(R.id.line_one)
	private View LineTop;
	@ViewInject(R.id.line_two)
	private View LinLeft;
	@ViewInject(R.id.line_three)
	private View LinRight;
	@ViewInject(R.id.line_mid)
	private View lineMid;
	@ViewInject(R.id.erji_one) 
	private RelativeLayout ERji_one;
	@ViewInject(R.id.erji_three)
	private RelativeLayout ERji_three;
	
	/**
	 * The handler runs after the request enqueued in getData completes. Any exception from a
	 * missing field is caught and printed, so views already set before the throw keep their new
	 * values. A failure leaves the layout as it was inflated.
	 */
	private JsonResponseHandler CallBack = new JsonResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			try {
				Log.e("Tool", response.toString());
				// The code reads json.content directly, so a reply with no content object throws a
				// NullPointerException, which the catch below handles.
				ToolDetailEntity json = new Gson().fromJson(response.toString(), ToolDetailEntity.class);
				BitmapHodler.setbitmap(titlimg, json.content.imgUrl,
						ToolXQActivity.this);
				name.setText(UnicodeToCHN.decodeUnicode(json.content.name));
				JB.setText(json.content.sxjb);
				// The two fill methods touch separate views, so their order does not matter, but
				// both run only after a successful parse.
				setToolData(json);
				setSJData(json);
			} catch (Exception e) {
				e.printStackTrace();
			}

		};

		@Override
		public void onFailure(int statusCode, String error_msg) {

		};

	};

	/**
	 * setContentView must come before ViewUtils.inject, and inject before setOnClickListener,
	 * because back is null until it is injected. getData only enqueues the request, so the views
	 * are filled later, in CallBack.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toolxqlayout);
		ViewUtils.inject(this);
		back.setOnClickListener(this);
		getData();
		PushAgent.getInstance(this).onAppStart();
		UserFirsrt.setWindowStatusBarColor(this, R.color.login_bgcolor);
		// Paired with TCAgent.onPageEnd in onDestroy.
		TCAgent.onPageStart(this, "ToolXQActivity");
	}

	private void getData() {
		HashMap<String, String> map = new HashMap<String, String>();
		// A missing extra becomes 0. The int is turned into a string by concatenation, so an id of
		// 42 is sent as "42".
		map.put("id", getIntent().getIntExtra("id", 0) + "");
		// Tagging the request with this activity ties the call to this screen instance.
		MyApplication
				.getOkhttp()
				.post()
				.url(ApiUtil.getapi("/find/data/detail", this))
				.headers(ApiUtil.initAPIHeader(this))
				.params(map)
				.tag(this)
				.enqueue(CallBack);
	}

	/**
	 * Branches on the number of value entries. For a count n from 1 to 5, it removes rows 5 down
	 * to n from both layouts and fills the first n rows. For 6 it keeps and fills all rows. For
	 * any other count, including 0, it leaves the rows untouched. Each row shows name, three
	 * spaces, then value, with only the value coloured. For name "Atk" and value "12", sb is "Atk
	 * 12", and the span runs from 3 + 3 = 6 to 8.
	 */
	private void setToolData(ToolDetailEntity s) {
		if (s.content.value.size()==4) {
			// Rows are removed from the last one down, so no removal shifts a row still to go.
			tooldata.removeView(tooldata.getChildAt(5));
			toolvalue.removeView(toolvalue.getChildAt(5));
			tooldata.removeView(tooldata.getChildAt(4));
			toolvalue.removeView(toolvalue.getChildAt(4));
			// The loop bound equals the number of rows left after the removals. A row that is not
			// a TextView is skipped, and its entry is not shown.
			for (int i = 0; i < 4; i++) {
				if (tooldata.getChildAt(i) instanceof TextView) {
					String name = UnicodeToCHN.decodeUnicode(s.content.value
							.get(i).name);
					String value = UnicodeToCHN.decodeUnicode(s.content.value
							.get(i).value);
					String sb = name + "   " + value;
					SpannableString str = ApiUtil.settextcolor(sb,
							name.length() + 3, sb.length(),
							getResources().getColor(R.color.minwentv));
					((TextView) tooldata.getChildAt(i)).setText(str);
				}
			}
		}else if (s.content.value.size()==5) {
			// Removing only index 5 leaves five rows, so getChildCount() is 5 in the loop below
			// and matches the five entries.
			tooldata.removeView(tooldata.getChildAt(5));
			toolvalue.removeView(toolvalue.getChildAt(5));
			for (int i = 0; i < tooldata.getChildCount(); i++) {
				if (tooldata.getChildAt(i) instanceof TextView) {
					String name = UnicodeToCHN.decodeUnicode(s.content.value
							.get(i).name);
					String value = UnicodeToCHN.decodeUnicode(s.content.value
							.get(i).value);
					String sb = name + "   " + value;
					SpannableString str = ApiUtil.settextcolor(sb,
							name.length() + 3, sb.length(),
							getResources().getColor(R.color.minwentv));
					((TextView) tooldata.getChildAt(i)).setText(str);
				}
			}
		}else if (s.content.value.size()==3) {
			tooldata.removeView(tooldata.getChildAt(5));
			toolvalue.removeView(toolvalue.getChildAt(5));
			tooldata.removeView(tooldata.getChildAt(4));
			toolvalue.removeView(toolvalue.getChildAt(4));
			tooldata.removeView(tooldata.getChildAt(3));
			toolvalue.removeView(toolvalue.getChildAt(3));
			for (int i = 0; i < 3; i++) {
				if (tooldata.getChildAt(i) instanceof TextView) {
					String name = UnicodeToCHN.decodeUnicode(s.content.value
							.get(i).name);
					String value = UnicodeToCHN.decodeUnicode(s.content.value
							.get(i).value);
					String sb = name + "   " + value;
					SpannableString str = ApiUtil.settextcolor(sb,
							name.length() + 3, sb.length(),
							getResources().getColor(R.color.minwentv));
					((TextView) tooldata.getChildAt(i)).setText(str);
				}
			}
		}

		else if (s.content.value.size()==2) {
			tooldata.removeView(tooldata.getChildAt(5));
			toolvalue.removeView(toolvalue.getChildAt(5));
			tooldata.removeView(tooldata.getChildAt(4));
			toolvalue.removeView(toolvalue.getChildAt(4));
			tooldata.removeView(tooldata.getChildAt(3));
			toolvalue.removeView(toolvalue.getChildAt(3));
			tooldata.removeView(tooldata.getChildAt(2));
			toolvalue.removeView(toolvalue.getChildAt(2));
			for (int i = 0; i < 2; i++) {
				if (tooldata.getChildAt(i) instanceof TextView) {
					String name = UnicodeToCHN.decodeUnicode(s.content.value
							.get(i).name);
					String value = UnicodeToCHN.decodeUnicode(s.content.value
							.get(i).value);
					String sb = name + "   " + value;
					SpannableString str = ApiUtil.settextcolor(sb,
							name.length() + 3, sb.length(),
							getResources().getColor(R.color.minwentv));
					((TextView) tooldata.getChildAt(i)).setText(str);
				}
			}
		}else if (s.content.value.size()==1) {
			tooldata.removeView(tooldata.getChildAt(5));
			toolvalue.removeView(toolvalue.getChildAt(5));
			tooldata.removeView(tooldata.getChildAt(4));
			toolvalue.removeView(toolvalue.getChildAt(4));
			tooldata.removeView(tooldata.getChildAt(3));
			toolvalue.removeView(toolvalue.getChildAt(3));
			tooldata.removeView(tooldata.getChildAt(2));
			toolvalue.removeView(toolvalue.getChildAt(2));
			tooldata.removeView(tooldata.getChildAt(1));
			toolvalue.removeView(toolvalue.getChildAt(1));
			for (int i = 0; i < 1; i++) {
				if (tooldata.getChildAt(i) instanceof TextView) {
					String name = UnicodeToCHN.decodeUnicode(s.content.value
							.get(i).name);
					String value = UnicodeToCHN.decodeUnicode(s.content.value
							.get(i).value);
					String sb = name + "   " + value;
					SpannableString str = ApiUtil.settextcolor(sb,
							name.length() + 3, sb.length(),
							getResources().getColor(R.color.minwentv));
					((TextView) tooldata.getChildAt(i)).setText(str);
				}
			}
		}
		else if (s.content.value.size()==6) {
			// No rows are removed in this branch, so the loop covers all six rows.
			for (int i = 0; i < tooldata.getChildCount(); i++) {
				if (tooldata.getChildAt(i) instanceof TextView) {
					String name = UnicodeToCHN.decodeUnicode(s.content.value
							.get(i).name);
					String value = UnicodeToCHN.decodeUnicode(s.content.value
							.get(i).value);
					String sb = name + "   " + value;
					SpannableString str = ApiUtil.settextcolor(sb,
							name.length() + 3, sb.length(),
							getResources().getColor(R.color.minwentv));
					((TextView) tooldata.getChildAt(i)).setText(str);
				}
			}
		}
		
	}

	/**
	 * Picks one of two views. A non-empty upgrade list fills the horizontal upgrade row and hides
	 * the synthesis tree. Otherwise a non-empty track list hides the upgrade row and draws the
	 * tree. When neither list has entries, both sections are hidden.
	 */
	private void setSJData(ToolDetailEntity s) {
		// Upgrade branch: the tree label and tree are hidden, while KSJtv and the scroll row keep
		// their inflated visibility.
		if (s.content.upgrade != null&&s.content.upgrade.size()!=0) {
			HCtv.setVisibility(View.GONE);
			HCLJ.setVisibility(View.GONE);
			int i;
			// Slot i receives upgrade i. Its image container is made visible, its image is loaded
			// and wired to open that upgrade's id, and its TextView gets the decoded name.
			for (i= 0; i < s.content.upgrade.size(); i++) {

				if (toolSJ.getChildAt(i) instanceof LinearLayout) {
					if (((LinearLayout) toolSJ.getChildAt(i)).getChildAt(0) instanceof LinearLayout) {
						((LinearLayout) toolSJ.getChildAt(i)).getChildAt(0)
								.setVisibility(View.VISIBLE);
						if (((LinearLayout) ((LinearLayout) toolSJ.getChildAt(i))
								.getChildAt(0)).getChildAt(0) instanceof CircleImageView) {

							BitmapHodler.setbitmap(
													(CircleImageView) ((LinearLayout) ((LinearLayout) toolSJ.getChildAt(i)).getChildAt(0)).getChildAt(0),
													s.content.upgrade.get(i).imgUrl,
													this);
							IMGclik(
									s.content.upgrade.get(i).id,
									((LinearLayout) ((LinearLayout) toolSJ.getChildAt(i)).getChildAt(0)).getChildAt(0));
						}
					}

					if (((LinearLayout) toolSJ.getChildAt(i)).getChildAt(1) instanceof TextView) {
						((TextView) ((LinearLayout) toolSJ.getChildAt(i))
								.getChildAt(1)).setText(UnicodeToCHN
								.decodeUnicode(s.content.upgrade.get(i).name));
					}

				}
			}
			// Slots beyond the upgrade count are hidden.
			if (s.content.upgrade.size()!=toolSJ.getChildCount()) {
				// x starts at the first unused slot. With 2 upgrades and 5 slots, the loop runs 5
				// - 2 = 3 times and hides slots 2, 3 and 4. With more upgrades than slots, the
				// loop count is negative, so the loop does not run, and the extra upgrades were
				// already skipped above because getChildAt returned null.
				int x=s.content.upgrade.size();
				for (int j = 0; j < toolSJ.getChildCount()-s.content.upgrade.size(); j++) {
					toolSJ.getChildAt(x).setVisibility(View.GONE);
					x++;
				}
			}
		} else if (s.content.track != null && s.content.track.size() != 0) {
			// Track branch: it hides the upgrade label and row and shows the tree.
			KSJtv.setVisibility(View.GONE);
			scroll.setVisibility(View.GONE);
			HCtv.setVisibility(View.VISIBLE);
			HCLJ.setVisibility(View.VISIBLE);
			// Counts 3 and 4 take the same path, which uses only track entries 0 to 2, so a fourth
			// entry is never shown. HCIMG1 is the root, holding this item's own image. HCIMG2 to
			// HCIMG4 hold the second level. The pairs HCIMG5/6, 7/8 and 9/10 hold each entry's
			// children. A count above 4 matches no branch, so the tree stays visible but unfilled.
			if (s.content.track.size() == 3||s.content.track.size() == 4) {
				BitmapHodler
						.setbitmap(HCIMG1, s.content.imgUrl, this);
				BitmapHodler.setbitmap(HCIMG2,
						s.content.track.get(0).imgUrl, this);
				BitmapHodler.setbitmap(HCIMG3,
						s.content.track.get(1).imgUrl, this);
				BitmapHodler.setbitmap(HCIMG4,
						s.content.track.get(2).imgUrl, this);
				IMGclik(s.content.track.get(0).id, HCIMG2);
				IMGclik(s.content.track.get(2).id, HCIMG4);
				IMGclik(s.content.track.get(1).id, HCIMG3);
				// Tapping the root opens this same item's id again in a new screen.
				IMGclik(s.content.id, HCIMG1);
				ToolTv2.setText(UnicodeToCHN
						.decodeUnicode(s.content.track.get(0).name));
				ToolTv3.setText(UnicodeToCHN
						.decodeUnicode(s.content.track.get(1).name));
				ToolTv4.setText(UnicodeToCHN
						.decodeUnicode(s.content.track.get(2).name));
				setsanJI(s.content.track,0,HCIMG5,HCIMG6,ToolTv5,ToolTv6,sanJi_One);
				setsanJI(s.content.track,1, HCIMG7,HCIMG8,ToolTv7,ToolTv8, sanJi_two);
				setsanJI(s.content.track,2, HCIMG9,HCIMG10,ToolTv9,ToolTv10,sanJi_three);
				
			}else if (s.content.track.size() == 2) {
				// With two entries, the middle column, its connector and its child pair are
				// hidden. Entries 0 and 1 go to the left slot (HCIMG2) and the right slot
				// (HCIMG4), and the third-level pairs under them are filled from positions 0 and
				// 1.
				lineMid.setVisibility(View.GONE);
				ERJI_midlayout.setVisibility(View.GONE);
				sanJi_two.setVisibility(View.GONE);
				BitmapHodler
						.setbitmap(HCIMG1, s.content.imgUrl, this);
				BitmapHodler.setbitmap(HCIMG2,
						s.content.track.get(0).imgUrl, this);
				BitmapHodler.setbitmap(HCIMG4,s.content.track.get(1).imgUrl, this);
				IMGclik(s.content.track.get(0).id, HCIMG2);
				IMGclik(s.content.track.get(1).id, HCIMG4);
				IMGclik(s.content.id, HCIMG1);
				ToolTv2.setText(UnicodeToCHN
						.decodeUnicode(s.content.track.get(0).name));
				ToolTv4.setText(UnicodeToCHN
						.decodeUnicode(s.content.track.get(1).name));
				setsanJI(s.content.track,0, HCIMG5, HCIMG6,ToolTv5,ToolTv6, sanJi_One);
				setsanJI(s.content.track,1, HCIMG9,HCIMG10,ToolTv9,ToolTv10, sanJi_three);
				
			}else if (s.content.track.size() == 1) {
				// With one entry, the connector lines and both side columns are hidden, and the
				// single entry sits in the middle slot (HCIMG3).
				LineTop.setVisibility(View.GONE);
				LinLeft.setVisibility(View.GONE);
				LinRight.setVisibility(View.GONE);
				ERji_one.setVisibility(View.GONE);
				ERji_three.setVisibility(View.GONE);
				sanJi_One.setVisibility(View.GONE);
				sanJi_three.setVisibility(View.GONE);
				
				BitmapHodler
						.setbitmap(HCIMG1, s.content.imgUrl, this);
				BitmapHodler.setbitmap(HCIMG3,
						s.content.track.get(0).imgUrl, this);
				ToolTv3.setText(UnicodeToCHN
						.decodeUnicode(s.content.track.get(0).name));
				IMGclik(s.content.track.get(0).id, HCIMG3);
				if (s.content.track!=null) {
					
				
					// A null child list throws a NullPointerException here. The catch in onSuccess
					// handles it, and the rest of the tree keeps whatever was set before.
					if (s.content.track.get(0).child.size()==1) {
						// With one child, the single middle slot replaces the pair under the
						// middle entry.
						SanjiMidTwo.setVisibility(View.VISIBLE);
						sanJi_two.setVisibility(View.GONE);


						BitmapHodler.setbitmap(sanjiMidImg2,s.content.track.get(0).child.get(0).imgUrl, this);
						IMGclik(s.content.track.get(0).child.get(0).id, sanjiMidImg2);
						MidTv2.setText(UnicodeToCHN.decodeUnicode(s.content.track.get(0).child.get(0).name));
					}else if (s.content.track.get(0).child.size()==2) {
						// With two children, the pair HCIMG7 and HCIMG8 under the middle entry is
						// filled directly, without going through setsanJI.
						SanjiMidTwo.setVisibility(View.GONE);

						BitmapHodler.setbitmap(HCIMG7, s.content.track.get(0).child.get(0).imgUrl,
								this);
						IMGclik(s.content.track.get(0).child.get(0).id, HCIMG7);
						ToolTv7.setText(UnicodeToCHN.decodeUnicode(s.content.track.get(0).child.get(0).name));

						BitmapHodler.setbitmap(HCIMG8, s.content.track.get(0).child.get(1).imgUrl, this);
						IMGclik(s.content.track.get(0).child.get(1).id, HCIMG8);
						ToolTv8.setText(UnicodeToCHN.decodeUnicode(s.content.track.get(0).child.get(1).name));

					}else {
						// With zero children or more than two, no child is shown.
						sanJi_two.setVisibility(View.GONE);
					}
					
				}
				
			}
			
		} else if (s.content.track == null && s.content.upgrade == null) {
			// Both lists are null, so neither section is shown.
			HCtv.setVisibility(View.GONE);
			HCLJ.setVisibility(View.GONE);
			KSJtv.setVisibility(View.GONE);
			scroll.setVisibility(View.GONE);
		}else if ((s.content.track == null || s.content.track.size()==0)&&(s.content.upgrade == null || s.content.upgrade.size()==0)) {
			// Reached whenever both lists are null or empty in any mix, for example track empty
			// and upgrade null, and hides both sections as above.
			HCtv.setVisibility(View.GONE);
			HCLJ.setVisibility(View.GONE);
			KSJtv.setVisibility(View.GONE);
			scroll.setVisibility(View.GONE);
		}
		
	}


	/**
	 * Fills the two third-level slots under track[position]. With two children, both slots in the
	 * pair are filled. With one child, this pair's layout is hidden and the matching single
	 * middle slot is shown instead. Any other count hides this pair's layout. A null child list
	 * leaves everything unchanged. position must be a valid index into track.
	 */
	private void setsanJI(List<ToolDetailContent.ToolDetailUpgrade> track,int position,CircleImageView img1,CircleImageView img2,TextView tv1,TextView tv2,RelativeLayout layout) {
		if (track!=null) {
			if (track.get(position).child!=null) {
				if (track.get(position).child!=null&&track.get(position).child.size()==2) {
					BitmapHodler
					.setbitmap(img1, track.get(position).child.get(0).imgUrl, this);
					BitmapHodler
					.setbitmap(img2, track.get(position).child.get(1).imgUrl, this);
					tv1.setText(UnicodeToCHN.decodeUnicode(track.get(position).child.get(0).name));
					tv2.setText(UnicodeToCHN.decodeUnicode(track.get(position).child.get(1).name));
					IMGclik(track.get(position).child.get(0).id, img1);
					IMGclik(track.get(position).child.get(1).id, img2);
				}else if (track.get(position).child!=null&&track.get(position).child.size()==1) {
					// Only this pair's layout is hidden; the matching single middle slot is shown.
					layout.setVisibility(View.GONE);
					
				// Compares references to choose the single middle slot. Callers pass HCIMG5,
				// HCIMG7 or HCIMG9 as img1, for the left, middle and right pairs. Any other img1
				// only hides layout.
				if (img1==HCIMG5) {
							SanjiMidOne.setVisibility(View.VISIBLE);

					BitmapHodler
					.setbitmap(sanjiMidImg1, track.get(position).child.get(0).imgUrl, this);
					MidTv1.setText(UnicodeToCHN.decodeUnicode(track.get(position).child.get(0).name));
					IMGclik(track.get(position).child.get(0).id, sanjiMidImg1);
				}	else if (img1==HCIMG7) {
							SanjiMidTwo.setVisibility(View.VISIBLE);
					
					BitmapHodler
					.setbitmap(sanjiMidImg2, track.get(position).child.get(0).imgUrl, this);
					MidTv2.setText(UnicodeToCHN.decodeUnicode(track.get(position).child.get(0).name));
					IMGclik(track.get(position).child.get(0).id, sanjiMidImg2);
					}	else if (img1==HCIMG9) {
								SanjiMidThree.setVisibility(View.VISIBLE);

					
					BitmapHodler
					.setbitmap(sanjiMidImg3, track.get(position).child.get(0).imgUrl, this);
					MidTv3.setText(UnicodeToCHN.decodeUnicode(track.get(position).child.get(0).name));
					IMGclik(track.get(position).child.get(0).id, sanjiMidImg3);
					}	

				}else
				layout.setVisibility(View.GONE);
			}
			
		}
	}

	/**
	 * Sets the click listener on v, replacing any earlier one. Each tap starts a fresh
	 * ToolXQActivity carrying the captured id, and that activity loads its own data in onCreate.
	 */
	private void IMGclik(int id, View v) {
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent inew = new Intent(ToolXQActivity.this,
						ToolXQActivity.class);
				inew.putExtra("id", id);
				startActivity(inew);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// back is the only view given this listener, so other clicks do nothing here.
		if (v == back) {
			onBackPressed();
		}
	}
	
	
	/**
	 * Runs on every resume, not only the first, so the page start, the pushActivity call and the
	 * counted event all repeat each time the screen returns to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ToolXQActivity");
		MobclickAgent.onResume(this);
		MyApplication.appMannager.pushActivity(this);
		CountEvent();
	}
	
	

	/**
	 * Logs one "ToolXQActivity" event with count "1" under MyApplication.event_ID, once per call
	 * from onResume.
	 */
	private void CountEvent() {
		HashMap<String,  String> map = new  HashMap<String,  String>();
		map.put("type",  "ToolXQActivity");
		map.put("count",  String.valueOf(1));
		MobclickAgent.onEvent(this,  MyApplication.event_ID, map);
		Log.e("onResume", "CountEvent");
	}

	/**
	 * Closes the MobclickAgent page and session opened in onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ToolXQActivity");
		MobclickAgent.onPause(this);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		TCAgent.onPageEnd(this, "ToolXQActivity");
		// Clears the memory cache of the bitmap helper returned by MyApplication.getbitmap for
		// this context when the screen is destroyed.
		MyApplication.getbitmap(this).clearMemoryCache();
		
	}

}
