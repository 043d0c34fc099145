/*
 * Runs a search screen that keeps typed keywords in a local SQLite table named records, shows them
 * as a history list, and posts keywords to the search endpoint so results appear in a paged
 * XListView. The intent extra "type" picks both the request parameters and the result adapter: 0
 * for general posts, 22 for heroes, 23 for tools. Hot keywords fetched at startup become tags, and
 * tapping one runs a search. The isSearchType flag and the page counter are shared across
 * callbacks and decide how item clicks and load-more behave.
 */
package com.nordeno.glwzry.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import anet.channel.util.StringUtils;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.HeroTableEntity;
import com.nordeno.glwzry.entity.HomePostData;
import com.nordeno.glwzry.entity.SearchEntity;
import com.nordeno.glwzry.entity.Tag;
import com.nordeno.glwzry.entity.WeclomeContent;
import com.nordeno.glwzry.entity.WeclomeData;
import com.nordeno.glwzry.model.SearchDatabase;
import com.nordeno.glwzry.presenter.HeroColumAdapter;
import com.nordeno.glwzry.presenter.HomeGNListviewAdapter;
import com.nordeno.glwzry.presenter.SearchAdapter;
import com.nordeno.glwzry.presenter.ToolGridAapter;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.BitmapHodler;
import com.nordeno.glwzry.util.NetUtil;
import com.nordeno.glwzry.util.UnicodeToCHN;
import com.nordeno.glwzry.util.UserFirsrt;
import com.nordeno.glwzry.view.TagListView;
import com.nordeno.glwzry.view.TagView;
import com.nordeno.glwzry.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, the keyboard action, text changes, item clicks in
 * both lists, XListView pull events and tag clicks, so each callback tells sources apart by view
 * identity or by the mode fields below.
 */
public class SearchActivity extends SwipeBackActivity implements
		View.OnClickListener, TextView.OnEditorActionListener, TextWatcher,
        AdapterView.OnItemClickListener, XListView.IXListViewListener, TagListView.OnTagClickListener {

	@ViewInject(R.id.search_edite)
	private EditText searchEdite;
	@ViewInject(R.id.search_cancleTv)
	private TextView cancle;
	@ViewInject(R.id.search_Tv)
	private TextView serch;
	@ViewInject(R.id.historlistview)
	private ListView historylistview;
	/**
	 * Wraps the history strings in list; it is created in queryData even when the table is empty.
	 */
	private SearchAdapter adpater;
	/**
	 * deleteTv is bound only when history exists; itemtv holds the keyword of the last tapped
	 * history row.
	 */
	private TextView deleteTv, itemtv;
	@ViewInject(R.id.keylayout)
	private LinearLayout keylayout;
	@ViewInject(R.id.searchhistory_layout)
	private RelativeLayout deletelayout;
	@ViewInject(R.id.search_delete)
	private TextView delete;
	@ViewInject(R.id.search_nonetlayout)
	private RelativeLayout nonet;
	@ViewInject(R.id.seachlistview)
	private XListView listview;
	/**
	 * Keywords in the order the query returns them; hasData checks keep duplicates out at insert
	 * time.
	 */
	private List<String> list = new ArrayList<String>();
	/**
	 * Set to true when queryData finds history and set to false after any search response;
	 * onItemClick uses it to treat a click as a history row.
	 */
	private boolean isSearchType;
	private SQLiteDatabase db;
	private SearchDatabase sql = new SearchDatabase(this);
	/**
	 * Anseradapter is built once in init and appended to for type 0, while Heroadapter and
	 * tooladpter are null until the first type 22 or 23 response creates them.
	 */
	private HomeGNListviewAdapter Anseradapter;
	private HeroColumAdapter Heroadapter;
	private ToolGridAapter tooladpter;
	/**
	 * Taken from the "type" extra with default 0; it is sent with requests only when nonzero.
	 */
	private int TYPE;
	@ViewInject(R.id.sencondlistview)
	private LinearLayout scondlayout;
	@ViewInject(R.id.taglayout)
	private LinearLayout TagLayout;

	@ViewInject(R.id.search_ad)
	private ImageView search_ad;
	@ViewInject(R.id.taglist)
	private TagListView TagListview;
	/**
	 * Filled once by addStr from the hot keywords and handed to TagListview.
	 */
	private final List<Tag> mTags = new ArrayList<>();
    /**
     * Page numbers start at 1; the search button resets this, onLoadMore increments it and a
     * failed request takes that step back.
     */
    private int page = 1;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchlayout);
		// Injection must come before init and queryData, because both use the annotated views,
		// which are null until then.
		ViewUtils.inject(this);
		init();
		queryData();
		PushAgent.getInstance(this).onAppStart();
		UserFirsrt.setWindowStatusBarColor(this, R.color.login_bgcolor);
        // The request is asynchronous, so the tags appear only when its response arrives.
        getStartData();
		// TYPE is read only by search and onItemClick, which run on later user actions, so it is
		// set before it is used.
		TYPE = getIntent().getIntExtra("type", 0);
	}

	private void init() {
		cancle.setOnClickListener(this);
		searchEdite.setOnEditorActionListener(this);
		searchEdite.addTextChangedListener(this);
		serch.setOnClickListener(this);
		// The result list stays hidden until a search shows it.
		listview.setVisibility(View.GONE);
		List<HomePostData> data = new ArrayList<HomePostData>();
		Anseradapter = new HomeGNListviewAdapter(data, this);
		listview.setAdapter(Anseradapter);
		// Only pull-up loading is used, so onRefresh is left empty.
		listview.setPullRefreshEnable(false);
		listview.setXListViewListener(this);
		// The ad image is loaded only when both the application's adSearch and its imgUrl are set.
		if (MyApplication.adSearch != null) {
			if (MyApplication.adSearch.imgUrl != null) {
				BitmapHodler.setBitmapUseGlide(this, MyApplication.adSearch.imgUrl, search_ad);
			}
		}
	}

	/**
	 * When offline, shows the no-network layout and hides the keyword and history sections; when
	 * online, it only hides the banner and leaves the other sections as they are.
	 */
	private void showNonet() {
		if (NetUtil.isNetworkConnected(this)) {
			nonet.setVisibility(View.GONE);


		} else {
			nonet.setVisibility(View.VISIBLE);

			keylayout.setVisibility(View.GONE);

			deletelayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The name is bound as a parameter, and the writable database is opened and closed on every
	 * call.
	 */
	private void insertData(String tempName) {
		db = sql.getWritableDatabase();
		db.execSQL("insert into records(name) values(?)", new Object[] { tempName });
		db.close();
	}

	/**
	 * Reads every stored name into list; only when at least one exists does it show the history
	 * section, attach the adapter and switch to history mode.
	 */
	private void queryData() {
		Cursor cursor = sql.getReadableDatabase().query("records",
				new String[] { "name" }, null, null, null, null, null);
		while (cursor.moveToNext()) {
			String s = cursor.getString(cursor.getColumnIndex("name"));
			list.add(s);

		}
		cursor.close();
		adpater = new SearchAdapter(list, this);
		if (adpater.size() != 0) {
			deletelayout.setVisibility(View.VISIBLE);
			deleteTv = (TextView) findViewById(R.id.search_delete);
			deleteTv.setOnClickListener(this);
			listview.setVisibility(View.GONE);
			scondlayout.setVisibility(View.VISIBLE);
			historylistview.setAdapter(adpater);
			historylistview.setOnItemClickListener(this);
			adpater.notifyDataSetChanged();
			isSearchType = true;
		}

	}

	/**
	 * Returns true when some row has exactly this name. For example, after searching "abc" once, a
	 * second search finds that row and skips the insert.
	 */
	private boolean hasData(String tempName) {
		Cursor cursor = sql.getReadableDatabase().rawQuery(
				"select id as _id,name from records where name =?",
				new String[] { tempName });
		boolean exists = cursor.moveToNext();
		cursor.close();
		return exists;
	}

	/**
	 * Removes every row; onClick also clears the adapter so the list on screen matches the empty
	 * table.
	 */
	private void deleteData() {
		db = sql.getWritableDatabase();
		db.execSQL("delete from records");
		db.close();
	}

	/**
	 * Deletes rows equal to the name; a history row's 删除 calls it through SearchAdapter.
	 */
	public void deleteonedata(String name) {
		db = sql.getWritableDatabase();
		db.execSQL("delete from records where name=?", new Object[] { name });
		db.close();
	}

	@Override
	public void onClick(View v) {
		if (v == cancle) {
			finish();
		} else if (v == deleteTv) {
			deleteData();
			adpater.clear();
			deletelayout.setVisibility(View.GONE);
		} else if (v == serch) {
			// Clears old results and restarts at page 1 before searching, because type 0 responses
			// append to Anseradapter.
			Anseradapter.clear();
			page = 1;
            if (!StringUtils.isBlank(searchEdite.getText().toString().trim())) {
                search(searchEdite.getText().toString().trim(), TYPE);

			// The keyword is added to history only if it is not already stored.
			boolean hasData = hasData(searchEdite.getText().toString().trim());
			if (!hasData) {
				insertData(searchEdite.getText().toString().trim());
			}
            }
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// The keyboard's done action hides the keyboard, records a non-blank keyword and checks
		// the network, but sends no request; returning false leaves the default editor handling in
		// place.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						0);
			}
			boolean hasData = hasData(searchEdite.getText().toString().trim());
			if (!hasData && !StringUtils.isBlank(searchEdite.getText().toString().trim())) {
				insertData(searchEdite.getText().toString().trim());
			}
			showNonet();

		}
		return false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * The search button shows by default; the cancel button shows only when the trimmed text is
	 * empty and no stored row equals the raw text.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		String name = searchEdite.getText().toString();
		cancle.setVisibility(View.GONE);
		serch.setVisibility(View.VISIBLE);
		if (hasData(name) == false
				&& TextUtils.isEmpty(searchEdite.getText().toString().trim())) {
			cancle.setVisibility(View.VISIBLE);
			serch.setVisibility(View.GONE);

		}

	}

	@Override
	public void onItemClick(AdapterView<?> adpter, View view, int position,
			long id) {

		// In history mode a tap copies the row's keyword into the edit box with the cursor at the
		// end.
		if (isSearchType) {
			itemtv = (TextView) view.findViewById(R.id.linetext);
			searchEdite.setText(itemtv.getText().toString().trim());
			searchEdite.setSelection(itemtv.getText().toString().length());

			if (hasData(itemtv.getText().toString().trim())) {
			}

		} else if (TYPE == 22) {
			Intent intent = new Intent(SearchActivity.this, HeroIDActivity.class);
			intent.putExtra("ID", Heroadapter.getId((int) id));
			startActivity(intent);
		} else if (TYPE == 23) {
			Intent intent = new Intent(SearchActivity.this, ToolXQActivity.class);
			intent.putExtra("id", tooladpter.getToolId((int) id));
			startActivity(intent);
		} else if (Anseradapter.gettype((int) id) == 13) {
			Intent intent = new Intent(this, VideoDetailActivity.class);
			intent.putExtra("id", Anseradapter.getId((int) id));
			intent.putExtra("imgurl", Anseradapter.getimgurl((int) id));
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, ArticleDetailActivity.class);
			intent.putExtra("ArticleId", Anseradapter.getId((int) id));
			intent.putExtra("Articletype", Anseradapter.gettype((int) id));
			startActivity(intent);

		}

	}

	/**
	 * Hides the history and keyword sections and shows the result list, then posts keyWord and
	 * page, adding type only when it is nonzero. Pull-load is enabled here only for type 0, and
	 * type 22 and 23 responses turn it off, so paging applies to general posts.
	 */
	private void search(String key, final int type) {

		keylayout.setVisibility(View.GONE);
		deletelayout.setVisibility(View.GONE);
		scondlayout.setVisibility(View.GONE);
		listview.setVisibility(View.VISIBLE);
		HashMap<String, String> map = new HashMap<>();
		if (type != 0) {
			map.put("keyWord", key.toString().trim());
			map.put("page",
					"" + page);
			map.put("type", "" + type);
		} else {
			map.put("keyWord", key.toString().trim());
			map.put("page",
					"" + page);
			listview.setPullLoadEnable(true);
		}
		MyApplication.getOkhttp()
				.post()
                .url(ApiUtil.getapi("/action/search", this))
				.headers(ApiUtil.initAPIHeader(this))
				.params(map)
				.tag(this)
				.enqueue(new JsonResponseHandler() {
					// A failed request takes back a load-more page step and shows a toast.
					@Override
					public void onFailure(int statusCode, String error_msg) {
						if (page > 1)
							page--;
						Toast.makeText(SearchActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int statusCode,
										  JSONObject response) {
						try {
							LogUtils.d(response.toString());
							Log.e("adapter", response.toString());
							// Type 0 pages accumulate in Anseradapter; an empty page shows a "no
							// content found" toast and adds nothing.
							if (type == 0) {
								Gson gson = new Gson();
								SearchEntity json = gson.fromJson(response.toString(), SearchEntity.class);
								List<HomePostData> list = json.content;
								if (list.size() == 0) {
									Toast.makeText(SearchActivity.this, "没有搜到任何内容", Toast.LENGTH_SHORT).show();
								} else {
									Anseradapter.adddatas(list);
								}
							} else if (type == 22) {
								Gson gson = new Gson();
								HeroTableEntity json = gson.fromJson(response.toString(), HeroTableEntity.class);
								// Hero and tool responses replace the list adapter each time
								// instead of appending.
								Heroadapter = new HeroColumAdapter(json.content, SearchActivity.this, 2);
								listview.setAdapter(Heroadapter);
								listview.setPullLoadEnable(false);
							} else if (type == 23) {
								Gson gson = new Gson();
								HeroTableEntity json = gson.fromJson(response.toString(), HeroTableEntity.class);
								tooladpter = new ToolGridAapter(json.content, SearchActivity.this);
								listview.setAdapter(tooladpter);
								listview.setPullLoadEnable(false);
							}
							// Switches item clicks to result mode; results cannot be clicked
							// before the first response sets this listener.
							isSearchType = false;
							listview.setOnItemClickListener(SearchActivity.this);
							if (listview.getAdapter().getCount() > listview.getHeaderViewsCount() + listview.getFooterViewsCount()) {
								cancle.setVisibility(View.VISIBLE);
								serch.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	}



	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking started here is ended by onPageEnd in onPause.
		MobclickAgent.onPageStart("SearchActivity"); //统计页面
		MobclickAgent.onResume(this); //统计时长
		CountEvent();

	}

	/**
	 * Sends one custom analytics event per resume under MyApplication.event_ID, with type set to
	 * this screen and count set to 1.
	 */
	private void CountEvent() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "SearchActivity");
		map.put("count", String.valueOf(1));
		MobclickAgent.onEvent(this, MyApplication.event_ID, map);
		Log.e("onResume", "CountEvent");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SearchActivity"); // 统计页面
		MobclickAgent.onPause(this);
		MyApplication.appMannager.pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		MyApplication.getOkhttp().cancel(this);
		super.onDestroy();
		MyApplication.getbitmap(this).clearMemoryCache();
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// After a 1000 ms delay on the main thread, it fetches the next page for the current text
		// and TYPE, moving page from 1 to 2 on the first pull, and then closes the load-more
		// footer.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
                page++;
                search(searchEdite.getText().toString().trim(), TYPE);
				listview.stopLoadMore();

			}
		}, 1000);

	}

    @Override
    public void onTagClick(TagView tagView, Tag tag) {
        // getOr marks a selected tag. The first tap selects it, hides the tag area, runs the
        // search and copies the tag text into the edit box; a second tap only restores the normal
        // style.
        if (tag.getOr()) {
            tag.setOr(false);
            tagView.setBackgroundResource(R.drawable.tag_checked_normal);
            tagView.setTextColor(getResources().getColor(R.color.black1));
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimen_16_dip));
        } else {
            tag.setOr(true);
            tagView.setBackgroundResource(R.drawable.tag_checked_pressed);
            tagView.setChecked(true);
            tagView.setTextColor(getResources().getColor(R.color.white_fff));
            TagLayout.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
		    search(tagView.getText().toString().trim(), TYPE);
            searchEdite.setText(tagView.getText().toString().trim());
            searchEdite.setSelection(tagView.getText().toString().length());
        }
    }

    /**
     * Fetches the welcome data and passes its content.hots list to addStr; failures and parse
     * errors leave the tag area empty.
     */
    private void getStartData() {
        MyApplication.getOkhttp()
                .post()
                .url(ApiUtil.getapi("/welcome/index", this))
                .headers(ApiUtil.initAPIHeader(this))
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.e("sswe", response.toString());
                        try {
                            Gson gson = new Gson();
                            WeclomeData json = gson.fromJson(response.toString(), WeclomeData.class);


                            List<WeclomeContent.Hots> hots = json.content.hots;

                            addStr(hots);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Decodes each hot name with UnicodeToCHN and builds one checked tag per name with its index
     * as id; for example, three hots become tags 0, 1 and 2. Tags are appended to mTags, which is
     * then set on the tag list.
     */
    private void addStr(List<WeclomeContent.Hots> data) {
	    String[] str;
	    str = new String[data.size()];
        for (int i = 0; i < data.size(); i++) {


            str[i] = UnicodeToCHN.decodeUnicode(data.get(i).name);
        }

        for (int i = 0; i < str.length; i++) {
            Tag t1 = new Tag();
            t1.setId(i);
            t1.setChecked(true);
            t1.setTitle(str[i]);
            mTags.add(t1);
            Log.e("str", str[i]);
        }
        TagListview.setTags(mTags);
        TagListview.setOnTagClickListener(this);
    }



}
