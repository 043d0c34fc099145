/*
 * Displays a list of text-and-image posts with one layout per row, marking ad entries (item 3)
 * with a label. Binding fills the text, loads up to two images, and attaches two kinds of click
 * handling. Tapping an image starts an activity: a web view for ads, or a picture viewer that
 * receives every image url of the post. Tapping the row reports its position to an optional
 * OnItemClikListnner. add and clear change the list passed to the constructor and redraw all rows.
 */
package com.nordeno.glwzry.presenter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordeno.glwzry.R;
import com.nordeno.glwzry.activity.HtmlGameActivity;
import com.nordeno.glwzry.activity.PictureLookActivity;
import com.nordeno.glwzry.entity.HomePostData;
import com.nordeno.glwzry.util.BitmapHodler;
import com.nordeno.glwzry.view.CircleImageView;

import java.util.List;

/**
 * 段子广场
 */
public class JokerSquaerAdpter extends RecyclerView.Adapter<JokerSquaerAdpter.MyViewHodler>
{
    private Context context;

    /**
     * Kept by reference, so the caller's list and this adapter share every add and clear.
     */
    private List<HomePostData> list;

    public JokerSquaerAdpter(Context context, List<HomePostData> list)
    {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHodler onCreateViewHolder(ViewGroup parent, int viewType)
    {

        // The viewType is ignored, so ads and posts share the jokeritem layout and differ only in
        // bind.
        return new MyViewHodler(View.inflate(context, R.layout.jokeritem, null));
    }

    @Override
    public void onBindViewHolder(final MyViewHodler holder, final int position)
    {

        HomePostData data = list.get(position);
        // The ad label shows for ads and is hidden again for other rows, since holders are recycled.
        if (data.item == 3)
        {
            holder.ad_Tv.setVisibility(View.VISIBLE);

        } else
        {
            holder.ad_Tv.setVisibility(View.GONE);
        }

        // String concatenation turns a null nickname, time or text into the text "null" rather
        // than failing.
        holder.userName.setText("" + data.nickname);
        holder.userTime.setText("" + data.time);
        holder.content_tv.setText("" + data.text);
        holder.share_tv.setText("" + data.hits);
        holder.like_Tv.setText("" + data.ding);
        holder.unlike_Tv.setText("" + data.cai);
        BitmapHodler.setBitmapUseGlide(context, data.userImg, holder.UserImg);


        // Without images the whole image area is hidden and no image listeners are set this time.
        if (data.img == null || data.img.size() == 0)
        {
            holder.contentImg_Layout.setVisibility(View.GONE);
        } else
        {
            holder.contentImg_Layout.setVisibility(View.VISIBLE);
            // Both images get a listener holding the whole image list, so either tap opens the
            // viewer with all urls, not only the tapped one.
            IMGClik(holder.content_Left, data.img, data.item, data.url);
            IMGClik(holder.content_right, data.img, data.item, data.url);
            // Three or more images still show only the first two.
            if (data.img.size() >= 2)
            {
                holder.content_right.setVisibility(View.VISIBLE);
                BitmapHodler.setBitmapUseGlide(context, data.img.get(0).url, holder.content_Left);
                BitmapHodler.setBitmapUseGlide(context, data.img.get(1).url, holder.content_right);

            } else if (data.img.size() == 1)
            {
                BitmapHodler.setBitmapUseGlide(context, data.img.get(0).url, holder.content_Left);
                // The right image is hidden when there is one image and shown again above for two.
                holder.content_right.setVisibility(View.GONE);

            }
        }
        // A new listener is set on every bind and captures this bind's position. The null check
        // makes the row listener optional.
        holder.rootLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                if (onItemClikListnner != null)
                {
                    onItemClikListnner.OnItemClik(v, position);
                }

            }
        });


    }

    /**
     * Builds the click action from values captured at bind time: the image list, the item type and
     * the entry's url.
     */
    private void IMGClik(ImageView view, final List<HomePostData.Img> data, final int item, final String url)
    {

        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Ads ignore the image list and open the entry's url under the "Url" extra.
                if (item == 3)
                {
                    // 广告：直接跳转 webView
                    Intent intent = new Intent(context, HtmlGameActivity.class);
                    intent.putExtra("Url", url);
                    context.startActivity(intent);

                } else
                {
                    // 跳转到图片展示
                    Intent intent = new Intent(context, PictureLookActivity.class);
                    // Example: two images put size=2, "0" to the first url and "1" to the second.
                    // The keys are the indexes as strings.
                    intent.putExtra("size", data.size());
                    for (int i = 0; i < data.size(); i++)
                    {
                        intent.putExtra(i + "", data.get(i).url);
                    }
                    context.startActivity(intent);

                }


            }
        });

    }

    @Override
    public int getItemCount()
    {
        return list.size();
    }

    public class MyViewHodler extends RecyclerView.ViewHolder
    {
        public CircleImageView UserImg;
        public TextView content_tv, userName, userTime, share_tv, like_Tv, unlike_Tv, ad_Tv;
        public ImageView content_Left, content_right;
        public RelativeLayout contentImg_Layout;
        public LinearLayout rootLayout;

        public MyViewHodler(View itemView)
        {
            super(itemView);
            UserImg = (CircleImageView) itemView.findViewById(R.id.jokeritem_name_Img);
            content_tv = (TextView) itemView.findViewById(R.id.jokeritem_content);
            userName = (TextView) itemView.findViewById(R.id.jokeritem_name_tv);
            userTime = (TextView) itemView.findViewById(R.id.jokeritem_time_tv);
            like_Tv = (TextView) itemView.findViewById(R.id.jokeritem_zan_num);
            unlike_Tv = (TextView) itemView.findViewById(R.id.jokeritem_down_num);
            share_tv = (TextView) itemView.findViewById(R.id.jokeritem_share_num);
            contentImg_Layout = (RelativeLayout) itemView.findViewById(R.id.jokeritem_ImgLayout);
            content_Left = (ImageView) itemView.findViewById(R.id.jokeritem_ImgOne);
            content_right = (ImageView) itemView.findViewById(R.id.jokeritem_ImgTwo);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.jokeritem_rootLayout);
            ad_Tv = (TextView) itemView.findViewById(R.id.jokeritem_ad);

        }

    }

    /**
     * It stays null until setOnItemClikListnner is called, and the row click checks for null
     * before calling it.
     */
    private OnItemClikListnner onItemClikListnner;

    public void setOnItemClikListnner(OnItemClikListnner onItemClikListnner)
    {
        this.onItemClikListnner = onItemClikListnner;
    }

    public interface OnItemClikListnner
    {

        void OnItemClik(View view, int position);
    }

    /**
     * Appends to the shared list and then rebinds every visible row.
     */
    public void add(List<HomePostData> data)
    {
        list.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Empties the caller's list too. Any position captured by a listener before this no longer
     * points at an entry.
     */
    public void clear()
    {
        list.clear();
        notifyDataSetChanged();

    }

}
