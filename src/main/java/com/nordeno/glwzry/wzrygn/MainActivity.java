/*
 * Main screen: hosts four tab fragments, checks the server for an app update and can download and
 * install the APK, and runs a tap-the-target overlay. The overlay flow is as follows. The user
 * picks one of six types. Taps on a shaking target drain a health bar during a six-second
 * countdown. A fail panel then fades in, and tapping it opens a bottom dialog of three posts and a
 * video grid fetched for the picked type. Shared fields tie the steps together: Type carries the
 * pick into the request, Times gates hits, and mdex tracks the visible fragment. The dialog and
 * adapter fields are what onItemClick needs before it can open a video.
 */
package com.nordeno.glwzry.wzrygn;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.activity.ArticleDetailActivity;
import com.nordeno.glwzry.activity.VideoDetailActivity;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.DGEntity;
import com.nordeno.glwzry.entity.TextObjet;
import com.nordeno.glwzry.entity.VisionEntity;
import com.nordeno.glwzry.presenter.VideoGrideAdapter;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.DiviceUtils;
import com.nordeno.glwzry.util.DownloadManager;
import com.nordeno.glwzry.util.NetUtil;
import com.nordeno.glwzry.util.PackageUtil;
import com.nordeno.glwzry.util.ScreenInfo;
import com.nordeno.glwzry.util.UnicodeToCHN;
import com.nordeno.glwzry.util.UserFirsrt;
import com.nordeno.glwzry.view.GongLueFragment;
import com.nordeno.glwzry.view.GuideView;
import com.nordeno.glwzry.view.MyFragment;
import com.nordeno.glwzry.view.SheQuFragment;
import com.nordeno.glwzry.view.TuiJianFragment;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private RadioButton button;
	private RadioButton button2;
	private RadioButton button3;
	private RadioButton button4;
	private RadioButton button5;
	private RadioButton button6;
	private RadioButton homeTv;
	private RadioButton baTV;
	private RadioButton shequtv;
	private RadioButton MyTv;
	private RelativeLayout shake;
	private TextView textView, shuzhi;
	private ImageView Kill;
	private ProgressBar dgpb;
	private RelativeLayout dglayout, dialoglayout1, dialoglayout2,
			dialoglayout3, failbg;
	private TextView okTV;
	private LinearLayout yylayout, bg;
	private GuideView guideView;
	private RelativeLayout tab1, tab2, tab3, tab4, tab5, tab6;
	/**
	 * Index into list of the fragment currently shown; starts at 0, which matches the home
	 * fragment added directly in initfragment.
	 */
	private int mdex;
	private Fragment[] list;
	/**
	 * Time of the last back press that showed the exit toast; 0 means none yet, so the first press
	 * always shows the toast.
	 */
	private long exittime = 0;
	private VideoGrideAdapter adapter;
	public static Bitmap bimap;
	/**
	 * Hit gate for the target: 1 lets the next tap score, 2 blocks it until the damage-text
	 * animation ends or the countdown finishes.
	 */
	private int Times = 1;
	private Dialog checkdialog, dialog;
	/**
	 * Holds at most one element, the tag (1 to 6) of the picked type, because every writer clears
	 * it before adding; getGlDialogData falls back to "1" while it is empty.
	 */
	private List<Integer> Type = new ArrayList<Integer>();
	private TextView counttv;
	/**
	 * Target path for the downloaded APK; the uptime suffix gives each activity instance its own
	 * file name.
	 */
	private String localPath;
	private AlertDialog dowlonddialog;
	/**
	 * True until the first tap on the target, so the countdown timer is created and started only
	 * once per activity.
	 */
	private boolean start = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, since the window feature can no longer be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Only queues the update request; the update dialogs appear later from its callback.
		Upvision();
		init();
		initfragment();
		// Android 7+ installs through the FileProvider, so the APK stays in the app's own files;
		// older installers read only file:// URIs, so there it goes to shared storage
		localPath = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getFilesDir() : Environment.getExternalStorageDirectory()).getAbsolutePath()
				+ "/gsygn/apk/" + SystemClock.uptimeMillis() + ".apk";

		PushAgent.getInstance(this).onAppStart();
		UserFirsrt.setWindowStatusBarColor(MainActivity.this,
				R.color.login_bgcolor);
		MyApplication.appMannager.pushActivity(this);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Log.e("metrics",
				metrics.densityDpi + "\t" + metrics.widthPixels + "\t"
						+ metrics.heightPixels);
		// Decides from the stored "one" counter which one-time prompt, if any, to show on this
		// launch.
		showSign();
		new DiviceUtils().PrintDiviceInfo();

	}

	private void init() {
		homeTv = (RadioButton) findViewById(R.id.home);
		baTV = (RadioButton) findViewById(R.id.talk);
		shequtv = (RadioButton) findViewById(R.id.ziliaoku);
		MyTv = (RadioButton) findViewById(R.id.my);
		button = (RadioButton) findViewById(R.id.radio1);
		button.setTag(1);
		button2 = (RadioButton) findViewById(R.id.radio2);
		button2.setTag(2);
		button3 = (RadioButton) findViewById(R.id.radio3);
		button3.setTag(3);
		button4 = (RadioButton) findViewById(R.id.radio4);
		button4.setTag(4);
		button5 = (RadioButton) findViewById(R.id.radio5);
		button5.setTag(5);
		button6 = (RadioButton) findViewById(R.id.radio6);
		button6.setTag(6);
		shake = (RelativeLayout) findViewById(R.id.dg_shake);
		textView = (TextView) findViewById(R.id.dg_tv);
		shuzhi = (TextView) findViewById(R.id.tv_shuzhi);

		okTV = (TextView) findViewById(R.id.dialog_1qd);
		Kill = (ImageView) findViewById(R.id.dg_sha);
		counttv = (TextView) findViewById(R.id.dg_counttv);
		dgpb = (ProgressBar) findViewById(R.id.dg_pb);
		dglayout = (RelativeLayout) findViewById(R.id.dagui_layout);
		yylayout = (LinearLayout) findViewById(R.id.hahah);
		dialoglayout1 = (RelativeLayout) findViewById(R.id.dialog_1lyout);
		dialoglayout2 = (RelativeLayout) findViewById(R.id.dgdialog_2layout);
		dialoglayout3 = (RelativeLayout) findViewById(R.id.dgdialog_3layout);
		failbg = (RelativeLayout) findViewById(R.id.dialogthree_bg);

		tab1 = (RelativeLayout) findViewById(R.id.radio1_layout);
		tab2 = (RelativeLayout) findViewById(R.id.radio2_layout);
		tab3 = (RelativeLayout) findViewById(R.id.radio3_layout);
		tab4 = (RelativeLayout) findViewById(R.id.radio4_layout);
		tab5 = (RelativeLayout) findViewById(R.id.radio5_layout);
		tab6 = (RelativeLayout) findViewById(R.id.radio6_layout);
		bg = (LinearLayout) findViewById(R.id.hahah);
		bg.setOnClickListener(this);

		// Each tab layout gets a listener that checks its own button and unchecks the other five,
		// giving single choice across six buttons that are not in one RadioGroup.
		radioClik(button, button2, button3, button4, button5, button6, tab1);
		radioClik(button2, button, button3, button4, button5, button6, tab2);
		radioClik(button3, button2, button, button4, button5, button6, tab3);
		radioClik(button4, button2, button3, button, button5, button6, tab4);
		radioClik(button5, button2, button3, button4, button, button6, tab5);
		radioClik(button6, button2, button3, button4, button5, button, tab6);

		homeTv.setOnClickListener(this);
		baTV.setOnClickListener(this);
		shequtv.setOnClickListener(this);
		MyTv.setOnClickListener(this);

		homeTv.setChecked(true);
		okTV.setOnClickListener(this);
		shake.setOnClickListener(this);

	}

	private void initfragment() {
		Fragment home = new TuiJianFragment();
		Fragment gonglue = new GongLueFragment();
		Fragment database = new SheQuFragment();
		Fragment my = new MyFragment();
		// Array order defines the tab indices used by setIndex and onClick: 0 home, 1 gonglue, 2
		// database, 3 my.
		list = new Fragment[]{home, gonglue, database, my};
		// Home is added here directly because the following setIndex(0) returns at once, since
		// mdex is already 0.
		getSupportFragmentManager().beginTransaction().add(R.id.content, home)
				.commit();
		setIndex(0);
	}

	private void showSign() {
		// Stage counter in "JasonCache": at 1 the overlay game runs and the counter moves to 2. At
		// 2 the PackageUtil dialog shows and it moves to 3. Any other value falls through to the
		// five-day check, so each of the first two prompts shows on one launch only.
		if (getSharedPreferences("JasonCache", MODE_PRIVATE).getInt("one", 0) == 1) {
			dGdialog();
			getSharedPreferences("JasonCache", MODE_PRIVATE).edit()
					.putInt("one", 2).commit();
		} else if (getSharedPreferences("JasonCache", MODE_PRIVATE).getInt(
				"one", 0) == 2) {
			PackageUtil.initDialog(MainActivity.this, "百度手机助手");
			getSharedPreferences("JasonCache", MODE_PRIVATE).edit()
					.putInt("one", 3).commit();
		} else {
			// The value passed to PackageUtil.initDialog is a fixed label for that dialog.
			if (IsFiveDay()) {
				PackageUtil.initDialog(MainActivity.this, "百度手机助手");
			}
		}
	}

	private boolean IsFiveDay() {
		int signTIME = getSharedPreferences("logininfo", MODE_PRIVATE).getInt(
				"SignTIME", 0);
		// A stored SignTIME of 0 means no sign time has been saved, so no prompt is shown.
		if (signTIME == 0) {
			return false;
		} else {
			int currntDay = PackageUtil.getCurrntDay();
			// True only on an exact gap of 5: with SignTIME 100, a current day of 105 returns
			// true, while 104 or 106 return false.
			if (currntDay - signTIME == 5) {
				return true;
			} else {
				return false;
			}
		}
	}

	/*
	 * 显示引导
	 */
	private void showguide() {
		ScreenInfo screenInfo = new ScreenInfo(MainActivity.this);
		ImageView iv = new ImageView(MainActivity.this);
		iv.setImageResource(R.drawable.yingdao_ziliaoku);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		iv.setLayoutParams(params);
		GuideView.Builder builder;
		int radius;
		// The highlight radius depends only on screen width: exactly 1440 px gets 85, any other
		// width gets 60.
		if (screenInfo.getWidth() == 1440) {
			radius = 85;
		} else {
			radius = 60;
		}
		builder = GuideView.Builder
				.newInstance(MainActivity.this)
				.setTargetView(shequtv)
				.setCustomGuideView(iv)
				.setRadius(radius)
				.setDirction(GuideView.Direction.TOP)
				.setShape(GuideView.MyShape.CIRCULAR)
				.setBgColor(getResources().getColor(R.color.shadow))
				.setOnclickListener(new GuideView.OnClickCallback() {
					@Override
					public void onClickedGuideView() {
						// Tapping the guide does the same as tapping the database tab, then
						// removes the overlay.
						setIndex(2);
						shequtv.setChecked(true);
						homeTv.setChecked(false);
						baTV.setChecked(false);
						MyTv.setChecked(false);
						guideView.hide();
					}
				}).setOffset(0, 0);
		guideView = builder.build();
		guideView.show();
	}

	private void radioClik(final RadioButton baTV, final RadioButton baTV2,
			final RadioButton baTV3, final RadioButton baTV4,
			final RadioButton baTV5, final RadioButton baTV6,
			RelativeLayout btlayout2) {

		// Installed on the surrounding layout, not the button, so a tap anywhere in the tab cell
		// selects it.
		btlayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				baTV.setChecked(true);
				// Clearing first keeps Type at a single entry, so getGlDialogData always reads the
				// latest pick via get(0).
				Type.clear();
				Type.add((Integer) baTV.getTag());
				baTV2.setChecked(false);
				baTV3.setChecked(false);
				baTV4.setChecked(false);
				baTV5.setChecked(false);
				baTV6.setChecked(false);
			}
		});
	}

	private void setIndex(int idx) {
		// Repeat selection of the visible tab is a no-op, which also avoids hiding and re-showing
		// the same fragment.
		if (mdex == idx) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.hide(list[mdex]);
		// Fragments are added lazily on first selection and afterwards only hidden and shown, so
		// each keeps its state between tab switches.
		if (!list[idx].isAdded()) {
			transaction.add(R.id.content, list[idx]).show(list[idx]);
		} else {
			transaction.show(list[idx]);
		}
		transaction.commit();
		mdex = idx;
	}

	private int deleteBlood() {
		Random random = new Random();
		// Damage per hit is uniformly 0 to 19 inclusive, so a tap can remove nothing.
		int ii = random.nextInt(20);
		return ii;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back also hides the overlay, so the first press of a double-press exit dismisses the
		// game.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dglayout.setVisibility(View.GONE);
			exit();
			// super.onKeyDown is never reached for back; whether the activity closes is decided
			// only by exit().
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// The four bottom tabs map to fragment indices 0 to 3 and each case checks its own
			// button and unchecks the other three.
			case R.id.home:
				setIndex(0);
				homeTv.setChecked(true);
				baTV.setChecked(false);
				MyTv.setChecked(false);
				shequtv.setChecked(false);

				break;
			case R.id.talk:
				setIndex(1);
				homeTv.setChecked(false);
				baTV.setChecked(true);
				MyTv.setChecked(false);
				shequtv.setChecked(false);

				break;
			case R.id.ziliaoku:
				setIndex(2);
				shequtv.setChecked(true);
				homeTv.setChecked(false);
				baTV.setChecked(false);
				MyTv.setChecked(false);

				break;
			case R.id.my:
				setIndex(3);
				MyTv.setChecked(true);
				homeTv.setChecked(false);
				baTV.setChecked(false);
				shequtv.setChecked(false);

				break;
			// Confirm on the first overlay panel swaps it for the second panel, which holds the
			// target.
			case R.id.dialog_1qd:
				dialoglayout1.setVisibility(View.GONE);
				dialoglayout2.setVisibility(View.VISIBLE);
				break;
			case R.id.dg_shake:
				// The first tap starts a 6000 ms countdown with 1000 ms ticks; later taps leave it
				// running.
				if (start) {
					Countime countime = new Countime(6000, 1000);
					countime.start();
					start = false;
				}
				if (Times == 1) {
					final Animation shakeAnimation = AnimationUtils
							.loadAnimation(MainActivity.this, R.anim.shake_y);
					shakeAnimation.reset();
					shakeAnimation.setFillAfter(true);
					shake.startAnimation(shakeAnimation);
					// 出血TV动画
					Animation tvanim = AnimationUtils.loadAnimation(
							MainActivity.this, R.anim.tvanimation);
					tvanim.reset();
					tvanim.setFillAfter(true);
					tvanim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// Re-arms the target once the damage text has finished, which limits
							// scoring to one hit per animation run.
							Times = 1;
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}
					});
					shuzhi.setVisibility(View.VISIBLE);
					int blood = deleteBlood();
					shuzhi.setText("-" + blood);
					// Example: progress 100 and a roll of 7 gives 93, with "-7" floated above the
					// target.
					dgpb.setProgress(dgpb.getProgress() - blood);
					shuzhi.startAnimation(tvanim);
					Kill.setVisibility(View.VISIBLE);

					final AnimationDrawable animationDrawable = (AnimationDrawable) getResources()
							.getDrawable(R.drawable.guang);
					Kill.setBackgroundDrawable(animationDrawable);
					animationDrawable.start();
					// The glow sprite runs for 60 ms and is then stopped and hidden again.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							animationDrawable.stop();
							Kill.setVisibility(View.GONE);
						}
					}, 60);

				}
				Times = 2;
				break;
		}
	}


	/**
	 * 退出
	 */
	private void exit() {
		// Two presses less than 2000 ms apart finish the activity. For example, a press at t shows
		// the toast and stores t. A press at t+1500 finishes, while a press at t+2500 shows the
		// toast again and restarts the window.
		if (System.currentTimeMillis() - exittime > 2 * 1000) {
			Toast.makeText(getApplicationContext(), "再按一次退出",
					Toast.LENGTH_SHORT).show();
			exittime = System.currentTimeMillis();
		} else {

			finish();

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("MainActivity");
	}

	private void GLdialog() {

		// Kept in the field so onItemClick can dismiss it when a video is opened.
		dialog = new Dialog(this, R.style.edit_AlertDialog_style);
		dialog.setContentView(R.layout.gldialog);
		TextView one = (TextView) dialog.findViewById(R.id.gldialog_onegl);
		TextView two = (TextView) dialog.findViewById(R.id.gldialog_twogl);
		TextView three = (TextView) dialog.findViewById(R.id.gldialog_threegl);
		GridView grid = (GridView) dialog.findViewById(R.id.gldialog_gride);
		ImageView img = (ImageView) dialog.findViewById(R.id.gldialog_img);
		TextClick(one, dialog);
		TextClick(two, dialog);
		TextClick(three, dialog);
		// The image closes the dialog and moves straight to the database-tab guide.
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showguide();
				dialog.dismiss();
			}
		});

		// The three texts and grid are filled asynchronously; until the response arrives their
		// tags are null, so TextClick ignores taps.
		getGlDialogData(dialog, one, two, three, grid);
		grid.setOnItemClickListener(this);

		// Only the close image or opening an article or video dismisses this dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
	}

	private void getGlDialogData(final Dialog dialog, final TextView one,
			final TextView two, final TextView three, final GridView grid) {

		HashMap<String, String> map = new HashMap<>();
		// Uses the type picked on the overlay; with no pick the request is sent for type 1.
		if (Type.size() != 0) {
			map.put("typeId", "" + Type.get(0));
		} else {
			map.put("typeId", "1");
		}

		// Posts to the "/find/gonglue" path with API headers; a failed request leaves the dialog
		// showing its layout content.
		MyApplication
				.getOkhttp()
				.post()
				.url(ApiUtil.getapi("/find/gonglue", MainActivity.this))
				.headers(ApiUtil.initAPIHeader(MainActivity.this))
				.params(map)
				.enqueue(new JsonResponseHandler() {
					@Override
					public void onFailure(int i, String s) {

					}

					@Override
					public void onSuccess(int i, JSONObject jsonObject) {
						try {
							Log.d("DGDIALOG", jsonObject.toString());
							DGEntity json = new Gson().fromJson(
									jsonObject.toString(), DGEntity.class);
							// The first three postData entries fill one, two and three in order,
							// each with a decoded title, a distinct icon span and an id/type tag.
							// With fewer than three entries, get throws, the catch below logs it,
							// and views filled before the failure keep their data.
							String s = "  "
									+ UnicodeToCHN
									.decodeUnicode(json.content.postData
											.get(0).name);
							int id = json.content.postData.get(0).id;
							int type = json.content.postData.get(0).type;
							setObjet(id, type, one);
							one.setText(ApiUtil.setImgspan(MainActivity.this,
									s, R.drawable.daguai_huo));
							String s1 = "  "
									+ UnicodeToCHN
									.decodeUnicode(json.content.postData
											.get(1).name);
							int id1 = json.content.postData.get(1).id;
							int type1 = json.content.postData.get(1).type;
							setObjet(id1, type1, two);
							two.setText(ApiUtil.setImgspan(MainActivity.this,
									s1, R.drawable.daguai_jing));

							String s2 = "  "
									+ UnicodeToCHN
									.decodeUnicode(json.content.postData
											.get(2).name);
							int id2 = json.content.postData.get(2).id;
							int type2 = json.content.postData.get(2).type;
							setObjet(id2, type2, three);
							three.setText(ApiUtil.setImgspan(MainActivity.this,
									s2, R.drawable.daguai_jian));

							// The adapter receives the dialog as well as the video list, and is
							// kept in a field for onItemClick to read ids, types and image URLs.
							adapter = new VideoGrideAdapter(json.content.videoData, MainActivity.this, dialog);
							grid.setAdapter(adapter);

						} catch (Exception e) {
							// Any parse or indexing error lands here and is only logged.
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * The id/type pair stored as the view's tag is what TextClick later reads to open the article.
	 */
	private void setObjet(final int id, final int type, final TextView view) {
		final TextObjet objet = new TextObjet(id, type);
		view.setTag(objet);
	}

	private void TextClick(final TextView tv, final Dialog dialog) {

		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// A null tag means the data has not loaded or failed to load, so the tap is
				// ignored.
				TextObjet obj = (TextObjet) tv.getTag();
				if (obj != null) {
					Intent intent = new Intent(MainActivity.this, ArticleDetailActivity.class);
					intent.putExtra("ArticleId", obj.getId());
					intent.putExtra("Articletype", obj.getType());
					intent.putExtra("DIALOG", true);

					// Request code 1 pairs with onActivityResult, where result 2 with SHOWDIALOG
					// set brings up the guide.
					startActivityForResult(intent, 1);
					dialog.dismiss();
					Log.e("IDD", "" + obj.getId() + obj.getType());
				}

			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("MainActivity");
	}

	/**
	 * 版本更新
	 */
	private void initdialog(final String url, final String title,
							final String des, String version) {
		// Kept in a field, which also marks that the offer dialog was shown; the download failure
		// handler checks it.
		checkdialog = new Dialog(MainActivity.this, R.style.edit_AlertDialog_style);
		checkdialog.setContentView(R.layout.dialog_genxin);

		TextView uptv = (TextView) checkdialog.findViewById(R.id.update_update);
		uptv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDowlodDialog(url);
				checkdialog.dismiss();
			}
		});
		ImageView off = (ImageView) checkdialog.findViewById(R.id.update_cancle);
		off.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkdialog.dismiss();
			}
		});

		TextView time = (TextView) checkdialog.findViewById(R.id.update_time);
		TextView des1 = (TextView) checkdialog.findViewById(R.id.update_des1);
		TextView des2 = (TextView) checkdialog.findViewById(R.id.update_des2);
		TextView des3 = (TextView) checkdialog.findViewById(R.id.update_des3);
		TextView v = (TextView) checkdialog.findViewById(R.id.update_version);
		v.setText("V" + version);
		time.setText(UnicodeToCHN.decodeUnicode(title));
		String s = des;
		Log.e("TAG", s);
		// Splits the description on the full-width comma into at most three parts, and the third
		// keeps any remaining commas. For example, "a，b，c，d" gives "1.a", "2.b", "3.c，d", while
		// "a" gives "1.a", "2." and "3.".
		String[] parts = s.split("，", 3);
		String s1 = parts[0];
		des1.setText("1." + s1);
		String s2 = parts.length > 1 ? parts[1] : "";
		Log.e("TAG", s2);
		des2.setText("2." + s2);
		String s3 = parts.length > 2 ? parts[2] : "";
		des3.setText("3." + s3);
		Log.e("TAG", s3);

		Window window = checkdialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);
		// The dialog ends only through the update or close buttons, never by back or outside
		// touch.
		checkdialog.setCancelable(false);
		checkdialog.setCanceledOnTouchOutside(false);
		checkdialog.show();

	}

	private void Upvision() {

		// Update check: the response's result flag gates any prompt, and its force flag chooses
		// between offering the update and downloading at once.
		MyApplication
				.getOkhttp()
				.post()
				.url(ApiUtil.getapi("/set/update", MainActivity.this))
				.headers(ApiUtil.initAPIHeader(MainActivity.this))
				.enqueue(new JsonResponseHandler() {
					@Override
					public void onFailure(int i, String s) {

					}

					@Override
					public void onSuccess(int i, JSONObject jsonObject) {
						Log.e("vesion", jsonObject.toString());
						try {
							VisionEntity json = new Gson().fromJson(
									jsonObject.toString(), VisionEntity.class);
							if (json.content.result) {
								// The description is decoded here while the title is decoded
								// inside initdialog, so each string is decoded once before
								// display.
								if (!json.content.force) {
									initdialog(json.content.downUrl,
											json.content.title,
											UnicodeToCHN
													.decodeUnicode(json.content.description),
											json.content.version);
								} else {
									// A forced update skips the offer dialog and never assigns
									// checkdialog, which affects cancelability on download
									// failure.
									showDowlodDialog(json.content.downUrl);
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * Shows a progress dialog for the APK download at localPath and launches the system installer
	 * once the file is complete.
	 */
	private void showDowlodDialog(final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_dowlondlayout, null);
		builder.setView(view);

		final ProgressBar pb = (ProgressBar) view.findViewById(R.id.dowlond_pb);
		final TextView stop = (TextView) view
				.findViewById(R.id.dowlond_stop);
		final TextView start = (TextView) view.findViewById(R.id.dowlond_kaishi);
		final DownloadManager manager1 = new DownloadManager(MainActivity.this);
		// The download is queued before the dialog is created; the callbacks reach it through the
		// dowlonddialog field.
		try {
			manager1.addNewDownload(url, localPath, localPath, true,
					true,
					new RequestCallBack<File>() {

						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {

							Log.e("dowlond", responseInfo.result.toString());
							dowlonddialog.dismiss();
							// On API 24 and above the installer gets this content URI with a read
							// grant. Older versions get a file URI for localPath instead, since
							// their installer reads file URIs.
							Uri fileuri = FileProvider.getUriForFile(MainActivity.this, "com.nordeno.glwzry.fileprovider", responseInfo.result);
							Intent install = new Intent(Intent.ACTION_VIEW);
							if (Build.VERSION.SDK_INT >= 24) {
								install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								install.setDataAndType(fileuri, "application/vnd.android.package-archive");
							} else {
								install.setDataAndType(Uri.fromFile(new File(localPath)), "application/vnd.android.package-archive");
							}
							startActivity(install);
						}

						@Override
						public void onFailure(HttpException e, String s) {
							Log.e("dowlond", "" + s);
							// a forced update (no offer dialog before it) stays on screen
							if (dowlonddialog != null && checkdialog != null) {
								dowlonddialog.setCancelable(true);
							}
							// This exact message from the download library means a file already
							// exists at localPath, so the user is shown the path to remove it.
							if ("maybe the file has downloaded completely".equals(s)) {
								start.setText("请在" + localPath + "删除旧的安装包");
							}
						}

						@Override
						public void onLoading(long total, long current,
											  boolean isUploading) {
							super.onLoading(total, current, isUploading);
							// Byte counts are cast to int for the progress bar.
							pb.setMax((int) total);
							pb.setProgress((int) current);
							long z = current / 1024 / 1024;// 当前值
							long y = total / 1024 / 1024;// 最大值
							// Guarded against total 0. Example: 5,242,880 of 20,971,520 bytes
							// gives 0.25, so "25%" and "5M/20M", with megabytes truncated by
							// integer division.
							float v = total > 0 ? (float) current / total : 0f;
							start.setText((int) (100 * v) + "%");
							Log.e("ssss", v + "");
							stop.setText(current / 1024 / 1024 + "M/" + total
									/ 1024 / 1024 + "M");
						}

					});
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Not cancelable by default; only the failure path after an offer dialog makes it
		// cancelable.
		dowlonddialog = builder.create();
		dowlonddialog.setCancelable(false);
		dowlonddialog.setCanceledOnTouchOutside(false);
		dowlonddialog.setView(view, 0, 0, 0, 0);
		dowlonddialog.show();
	}

	private void dGdialog() {
		// Shows the overlay and also wires the six type buttons themselves, alongside the tab-cell
		// listeners set in init.
		dglayout.setVisibility(View.VISIBLE);
		clikRadioButton(button, button2, button3, button4, button5, button6);
		clikRadioButton(button2, button, button3, button4, button5, button6);
		clikRadioButton(button3, button2, button, button4, button5, button6);
		clikRadioButton(button4, button2, button3, button, button5, button6);
		clikRadioButton(button5, button2, button3, button4, button, button6);
		clikRadioButton(button6, button2, button3, button4, button5, button);
	}

	private void clikRadioButton(final RadioButton baTV, final RadioButton baTV2,
								 final RadioButton baTV3, final RadioButton baTV4,
								 final RadioButton baTV5, final RadioButton baTV6) {
		baTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A click can leave the button unchecked; only a checked button records its tag
				// and clears the other five.
				if (baTV.isChecked()) {
					Type.clear();
					Type.add((Integer) baTV.getTag());
					Log.e("TAG", Type.get(0) + "");
					baTV2.setChecked(false);
					baTV3.setChecked(false);
					baTV4.setChecked(false);
					baTV5.setChecked(false);
					baTV6.setChecked(false);

				}

			}
		});
	}

	/**
	 * Drives the overlay countdown label and ends the round when time runs out.
	 */
	private class Countime extends CountDownTimer {

		public Countime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long l) {
			// Shows whole seconds left, truncated: 4999 ms remaining shows "4".
			counttv.setText((l / 1000) + "");
		}

		@Override
		public void onFinish() {
			// On timeout the shake animation stops and the label shows 0 before it is hidden.
			shake.clearAnimation();
			counttv.setText("0");
			counttv.setVisibility(View.GONE);
			// Blocks any further hit after time is up, whatever state the tap gate was in.
			Times = 2;
			dialoglayout2.setVisibility(View.GONE);
			dialoglayout3.setVisibility(View.VISIBLE);
			FailGD(failbg);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// Both are set only after GLdialog has run and its data has arrived, so taps before that
		// do nothing.
		if (adapter != null&&dialog!=null) {
			Intent intent = new Intent(this, VideoDetailActivity.class);
			intent.putExtra("id", adapter.getId(i));
			intent.putExtra("type", adapter.gettype(i));
			intent.putExtra("imgurl", adapter.geturl(i));
			intent.putExtra("VIDEODIALOG", true);
			// Request code 3 pairs with onActivityResult, where result 4 with VIDEOSHOWDIALOG set
			// brings up the guide.
			startActivityForResult(intent, 3);
			dialog.dismiss();
		}
	}

	private void FailGD(View v) {
		// One-second fade on the fail background, kept at its end state by fillAfter.
		Animation alpeanim = AnimationUtils.loadAnimation(this, R.anim.alple_tans);
		alpeanim.setDuration(1000);
		alpeanim.setFillAfter(true);
		v.startAnimation(alpeanim);
		alpeanim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// The click handler is installed only when the fade ends, so taps on the fail
				// panel during the fade do nothing.
				dialoglayout3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dglayout.setVisibility(View.GONE);
						// The overlay is hidden either way; with a network the content dialog
						// opens, otherwise a notice appears.
						if (NetUtil.isNetworkConnected(MainActivity.this)) {
							GLdialog();
						} else {
							showNoNetDialog();
						}
					}
				});
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

	}

	private void showNoNetDialog() {
		// A local dialog dismissible by touching outside; nothing else refers to it.
		Dialog dialog2 = new Dialog(this, R.style.edit_AlertDialog_style);
		dialog2.setContentView(R.layout.wu_network_dialog);
		dialog2.setCanceledOnTouchOutside(true);
		dialog2.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both return paths, from an article or a video opened in the content dialog, end by
		// showing the database-tab guide when the child asks for it.
		if (requestCode == 1 && resultCode == 2 && data != null) {
			boolean showdialog = data.getBooleanExtra("SHOWDIALOG", false);
			if (showdialog) {
				showguide();
			}
		}
		// Request code 3 comes from onItemClick and needs result code 4 plus a non-null intent.
		if (requestCode == 3 && resultCode == 4 && data != null) {
			boolean videoshowdialog = data.getBooleanExtra("VIDEOSHOWDIALOG", false);
			if (videoshowdialog) {
				showguide();
			}
		}

	}
}
