/*
 * Lists every picture in the media store, newest first, and lets the user pick some for a new
 * post. getBuckets groups the query rows by album and loadImages flattens them back into images,
 * which the grid adapter shows by position. A tap toggles an item's isSelected flag and its place
 * in chosen, and the total counts Bimp.tempSelectBitmap plus chosen against PublicWay.num. Nothing
 * reaches Bimp.tempSelectBitmap until ok is pressed; back throws the picks away. The items are
 * rebuilt on every load, so a later visit starts with nothing checked.
 */
package com.nordeno.glwzry.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.util.Bimp;
import com.nordeno.glwzry.util.ImageBucket;
import com.nordeno.glwzry.util.ImageItem;
import com.nordeno.glwzry.util.PublicWay;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The phone's pictures, album by album (ImageBucket), for a new post: tap pictures to choose them
 * (with those already in the post, at most PublicWay.num), then "完成" adds them to
 * Bimp.tempSelectBitmap and goes back to PostActivity.
 */
public class AlbumActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Request code for the storage permission; onRequestPermissionsResult only loads when the
     * answer carries this code.
     */
    private static final int READ_PICTURES = 4;
    @ViewInject(R.id.album_back)
    private LinearLayout back;
    @ViewInject(R.id.album_ok)
    private TextView ok;
    @ViewInject(R.id.album_grid)
    private GridView grid;
    /**
     * Every picture across all buckets, in bucket order; grid positions index straight into this
     * list.
     */
    private List<ImageItem> images = new ArrayList<>();
    /**
     * Pictures picked on this visit only, in tap order.
     */
    private List<ImageItem> chosen = new ArrayList<>();
    private AlbumAdapter adapter;

    @Override
    public void setRootview() {
        setContentView(R.layout.albumlayout);
        ViewUtils.inject(this);
    }

    @Override
    public void initwight() {
        back.setOnClickListener(this);
        ok.setOnClickListener(this);
        grid.setOnItemClickListener(this);
        adapter = new AlbumAdapter(this);
        grid.setAdapter(adapter);
    }

    @Override
    public void initdata() {
        // Images load now only if the permission is already held; otherwise loading waits for the
        // callback. showCount runs either way, so the button shows the current total at once, e.g.
        // "完成(2/9)" with 2 pictures already in the post and a limit of 9.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_PICTURES);
        } else {
            loadImages();
        }
        showCount();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty when the request is cancelled. On denial nothing loads, so the
        // grid stays empty and the no-pictures toast does not show.
        if (requestCode == READ_PICTURES && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        }
    }

    private void loadImages() {
        // Cleared first so that loading again does not list every picture twice.
        images.clear();
        for (ImageBucket bucket : getBuckets()) {
            images.addAll(bucket.imageList);
        }
        adapter.notifyDataSetChanged();
        if (images.size() == 0) {
            Toast.makeText(this, "相册里没有图片", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The pictures of the media store grouped by album name, newest first.
     */
    private List<ImageBucket> getBuckets() {
        // A LinkedHashMap keeps buckets in the order they first appear, and rows arrive newest
        // first, so the album with the latest picture leads. Rows Camera, Screenshots, Camera give
        // [Camera (2), Screenshots (1)], and images then holds both Camera pictures before the
        // screenshot.
        LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<>();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column indexes follow the columns array: 0 is _ID, 1 DATA (the file path), 2 the
                // album name.
                String name = cursor.getString(2);
                ImageBucket bucket = buckets.get(name);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketName = name;
                    bucket.imageList = new ArrayList<>();
                    buckets.put(name, bucket);
                }
                ImageItem item = new ImageItem();
                item.imageId = cursor.getString(0);
                item.imagePath = cursor.getString(1);
                bucket.imageList.add(item);
                bucket.count++;
            }
            cursor.close();
        }
        return new ArrayList<>(buckets.values());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageItem item = images.get(position);
        if (item.isSelected) {
            item.isSelected = false;
            chosen.remove(item);
        } else if (Bimp.tempSelectBitmap.size() + chosen.size() >= PublicWay.num) {
            Toast.makeText(this, "最多选择" + PublicWay.num + "张图片", Toast.LENGTH_SHORT).show();
        } else {
            item.isSelected = true;
            chosen.add(item);
        }
        // Redraws the check boxes after a flag change.
        adapter.notifyDataSetChanged();
        showCount();
    }

    private void showCount() {
        ok.setText("完成(" + (Bimp.tempSelectBitmap.size() + chosen.size()) + "/" + PublicWay.num + ")");
    }

    @Override
    public void onClick(View v) {
        if (v == back) {
            finish();
        } else if (v == ok) {
            // Appends in the order the pictures were tapped.
            Bimp.tempSelectBitmap.addAll(chosen);
            finish();
        }
    }

    private class AlbumAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        AlbumAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are reused; a new one is inflated only when none is handed in.
                convertView = inflater.inflate(R.layout.albumitem, parent, false);
            }
            ImageItem item = images.get(position);
            ImageView img = (ImageView) convertView.findViewById(R.id.albumitem_img);
            // Glide loads the file path, centre-cropped to the cell.
            Glide.with(context).load(new File(item.imagePath)).centerCrop().into(img);
            ((CheckBox) convertView.findViewById(R.id.albumitem_check)).setChecked(item.isSelected);
            return convertView;
        }
    }
}
