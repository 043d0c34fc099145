/*
 * Builds a forum post: the user picks a tag from a popup list, types a title and a body that may
 * hold emoji codes, and attaches images kept in the shared Bimp.tempSelectBitmap list. Images come
 * from the camera or from AlbumActivity, and the grid is refreshed through a main-thread Handler.
 * Sending compresses and uploads every image in one multipart request. Only when that upload
 * succeeds does it post the tag id, title, text and the re-serialized upload result to the
 * /bbs/add endpoint. The shared image list is cleared after a successful post and when the
 * activity is destroyed.
 */
package com.nordeno.glwzry.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.UpImgEntity;
import com.nordeno.glwzry.entity.WeclomeData;
import com.nordeno.glwzry.presenter.GalleyGridAdapter;
import com.nordeno.glwzry.presenter.TitlesAdapter;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.Bimp;
import com.nordeno.glwzry.util.BitmapHodler;
import com.nordeno.glwzry.util.FileUtils;
import com.nordeno.glwzry.util.ImageItem;
import com.nordeno.glwzry.view.BackgroundDarkPopupWindow;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tb.emoji.Emoji;
import com.tb.emoji.EmojiUtil;
import com.tb.emoji.FaceFragment;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONObject;

/**
 * One instance is the listener for all clicks, for emoji events from FaceFragment, and for item
 * clicks from both the image grid and the tag popup list; onItemClick tells the two lists apart by
 * adapter type.
 */
public class PostActivity extends BaseActivity implements FaceFragment.OnEmojiClickListener, View.OnClickListener, AdapterView.OnItemClickListener {
    @ViewInject(R.id.post_back)
    private LinearLayout post_back;
    @ViewInject(R.id.post_titles)
    private TextView post_titles;
    private BackgroundDarkPopupWindow popupWindow;
    private FragmentManager fragmentManager;
    private FaceFragment faceFragment;
    /**
     * Emoji panel toggle state: 1 means the next emoji-button tap shows the panel, 2 means it
     * hides it; only the emoji button changes it.
     */
    private int TAB = 1;
    @ViewInject(R.id.post_emoJJ)
    private ImageView post_emoJJ;
    @ViewInject(R.id.post_content)
    private EditText post_content;
    @ViewInject(R.id.post_emoJJLayout)
    private FrameLayout post_emoJJLay;
    @ViewInject(R.id.post_photo)
    private ImageView post_photo;
    @ViewInject(R.id.post_ImgGridView)
    private GridView post_gridView;
    @ViewInject(R.id.post_name)
    private EditText post_Name;
    @ViewInject(R.id.post_Che)
    private ImageView post_che;
    private GalleyGridAdapter adapter;
    /**
     * Request codes for the two camera paths: TAKE_PICTURE reads a bitmap from the result extras,
     * TAKE_PICTURE_25 reads the file written to photoFile.
     */
    private static final int TAKE_PICTURE = 1;
    private static final int TAKE_PICTURE_25 = 2;
    /**
     * photoFile and imguri are set in getphotofromcarmera and read later by onActivityResult and
     * by the permission callback, so they must be prepared before the capture intent starts.
     */
    private File photoFile;
    private Uri imguri;
    @ViewInject(R.id.post_chosenTitle)
    private RelativeLayout postchosen;
    private TitlesAdapter titlesAdapter;
    @ViewInject(R.id.post_send)
    private TextView post_send;
    /**
     * Supplies the map keys and file names for uploaded images; if the same int is drawn twice,
     * the later file replaces the earlier one in the map.
     */
    private Random ram = new Random();
    @ViewInject(R.id.post_pro)
    private TextView post_pro;
    @ViewInject(R.id.post_loading)
    private LinearLayout loading;
    @ViewInject(R.id.post_spinnerImageView)
    private ImageView post_spinner;
    private AnimationDrawable spinner;

    @Override
    public void setRootview() {
        setContentView(R.layout.postlayout);
        // Injection must follow setContentView so that every @ViewInject field resolves against
        // the inflated postlayout.
        ViewUtils.inject(this);
    }

    @Override
    public void initwight() {
        fragmentManager = getSupportFragmentManager();
        faceFragment = FaceFragment.Instance();
        post_back.setOnClickListener(this);
        postchosen.setOnClickListener(this);
        post_emoJJ.setOnClickListener(this);
        post_content.setOnClickListener(this);
        post_che.setOnClickListener(this);
        post_photo.setOnClickListener(this);
        post_send.setOnClickListener(this);
        // The cast requires the spinner view's background to be an AnimationDrawable; upLoadImg
        // later starts and stops this same instance.
        spinner = (AnimationDrawable) post_spinner.getBackground();
    }


    @Override
    public void initdata() {
        // A transparent selector stops the grid from drawing a highlight on pressed cells.
        post_gridView.setSelector(new ColorDrawable(0));
        adapter = new GalleyGridAdapter(this);
        // Starts the background refresh loop before the adapter is attached; the refresh messages
        // arrive on the main thread after this method returns.
        update();
        post_gridView.setAdapter(adapter);
        post_gridView.setOnItemClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (view == post_back) {
            onBackPressed();
        } else if (view == postchosen) {
            showTitles();
        } else if (view == post_emoJJ) {
            // Alternates between showing the panel and hiding it.
            if (TAB == 1) {
                //显示表情选择框
                showEmojj();
                TAB = 2;
            } else if (faceFragment != null) {
                //隐藏表情选择框
                fragmentManager.beginTransaction().hide(faceFragment).commit();
                TAB = 1;
            }
        } else if (view == post_content) {
            //隐藏表情选择框
            if (post_content.isCursorVisible() == true) {
                // Until the emoji panel has been created there is nothing to hide.
                if (faceFragment == null) {
                    return;
                }
                fragmentManager.beginTransaction().hide(faceFragment).commit();
            }
        } else if (view == post_che) {
            Intent intent = new Intent();
            intent.setClass(this, AlbumActivity.class);
            startActivity(intent);
        } else if (view == post_photo) {
            // On SDK 25 and above the camera writes a full-size file through a content URI; older
            // versions get only the small bitmap that the camera returns in the result extras.
            if (Build.VERSION.SDK_INT >= 25) {
                this.getphotofromcarmera();
            } else {
                Intent i = new Intent();
                i.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(i, TAKE_PICTURE);
            }
        } else if (view == post_send) {
            upLoadImg();
        }
    }

    private void showTitles() {
        LayoutInflater inflater = LayoutInflater.from(this);
        final View layout = inflater.inflate(R.layout.titles_popwindow, null);
        // This unattached copy of the page layout serves only as the anchor view passed to
        // showAtLocation.
        View view = inflater.inflate(R.layout.postlayout, null);
        popupWindow = new BackgroundDarkPopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView listView = (ListView) layout.findViewById(R.id.titles_listview);
        // The list is built fresh each time from MyApplication.menuDatas; onItemClick reads the
        // chosen tag from this titlesAdapter field.
        titlesAdapter = new TitlesAdapter(this, MyApplication.menuDatas);
        listView.setAdapter(titlesAdapter);
        listView.setOnItemClickListener(this);
        popupWindow.setAnimationStyle(R.style.pop_anim);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        // 设置暗的样式
        popupWindow.setDarkStyle(-1);
        // 设置暗的背景颜色
        popupWindow.setDarkColor(Color.parseColor("#a0000000"));
        // 马上刷新PopupWindow
        popupWindow.resetDarkPosition();
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

    }

    /**
     * 删除图标执行事件
     * 注：这是所有的删除事件都会执行的代码，所有有自己的逻辑
     */
    public void onEmojiDelete() {
        // Always deletes from the end of the text, not at the cursor. For example "hi[smile]" ends
        // with "]", so everything from the last "[" is removed, leaving "hi"; text without a
        // closing "]" loses one character through a simulated DEL key.
        String text = post_content.getText().toString();
        if (text.isEmpty()) {
            return;
        }
        if ("]".equals(text.substring(text.length() - 1, text.length()))) {
            int index = text.lastIndexOf("[");
            // Text such as "a]" ends with "]" but has no "[", so it falls back to deleting a
            // single character.
            if (index == -1) {
                int action = KeyEvent.ACTION_DOWN;
                int code = KeyEvent.KEYCODE_DEL;
                KeyEvent event = new KeyEvent(action, code);
                post_content.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                displayTextView();
                return;
            }
            // For "ok[laugh]", index is 2 and length is 9, so characters 2 to 8 are removed and
            // "ok" is left.
            post_content.getText().delete(index, text.length());
            displayTextView();
        } else {
            int action = KeyEvent.ACTION_DOWN;
            int code = KeyEvent.KEYCODE_DEL;
            KeyEvent event = new KeyEvent(action, code);
            post_content.onKeyDown(KeyEvent.KEYCODE_DEL, event);
            displayTextView();
        }

    }

    /**
     * 将文本中的表情代码显示为表情
     * 注：此代码也是所有删除操作都会执行的代码
     */
    private void displayTextView() {
        try {
            // Re-renders the whole text on every call, turning emoji codes into image spans, then
            // moves the cursor to the end; after an insert in mid-text the cursor therefore jumps
            // to the end.
            SpannableStringBuilder spannableString = EmojiUtil.handlerEmojiText(post_content, post_content.getText().toString(), this);
            post_content.setText(spannableString);
            post_content.setSelection(spannableString.length());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 表情执行事件
     * 注：这是所有的表情事件都会执行的方法代码
     */
    public void onEmojiClick(Emoji emoji) {
        if (emoji != null) {
            // getSelectionStart returns -1 when the field has no selection, so the code is
            // appended instead of inserted.
            int index = post_content.getSelectionStart();
            Editable editable = post_content.getEditableText();
            if (index < 0) {
                editable.append(emoji.getContent());
            } else {
                editable.insert(index, emoji.getContent());
            }
        }
        // Runs even when emoji is null, so the text is still re-rendered.
        displayTextView();
    }


    private void showEmojj() {
        if (fragmentManager == null) {
            return;
        }
        // The first show adds the fragment into post_emoJJLayout; later calls only show it again,
        // so the same fragment is not added twice.
        if (faceFragment.isAdded()) {
            fragmentManager.beginTransaction().show(faceFragment).commit();
        } else {
            fragmentManager.beginTransaction().add(R.id.post_emoJJLayout, faceFragment).commit();
        }
    }

    private void getphotofromcarmera() {
        // Captured photos go into this directory on external storage, which is created if it does
        // not exist.
        String path = Environment.getExternalStorageDirectory() + "/com.nordeno.glwzry.fileprovider/";
        File path1 = new File(path);
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            if (!path1.exists()) {
                path1.mkdirs();
            }
            // A millisecond timestamp gives each capture its own file name.
            photoFile = new File(path, System.currentTimeMillis() + ".jpg");
            if (Build.VERSION.SDK_INT >= 25) {
                // The authority string must match the FileProvider declared for the app; a content
                // URI is needed because file URIs passed to other apps are rejected on API 24 and
                // above.
                imguri = FileProvider.getUriForFile(this, "com.nordeno.glwzry.fileprovider", photoFile);
            } else {
                imguri = Uri.fromFile(photoFile);
            }
            if (imguri != null) {
                // Without camera permission the capture is postponed: request code 150 brings
                // control to onRequestPermissionsResult, which launches the intent with the imguri
                // stored here.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 150);
                } else {
                    i.putExtra(MediaStore.EXTRA_OUTPUT, imguri);
                    startActivityForResult(i, TAKE_PICTURE_25);
                    Log.e("Bitmap", imguri + "TAKE_PICTURE");
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap bitmap;
        String name;
        switch (requestCode) {
            case TAKE_PICTURE:
                // -1 is Activity.RESULT_OK; a photo is added only while fewer than nine images are
                // held.
                if (Bimp.tempSelectBitmap.size() < 9 && resultCode == -1) {
                    if (data == null) {
                        break;
                    }
                    name = String.valueOf(System.currentTimeMillis());
                    if (data.getExtras() != null) {
                        // The "data" extra holds the camera's small bitmap, which is also written
                        // to disk by FileUtils under the timestamp name.
                        bitmap = (Bitmap) data.getExtras().get("data");
                        FileUtils.saveBitmap(bitmap, name);
                        ImageItem takePhoto = new ImageItem();
                        takePhoto.setBitmap(bitmap);
                        Bimp.tempSelectBitmap.add(takePhoto);
                    }
                }
                break;
            case TAKE_PICTURE_25:
                if (Bimp.tempSelectBitmap.size() < 9 && resultCode == -1) {
                    name = String.valueOf(System.currentTimeMillis());
                    // Decodes the full-size file the camera wrote to photoFile in
                    // getphotofromcarmera.
                    bitmap = BitmapFactory.decodeFile(photoFile.getPath());
                    ImageItem takePhoto = new ImageItem();
                    takePhoto.setBitmap(bitmap);
                    Bimp.tempSelectBitmap.add(takePhoto);
                }
                break;
        }
    }

    /**
     * Created when the activity is constructed, so messages are handled on the main thread; what 1
     * redraws the image grid.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void update() {
        loading();
    }

    /**
     * Raises Bimp.max one step at a time until it equals the number of selected images, sending a
     * refresh message after each step and one more when they match. For example, with max 0 and
     * three images it sends four refreshes, then the thread ends.
     */
    public void loading() {
        new Thread(new Runnable() {
            public void run() {
                while (true) {
                    if (Bimp.max == Bimp.tempSelectBitmap.size()) {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                        break;
                    } else {
                        Bimp.max += 1;
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                }
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the grid so that changes made to the shared image list while another activity
        // was in front are shown.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the shared list so the next composer starts with no images.
        Bimp.tempSelectBitmap.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int arg2, long arg3) {
        if (adapterView.getAdapter() instanceof GalleyGridAdapter) {
            // A click at the position equal to the image count, one past the last image (position
            // 2 with two images), opens AlbumActivity; any other position opens GalleryActivity on
            // that image.
            if (arg2 == Bimp.tempSelectBitmap.size()) {
                Intent intent = new Intent(PostActivity.this, AlbumActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(PostActivity.this, GalleryActivity.class);
                intent.putExtra("position", "1");
                intent.putExtra("ID", arg2);
                startActivity(intent);
            }
        } else if (adapterView.getAdapter() instanceof TitlesAdapter) {
            // Color.parseColor throws if the tag's color string cannot be parsed.
            post_titles.setText(titlesAdapter.getTagName(arg2));
            post_titles.setTextColor(Color.parseColor(titlesAdapter.getTagColor(arg2)));
            // Kept for send; it stays 0 if no tag was ever chosen.
            tagID = titlesAdapter.getTagId(arg2);
            Log.e("statusCode", tagID + "");
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 150:
                // 如果请求被取消了，那么结果数组就是空的
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Repeats the capture that was postponed for the permission, using the imguri
                    // prepared before the request.
                    Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    i.putExtra(MediaStore.EXTRA_OUTPUT, imguri);
                    startActivityForResult(i, TAKE_PICTURE_25);
                }
                break;
        }
    }

    private int tagID;

    private void upLoadImg() {
        // The loading overlay stays visible until the upload succeeds or fails, or an image
        // cannot be saved.
        loading.setVisibility(View.VISIBLE);

        HashMap<String, File> upLoadFiles = new HashMap<>();

        try {
            // Each image is compressed and saved under a random key; an IOException ends the loop,
            // hides the overlay and sends nothing.
            for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                String key = String.valueOf(ram.nextInt());
                File filee = BitmapHodler.saveFile(BitmapHodler.compressImage(Bimp.tempSelectBitmap.get(i).getBitmap()), key);
                upLoadFiles.put(key, filee);
            }

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
            loading.setVisibility(View.GONE);
            return;
        }

        MyApplication.getOkhttp().upload()
                .url("https://upload.example/upload.php?k=UPLOAD_KEY&water=1")
                .files(upLoadFiles).enqueue(new JsonResponseHandler() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                // On failure the overlay is hidden and no post is sent.
                Log.e("statusCode", error_msg);
                Toast.makeText(PostActivity.this, "当前网络较慢", Toast.LENGTH_SHORT).show();
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    // Stops the progress animation, then turns the upload response's content field
                    // back into a JSON string that becomes the post's img parameter.
                    spinner.stop();
                    post_pro.setText("上传成功");
                    loading.setVisibility(View.GONE);
                    UpImgEntity upImgEntity = new Gson().fromJson(response.toString(), UpImgEntity.class);
                    String data = new Gson().toJson(upImgEntity.content);
                    Log.e("statusCode", data + "\n" + response.toString());
                    // The post is sent only after the upload succeeds, so img always comes from
                    // this response.
                    send(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgress(final long currentBytes, final long totalBytes) {
                // Sizes are shown in whole kilobytes by integer division: 51200 of 102400 bytes
                // reads "50kb/100kb". The label is changed through runOnUiThread.
                Log.e("statusCode", currentBytes + "\t" + totalBytes);
                spinner.start();
                PostActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        post_pro.setText("正在上传..." + "\n" + currentBytes / 1024 + "kb/" + totalBytes / 1024 + "kb");
                    }
                });
            }
        });
    }

    /**
     * Sends the post fields as form parameters with the API headers; title and body are trimmed.
     */
    private void send(String img) {
        HashMap<String, String> params = new HashMap<>();
        params.put("tagId", tagID + "");
        params.put("title", post_Name.getText().toString().trim());
        params.put("text", post_content.getText().toString().trim());
        params.put("img", img);
        MyApplication.getOkhttp().post()
                .url(ApiUtil.getapi("/bbs/add",PostActivity.this))
                .headers(ApiUtil.initAPIHeader(PostActivity.this))
                .params(params)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Log.e("statusCode", error_msg);
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            Log.e("statusCode",response.toString());
                            // The form is reset (images, tag label, title, body) and the toast
                            // shown only when content.result is true.
                            WeclomeData weclomeData = new Gson().fromJson(response.toString(), WeclomeData.class);
                            if (weclomeData.content.result) {
                                Bimp.tempSelectBitmap.clear();
                                adapter.notifyDataSetChanged();
                                post_titles.setText("吐槽");
                                post_titles.setTextColor(getResources().getColor(R.color.black1));
                                post_Name.setText("");
                                post_content.setText("");
                                Toast.makeText(PostActivity.this, "发帖成功", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
