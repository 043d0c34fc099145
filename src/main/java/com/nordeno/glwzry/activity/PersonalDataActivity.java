/*
 * Lets a signed-in user view and edit their profile (nickname, signature, sex, birthday, city and
 * avatar) and send the changes to the server. On creation it fills the fields from the /user/info
 * endpoint when the network is up, or from the cached copy of that response when it is not. The
 * pickers for sex, birthday and city only write text into the on-screen fields. Camera and gallery
 * results decode a bitmap into the avatar field `avter`. Pressing save posts the text fields and,
 * if an avatar was chosen, uploads it as a separate request.
 */
package com.nordeno.glwzry.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import anet.channel.util.StringUtils;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.WeclomeContent;
import com.nordeno.glwzry.entity.WeclomeData;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.BitmapHodler;
import com.nordeno.glwzry.util.DebUtils;
import com.nordeno.glwzry.util.GetImagePath;
import com.nordeno.glwzry.util.LruJsonCache;
import com.nordeno.glwzry.util.NetUtil;
import com.nordeno.glwzry.util.ScreenInfo;
import com.nordeno.glwzry.util.UnicodeToCHN;
import com.nordeno.glwzry.util.UserFirsrt;
import com.nordeno.glwzry.view.BackgroundDarkPopupWindow;
import com.nordeno.glwzry.view.CircleImageView;
import com.nordeno.glwzry.view.CityPicker;
import com.nordeno.glwzry.view.CityPicker.OnSelectingListener;
import com.nordeno.glwzry.view.MyAlertDialog;
import com.nordeno.glwzry.view.WheelMain;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONObject;

/**
 * One click handler serves the layout rows, the save and back controls, and the buttons of the
 * avatar dialog, telling them apart by object identity.
 */
public class PersonalDataActivity extends SwipeBackActivity implements
		OnClickListener {
	@ViewInject(R.id.personal_userid)
	private TextView IDTV;
	@ViewInject(R.id.personaldata_img)
	private CircleImageView Personaldata_img;
	@ViewInject(R.id.personaldata_name)
	private EditText personaldata_nichen;
	@ViewInject(R.id.personaldata_qianming)
	private EditText personaldata_qianmin;
	@ViewInject(R.id.personaldta_sava)
	private TextView save;
	@ViewInject(R.id.personaldata_birthday)
	private TextView Personal_birth;
	@ViewInject(R.id.personaldata_city)
	private TextView Personal_city;

	private Dialog dialog;
	private Button takephoto, choosephoto, canclebt;
	/**
	 * Content or file URI handed to the camera as its output target; the permission callback for
	 * code 150 reuses it, so it must be set before that permission is requested.
	 */
	private Uri imguri;
	/**
	 * File the full-size camera capture is written to; onActivityResult for request code 1 decodes
	 * it from here.
	 */
	private File photoFile;
	/**
	 * `avter` holds the most recently picked or captured avatar bitmap and stays null until one is
	 * chosen, which is what makes the avatar upload on save optional.
	 */
	private Bitmap photo, avter;
	/**
	 * Request code for the plain capture intent, whose result arrives only as the thumbnail bitmap
	 * in the "data" extra.
	 */
	private int RESULT_LOAD_IMAGE = 200;
	private File xiangcefile;
	@ViewInject(R.id.personnaldata_sex)
	private TextView personaldata_sex;
	/**
	 * Last city confirmed in the city picker; it lives on the activity, so it carries over from
	 * one opening of the picker to the next.
	 */
	private String city;
	@ViewInject(R.id.personal_back)
	private LinearLayout back;

	@ViewInject(R.id.personal_sexlayout)
	private RelativeLayout SexLayout;
	@ViewInject(R.id.personal_qmlayout)
	private RelativeLayout QmLayout;
	@ViewInject(R.id.personal_namelayout)
	private RelativeLayout NameLayout;
	@ViewInject(R.id.personal_birthlayout)
	private RelativeLayout BirthLayout;
	@ViewInject(R.id.personal_citylayout)
	private RelativeLayout CityLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personaldatalayout);
		// Injection has to run before any listener is attached, because every @ViewInject field is
		// null until this call fills it.
		ViewUtils.inject(this);
		BirthLayout.setOnClickListener(this);
		Personaldata_img.setOnClickListener(this);
		NameLayout.setOnClickListener(this);
		QmLayout.setOnClickListener(this);
		SexLayout.setOnClickListener(this);
		save.setOnClickListener(this);
		CityLayout.setOnClickListener(this);
		back.setOnClickListener(this);
		personaldata_nichen.setFocusable(false);
		personaldata_qianmin.setFocusable(false);
		personaldata_nichen.setFocusableInTouchMode(true);
		personaldata_qianmin.setFocusableInTouchMode(true);
		LoadData();
		PushAgent.getInstance(PersonalDataActivity.this).onAppStart();
		// Sets the app-wide login flag each time this screen is created.
		MyApplication.isLogin = true;
		UserFirsrt.setWindowStatusBarColor(this, R.color.login_bgcolor);
	}

	/**
	 * Chooses the data source once per creation: a live request when connected, otherwise the JSON
	 * that getdata stored under the same cache key.
	 */
	private void LoadData() {
		if (NetUtil.isNetworkConnected(this)) {
			getdata();
		} else {
			getJasonFromCache();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == BirthLayout) {
			showDate();
		} else if (v == Personaldata_img) {
			showImg();
		} else if (v == takephoto) {
			// On API 25 and up the camera writes a full-size file through a FileProvider URI and
			// returns under code 1. Older versions get a bare capture intent under code 200 and
			// receive only a thumbnail in the result extras.
			if (Build.VERSION.SDK_INT >= 25) {
				getphotofromcarmera();
			} else {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, RESULT_LOAD_IMAGE);
			}

			// The action sheet is dismissed right after launching, so a later permission prompt or
			// camera screen is not stacked on top of it.
			if (dialog != null) {
				dialog.dismiss();
			}
		} else if (v == choosephoto) {
			// Without storage permission the picker is not opened here; the request goes out under
			// code 3, and onRequestPermissionsResult opens the picker once the permission is
			// granted.
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(
						this,
						new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
						3);
			} else {
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 2);
			}
			if (dialog != null) {
				dialog.dismiss();
			}
		} else if (v == canclebt) {
			if (dialog != null) {
				dialog.dismiss();
			}
		} else if (v == NameLayout) {
			personaldata_nichen.setCursorVisible(true);
		} else if (v == QmLayout) {
			personaldata_qianmin.setCursorVisible(true);
		} else if (v == SexLayout) {
			showSex();
		} else if (v == save) {
			try {
				saveData();
				UpLoadAvater();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (v == CityLayout) {
			ChooseCity();
		} else if (v == back) {
			onBackPressed();
		}
	}

	/**
	 * Sends the displayed text of each field as is, so an empty field is sent as an empty string.
	 * Locally stored values are updated only when the server reports `result` true.
	 */
	private void saveData() throws IOException {
		/**
		 * 保存用户信息的数据
		 */
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("nickName", personaldata_nichen.getText().toString());
		map.put("sex", personaldata_sex.getText().toString());
		map.put("signature", personaldata_qianmin.getText().toString());
		map.put("birthday", Personal_birth.getText().toString());
		map.put("location", Personal_city.getText().toString()); 
		MyApplication
				.getOkhttp()
				.post()
				.url(ApiUtil.getapi("/user/set", PersonalDataActivity.this))
				.headers(ApiUtil.initAPIHeader(PersonalDataActivity.this))
				.params(map).tag(this).enqueue(new JsonResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						try {
							Log.e("save", response.toString());
							WeclomeData json = new Gson().fromJson(
									response.toString(), WeclomeData.class);
							// 上传成功
							if (json.content.result) {
								// A null or empty image URL in the reply leaves the stored avatar
								// URL unchanged, while nickname and signature are always written
								// back on success.
								if (json.content.imgUrl != null&&!json.content.imgUrl.equals("")) {
									DebUtils.update(PersonalDataActivity.this,
											json.content.imgUrl, 0);
								}
									DebUtils.updateNickName(
											PersonalDataActivity.this,
											personaldata_nichen.getText().toString(),
											0);
									DebUtils.updateSign(
											PersonalDataActivity.this,
											personaldata_qianmin.getText().toString(),
											0);
									Toast.makeText(
											PersonalDataActivity.this,
											UnicodeToCHN
													.decodeUnicode(json.content.message),
											Toast.LENGTH_SHORT).show();
									Log.e("true",
											UnicodeToCHN
													.decodeUnicode(json.content.message));
								
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, String error_msg) {
					}
				});
	}

	// 上传用户头像
	private void UpLoadAvater() throws IOException {
		if (avter != null) {
			String filename = System.currentTimeMillis() + "";
			Bitmap bitmap = BitmapHodler.compTOSize(avter);
			File file = BitmapHodler.saveFile(bitmap, filename + ".jpg");
			MyApplication
					.getOkhttp()
					.upload()
					.url(ApiUtil.getapi("/user/set/avatar",
							PersonalDataActivity.this))
					.headers(ApiUtil.initAPIHeader(PersonalDataActivity.this))
					.addFile("userImg", file).tag(this)
					.enqueue(new JsonResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							try {
								Log.e("save", response.toString());
								WeclomeData json = new Gson().fromJson(
										response.toString(), WeclomeData.class);
								if (json.content.result) {
									if (json.content.imgUrl != null&&!json.content.imgUrl.equals("")) {
										DebUtils.update(
												PersonalDataActivity.this,
												json.content.imgUrl, 0);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, String error_msg) {
						}
					});
		}
	}

	//修改个人生日
	private void showDate() {
		// Shows a wheel date picker that starts at today. Calendar.MONTH is zero-based and is
		// passed to initDateTimePicker unchanged.
		View timepikerview = LayoutInflater.from(this).inflate(
				R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		final WheelMain main = new WheelMain(timepikerview);
		main.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int moth = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		main.initDateTimePicker(year, moth, day);
		MyAlertDialog dialog = new MyAlertDialog(this).builder();
		dialog.setTitle("请选择日期");
		dialog.setView(timepikerview);
		dialog.setNegativeButton("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialog.setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the confirm button changes the birthday text; cancel simply closes the
				// dialog.
				Personal_birth.setText(main.getTime());
			}
		});
		dialog.show();
	}

	/**
	 * Builds a new bottom action sheet each time and stores its buttons in the shared fields.
	 * onClick can only match takephoto, choosephoto and canclebt after this method has run at
	 * least once.
	 */
	private void showImg() {
		dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_headerimg,
				null);
		takephoto = (Button) view.findViewById(R.id.takePhoto);
		choosephoto = (Button) view.findViewById(R.id.choosePhoto);
		canclebt = (Button) view.findViewById(R.id.btn_cancel);
		takephoto.setOnClickListener(this);
		choosephoto.setOnClickListener(this);
		canclebt.setOnClickListener(this);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		Window dialogwindow = dialog.getWindow();
		dialogwindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams wlp = dialogwindow.getAttributes();
		// Position and width are written into the window's attribute object, and the sheet is
		// anchored to the bottom by the gravity set above.
		wlp.y = 10;
		wlp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
		dialog.show();
	}

	// 从相机获取
	private void getphotofromcarmera() {
		// The output directory sits on external storage, is named after the FileProvider
		// authority, and is created on first use.
		String path = Environment.getExternalStorageDirectory() + "/"
				+ "com.nordeno.glwzry.fileprovider" + "/";
		File file = new File(path);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			if (!file.exists()) {
				file.mkdirs();
			}
			// Each capture gets a new file named by the millisecond clock, so successive photos do
			// not overwrite each other.
			photoFile = new File(path, System.currentTimeMillis() + ".jpg");
			if (Build.VERSION.SDK_INT >= 25) {
				imguri = FileProvider.getUriForFile(PersonalDataActivity.this,
						"com.nordeno.glwzry.fileprovider", photoFile);
			} else {
				imguri = Uri.fromFile(photoFile);
			}
			if (imguri != null) {
				// The camera opens only with CAMERA permission. Otherwise it is requested under
				// code 150, and the callback starts the capture with the `imguri` prepared just
				// above.
				if (ContextCompat.checkSelfPermission(PersonalDataActivity.this,
						Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(
							PersonalDataActivity.this,
							new String[] { Manifest.permission.CAMERA }, 150);
				} else {
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imguri);
					startActivityForResult(intent, 1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Handles the thumbnail-only capture path (request code 200). The bitmap from the "data" extra
	 * is saved as a JPEG at quality 100 under /sdcard/myImage/, with a file name built from the
	 * "yyyyMMdd_hhmmss" pattern. It is then shown and kept as the pending avatar. When external
	 * storage is not mounted, only a log line is written and the avatar stays unchanged.
	 */
	private void getPictureReuslt(Intent intent) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			DateFormat df = new DateFormat();
			String fileName = df.format("yyyyMMdd_hhmmss",
					Calendar.getInstance(Locale.CHINA)) + ".jpg";
			Bitmap bm = (Bitmap) intent.getExtras().get("data");
			File path = new File("/sdcard/myImage/");
			path.mkdirs();
			String filepath = path + "/" + fileName;
			FileOutputStream b = null;
			try {
				b = new FileOutputStream(filepath);
				bm.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
				Log.e("path", path.getAbsolutePath() + "");
				MyApplication.headerbitmap = bm;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				// The stream is flushed and closed in finally, so the file handle is released even
				// when opening or writing fails.
				try {
					if (b != null) {
						b.flush();
						b.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Display and `avter` are updated after the file step whatever its outcome, so a
			// failed save still leaves the bitmap ready for upload.
			Personaldata_img.setImageBitmap(bm);
			avter = bm;
		} else {
			Log.i("TestFile",
					"SD card is not avaiable/writeable right now.");
		}

	}

	private void destoryImage() {
		if (photo != null) {
			photo.recycle();
			photo = null;
		}
	}

	// 修改性别
	private void showSex() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_sex, null);
		// A separate copy of the page layout is inflated only to serve as the anchor view for
		// showAtLocation.
		View view1 = inflater.inflate(R.layout.personaldatalayout, null);
		final BackgroundDarkPopupWindow popupWindow = new BackgroundDarkPopupWindow(
				view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.pop_anim);
		final TextView male = (TextView) view.findViewById(R.id.male);
		final TextView female = (TextView) view.findViewById(R.id.female);
		final TextView bm = (TextView) view.findViewById(R.id.bm);
		Button canclebt = (Button) view.findViewById(R.id.sex_cancle);
		canclebt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		male.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				personaldata_sex.setText(male.getText());
			}
		});
		female.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				personaldata_sex.setText(female.getText());
			}
		});
		bm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
				personaldata_sex.setText(bm.getText());
			}
		});
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setDarkStyle(-1);
		popupWindow.setDarkColor(Color.parseColor("#a0000000"));
		popupWindow.resetDarkPosition();
		popupWindow.showAtLocation(view1, Gravity.BOTTOM, 0, 0);
	}

	// 相机或相册获取照片后返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The three result branches below are independent checks on request code: 1 for the
		// full-size camera file, RESULT_LOAD_IMAGE for the thumbnail, and 2 for the gallery. Each
		// one needs RESULT_OK.
		if (resultCode == Activity.RESULT_OK && requestCode == 1)// 相机照相
		{
			try {
				if (photoFile != null) {
					// The bitmap is decoded from the file the camera was told to write, not from
					// the result intent, which is why `photoFile` must survive until this
					// callback.
					Bitmap bitmap=BitmapFactory.decodeFile(photoFile
							.getPath());
					MyApplication.headerbitmap = bitmap;
					Personaldata_img.setImageBitmap(bitmap);
					avter = bitmap;
				} else {
					Log.e("FileNotFound", "FileNotFound");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (resultCode == Activity.RESULT_OK && requestCode == RESULT_LOAD_IMAGE)
		{
			if (intent != null) {
				getPictureReuslt(intent);
			}
		}

		if (requestCode == 2 && resultCode == RESULT_OK && null != intent) {
			// From API 24 the picked URI is resolved to a file path by GetImagePath. Earlier
			// versions read the path from the MediaStore DATA column of the returned URI.
			if (Build.VERSION.SDK_INT >= 24) {
				String path = GetImagePath.getPath(PersonalDataActivity.this, intent.getData());
				// a picked file with no path on this device is left unused
				if (path == null) {
					return;
				}
				File imgUri = new File(path);
				FileProvider.getUriForFile(
						PersonalDataActivity.this,
						"com.nordeno.glwzry.fileprovider", imgUri);
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				Personaldata_img.setImageBitmap(bitmap);
				MyApplication.headerbitmap = bitmap;
				avter = bitmap;
			} else {
				Uri selectedimge = intent.getData();
				String[] filePathColumns = { MediaStore.Images.Media.DATA };
				Cursor c = getContentResolver().query(selectedimge,
						filePathColumns, null, null, null);
				// The cursor is closed in finally, so it is released even if reading the path or
				// decoding throws.
				try {
					c.moveToFirst();
					int columnindex = c.getColumnIndex(filePathColumns[0]);
					String imagePath = c.getString(columnindex);
					xiangcefile = new File(imagePath);
					if (!xiangcefile.exists()) {
						xiangcefile.mkdirs();
					}
					Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
					LogUtils.d(imagePath);
					Personaldata_img.setImageBitmap(bitmap);
					MyApplication.headerbitmap = bitmap;
					avter = bitmap;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (c != null) {
						c.close();
					}
				}
			}
		}
	}

	// 修改城市
	private void ChooseCity() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.citylayout, null);
		View view1 = inflater.inflate(R.layout.personaldatalayout, null);
		final BackgroundDarkPopupWindow popupWindow = new BackgroundDarkPopupWindow(
				view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		final CityPicker picker = (CityPicker) view
				.findViewById(R.id.citypicker);
		picker.setOnSelectingListener(new OnSelectingListener() {
			@Override
			public void selected(boolean selected) {
				// city changes only on a confirmed selection. Pressing OK without one keeps the
				// current text when city is still null.
				if (selected == true) {
					city = picker.getCity_string();
				}
			}

		});
		TextView cancle = (TextView) view.findViewById(R.id.city_cancle);
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		TextView ok = (TextView) view.findViewById(R.id.city_ok);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (city != null) {
					Personal_city.setText(city);
				}
				popupWindow.dismiss();
			}
		});
		popupWindow.setAnimationStyle(R.style.pop_anim);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setDarkStyle(-1);
		popupWindow.setDarkColor(Color.parseColor("#a0000000"));
		popupWindow.resetDarkPosition();
		popupWindow.showAtLocation(view1, Gravity.BOTTOM, 0, 0);

	}

	/**
	 * Fills the fields from the JSON that getdata cached under the key "PersonalDataActivity". A
	 * blank or missing entry leaves every field as the layout defines it. Sex, birthday and
	 * province pass through decodeUnicode before display, while nickname and signature are shown
	 * as stored.
	 */
	private void getJasonFromCache() {
		String str = LruJsonCache.getJason(this,
				"PersonalDataActivity");
		if (StringUtils.isNotBlank(str)) {
			WeclomeData json = new Gson().fromJson(str, WeclomeData.class);
			WeclomeContent content = json.content;
			personaldata_nichen.setText(content.nickName);
			personaldata_qianmin.setText(content.signature);
			personaldata_sex.setText(UnicodeToCHN
					.decodeUnicode(content.sex));
			Personal_birth.setText(UnicodeToCHN
					.decodeUnicode(content.birthday));
			Personal_city.setText(UnicodeToCHN
					.decodeUnicode(content.province));
			BitmapHodler.SetImag(content.imgUrl, Personaldata_img, this);
		}
	}

	/**
	 * Requests the profile and fills every field from the reply. The city is shown from `province`
	 * only when that field is present, and the user ID is shown with an "ID: " prefix. Parsing or
	 * UI errors are caught and logged, so a bad reply leaves the page partly filled.
	 */
	private void getdata() {
		MyApplication
				.getOkhttp()
				.post()
				.url(ApiUtil.getapi("/user/info",
								PersonalDataActivity.this))
				.headers(ApiUtil.initAPIHeader(PersonalDataActivity.this))
				.tag(this).enqueue(new JsonResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						try {
							Log.e("PERSON_DATA", response.toString());
							WeclomeData json = new Gson().fromJson(
									response.toString(), WeclomeData.class);
							Log.e("UserID", json.content.userId + "");
							WeclomeContent content = json.content;
							personaldata_nichen.setText(content.nickName);
							personaldata_qianmin.setText(content.signature);
							personaldata_sex.setText(UnicodeToCHN
									.decodeUnicode(content.sex));
							Personal_birth.setText(UnicodeToCHN
									.decodeUnicode(content.birthday));
							if(content.province!=null){
								Personal_city.setText(UnicodeToCHN
										.decodeUnicode(content.province));	
							}
							IDTV.setText("ID: "+json.content.userId);
							BitmapHodler.setbitmap(Personaldata_img,
									content.imgUrl, PersonalDataActivity.this);
							// Only replies carrying code 200 are cached, so the offline path in
							// getJasonFromCache always shows the last successful profile.
							if (json.code == 200) { // code=200缓存数据，其他状态码不缓存
								LruJsonCache.savaJason(PersonalDataActivity.this,
										"PersonalDataActivity", response.toString());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, String error_msg) {
					}
				});
	}

	@Override
	protected void onDestroy() {
		// The local bitmap is released before the superclass teardown, and the shared image
		// loader's memory cache is cleared afterwards.
		destoryImage();
		super.onDestroy();
		MyApplication.getbitmap(PersonalDataActivity.this).clearMemoryCache();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PersonalDataActivity");
		MobclickAgent.onResume(this);
		// Registers the activity with the app-wide activity manager each time it resumes, not only
		// on first creation.
		MyApplication.appMannager.pushActivity(PersonalDataActivity.this);
		CountEvent();
	}

	/**
	 * Sends one analytics event per resume, with this screen's name as "type" and a fixed "count"
	 * of 1.
	 */
	private void CountEvent() {	
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "PersonalDataActivity");
		map.put("count", String.valueOf(1));
		MobclickAgent.onEvent(this, MyApplication.event_ID, map);
		Log.e("onResume", "CountEvent");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Closes the page timing that onResume opened with the same page name, so the two calls
		// stay paired.
		MobclickAgent.onPageEnd("PersonalDataActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Continues whichever action was blocked by a permission request. Code 3 opens the gallery
	 * picker, and code 150 starts the camera with the previously prepared `imguri`. Denied or
	 * empty results do nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case 3:
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 2);
			}
			break;
		case 150:
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				 intent.putExtra(MediaStore.EXTRA_OUTPUT, imguri);
				startActivityForResult(intent, 1);
			}
		default:
			break;

		}
	}
}
