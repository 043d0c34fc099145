/*
 * Renders a mixed home feed in a RecyclerView, with one of four holder layouts per entry chosen by
 * that entry's item field. getItemViewType reads item, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills it according to the holder's class; a null entry only hides
 * its row. Each bound row's root gets a click listener that reports the bound position to the one
 * OnItemClickLitener. The adapter keeps the caller's list itself, so adddatas and clear change
 * that list and then redraw everything. The position helpers at the end read one field of an entry
 * and shift an out-of-range position onto a neighbour.
 */
package com.nordeno.glwzry.presenter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordeno.glwzry.R;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.HomePostData;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.BitmapHodler;
import com.nordeno.glwzry.util.SpannableUtil;
import com.nordeno.glwzry.util.UnicodeToCHN;
import com.nordeno.glwzry.view.CircleImageView;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class HomeXrcleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Stored by reference, so the list passed to the constructor and this adapter stay the same
     * object. Entries may be null, and every lookup indexes straight into it.
     */
    private List<HomePostData> GNDATA;
    private Context context;
    /**
     * Clik invokes this without a null check, so setOnItemClickLitener must be called before any
     * row can be tapped.
     */
    public OnItemClickLitener onItemClickLitener;


    public HomeXrcleAdapter(List<HomePostData> GNDATA, Context context)
    {

        this.GNDATA = GNDATA;
        this.context = context;

    }

    /**
     * Maps the view type to a holder: 0 Myholder, 1 KingSquareHolder, 2 JokerSquareHodler, 3
     * MyAdholder. Types 0 and 3 inflate the same gnlitviewitem layout and differ only in which
     * views get bound. Any other value leaves holder null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int
            viewType)
    {

        RecyclerView.ViewHolder holder = null;


        if (viewType == 0)
        {
            holder = new Myholder(View.inflate(context, R.layout.gnlitviewitem, null));
        } else if (viewType == 1)
        {
            holder = new KingSquareHolder(View.inflate(context, R.layout.kingsquarelayout, null));
        } else if (viewType == 2)
        {
            holder = new JokerSquareHodler(View.inflate(context, R.layout.jokersquarelayout, null));
        } else if (viewType == 3)
        {
            holder = new MyAdholder(View.inflate(context, R.layout.gnlitviewitem, null));

        }
        return holder;
    }

    /**
     * Dispatches on the holder's runtime class rather than on the view type, and every branch also
     * needs a non-null entry. A null entry falls through to the final branch, which only hides the
     * root of whatever holder it got.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        final HomePostData data = GNDATA.get(position);
        if (holder instanceof Myholder && data != null)
        {
            // Besides the image, this branch fills the counters, hides gn and forces root visible
            // again, since a holder reused from a null entry had its root set to GONE.
            MyApplication.getInstance().displayImage(data.imgUrl, ((Myholder) holder).img, BitmapHodler.getOption(context), new SimpleImageLoadingListener());
            ((Myholder) holder).timetv.setText("" + data.time);
            ((Myholder) holder).talktv.setText("" + data.commentNum);
            ((Myholder) holder).looktv.setText("" + data.hits);
            ((Myholder) holder).gn.setVisibility(View.GONE);
            ((Myholder) holder).root.setVisibility(View.VISIBLE);

            // The listener captures this bind's position, and rebinding replaces it, so a recycled
            // row reports its new position.
            Clik(((Myholder) holder).root, position);
            // The cover is set both ways so that a recycled holder never keeps the cover of a
            // type-13 entry it showed before.
            if (data.type == 13)
            {
                ((Myholder) holder).cover.setVisibility(View.VISIBLE);
            } else
            {
                ((Myholder) holder).cover.setVisibility(View.GONE);
            }
            // dataType 2 and 1 prefix the title with the home_zhiding or home_tuijian drawable
            // through SpannableUtil. Every other value shows the decoded name as plain text.
            if (data.dataType == 2)
            {
                // Example: a name that decodes to "abc" gives the text "  abc" of length 5, and
                // the last argument is the length of " abc", which is 4. The name is decoded
                // twice.
                SpannableString imgspan = SpannableUtil.setImgspan(context, "  " + UnicodeToCHN.decodeUnicode(data.name), R.drawable.home_zhiding, (" " + UnicodeToCHN.decodeUnicode(data.name)).length());
                ((Myholder) holder).titletv.setText(imgspan);


            } else if (data.dataType == 1)
            {
                SpannableString imgspan = SpannableUtil.setImgspan(context, "  " + UnicodeToCHN.decodeUnicode(data.name), R.drawable.home_tuijian, (" " + UnicodeToCHN.decodeUnicode(data.name)).length());
                ((Myholder) holder).titletv.setText(imgspan);
            } else
            {
                ((Myholder) holder).titletv.setText(UnicodeToCHN.decodeUnicode(data.name));

            }

        } else if (holder instanceof KingSquareHolder && data != null)
        {
            // 标题格式：#话题#内容
            StringBuilder builder = new StringBuilder();
            // Example: tagName "ab" and name "xy" build "#ab#xy". The colour range 0 to
            // tagName.length()+2 = 4 then covers exactly "#ab#".
            builder.append("#");
            builder.append(data.tagName);
            builder.append("#");
            builder.append(data.name);
            //设置字体颜色
            SpannableString title = ApiUtil.settextcolor(builder.toString(), 0, data.tagName.length() + 2, Color.parseColor("#fd578d"));

            ((KingSquareHolder) holder).title.setText(title);
            ((KingSquareHolder) holder).userName.setText(data.nickname);
            ((KingSquareHolder) holder).userTime.setText(data.time);
            ((KingSquareHolder) holder).commentNum_Tv.setText("" + data.commentNum);
            ((KingSquareHolder) holder).like_Tv.setText("" + data.ding);
            ((KingSquareHolder) holder).unlike_Tv.setText("" + data.cai);
            ((KingSquareHolder) holder).content_Tv.setText(data.text);
            // The avatar and content images go through the Glide helper in BitmapHodler. The list
            // thumbnail above goes through the application's loader instead.
            BitmapHodler.setBitmapUseGlide(context, data.userImg, ((KingSquareHolder) holder).UserImag);
            // Two images show both views. One image hides the right view. A null list, an empty
            // list or three or more images hide the whole image row. ImgLayout is made visible
            // again in the first two cases because a recycled holder may carry GONE from an
            // earlier entry.
            if (data.img != null && data.img.size() == 2)
            {
                ((KingSquareHolder) holder).ImgLayout.setVisibility(View.VISIBLE);
                ((KingSquareHolder) holder).showImagTwo.setVisibility(View.VISIBLE);
                BitmapHodler.setBitmapUseGlide(context, data.img.get(0).url, ((KingSquareHolder) holder).showImgOne);
                BitmapHodler.setBitmapUseGlide(context, data.img.get(1).url, ((KingSquareHolder) holder).showImagTwo);
            } else if (data.img != null && data.img.size() == 1)
            {
                BitmapHodler.setBitmapUseGlide(context, data.img.get(0).url, ((KingSquareHolder) holder).showImgOne);
                ((KingSquareHolder) holder).showImagTwo.setVisibility(View.GONE);
                ((KingSquareHolder) holder).ImgLayout.setVisibility(View.VISIBLE);
            } else
            {
                ((KingSquareHolder) holder).ImgLayout.setVisibility(View.GONE);
            }
            // Only rootLayout is clickable. Taps on the images go through the same listener with
            // the same position.
            Clik(((KingSquareHolder) holder).rootLayout, position);

        } else if (holder instanceof JokerSquareHodler && data != null)
        {
            ((JokerSquareHodler) holder).userName.setText(data.nickname);
            ((JokerSquareHodler) holder).userTime.setText(data.time);
            ((JokerSquareHodler) holder).content_tv.setText(data.text);
            ((JokerSquareHodler) holder).share_tv.setText(data.hits + "");
            ((JokerSquareHodler) holder).like_Tv.setText("" + data.ding);
            ((JokerSquareHodler) holder).unlike_Tv.setText("" + data.cai);
            // Same image rules as the king branch: exactly two, exactly one, otherwise the image
            // row is hidden. share_tv here shows hits.
            BitmapHodler.setBitmapUseGlide(context, data.userImg, ((JokerSquareHodler) holder).UserImg);
            if (data.img != null && data.img.size() == 2)
            {
                ((JokerSquareHodler) holder).ImgLayout.setVisibility(View.VISIBLE);
                ((JokerSquareHodler) holder).showImagTwo.setVisibility(View.VISIBLE);
                BitmapHodler.setBitmapUseGlide(context, data.img.get(0).url, ((JokerSquareHodler) holder).showImgOne);
                BitmapHodler.setBitmapUseGlide(context, data.img.get(1).url, ((JokerSquareHodler) holder).showImagTwo);
            } else if (data.img != null && data.img.size() == 1)
            {
                BitmapHodler.setBitmapUseGlide(context, data.img.get(0).url, ((JokerSquareHodler) holder).showImgOne);
                ((JokerSquareHodler) holder).showImagTwo.setVisibility(View.GONE);
                ((JokerSquareHodler) holder).ImgLayout.setVisibility(View.VISIBLE);
            } else
            {
                ((JokerSquareHodler) holder).ImgLayout.setVisibility(View.GONE);
            }

            Clik(((JokerSquareHodler) holder).rootLayout, position);

        } else if (holder instanceof MyAdholder && data != null)
        {
            ((MyAdholder) holder).ad.setVisibility(View.VISIBLE);
            // An ad row shows only the ad label and the ad image loaded from imgUrl. gn is hidden,
            // and the title and counters are left as the layout or a previous bind set them.
            BitmapHodler.setBitmapUseGlide(context, data.imgUrl, ((MyAdholder) holder).adImg);
            ((MyAdholder) holder).gn.setVisibility(View.GONE);
            ((MyAdholder) holder).adImg.setVisibility(View.VISIBLE);
            Clik(((MyAdholder) holder).root, position);
        } else
        {

            // Reached either by a null entry or by a holder whose class matches no branch. Only
            // the null case hides anything.
            if (data == null)
            {
                // Null entries get type 0 from getItemViewType, so this is normally a Myholder.
                // The other checks cover holders reused under another type.
                if (holder instanceof Myholder)
                {
                    ((Myholder) holder).root.setVisibility(View.GONE);

                } else if (holder instanceof KingSquareHolder)
                {

                    ((KingSquareHolder) holder).rootLayout.setVisibility(View.GONE);

                } else if (holder instanceof JokerSquareHodler)
                {

                    ((JokerSquareHodler) holder).rootLayout.setVisibility(View.GONE);

                } else if (holder instanceof MyAdholder)
                {
                    ((MyAdholder) holder).root.setVisibility(View.GONE);

                }

            }

        }
    }

    /**
     * Looks up the same gnlitviewitem ids as Myholder plus the gnlistviewitem_tad image, so one
     * layout serves both the ad row and the post row.
     */
    public class MyAdholder extends RecyclerView.ViewHolder
    {

        public TextView titletv, timetv, talktv, looktv, zhidingTV, ad, gn, tuijiantv;
        public ImageView img, cover;
        public LinearLayout root;
        public ImageView adImg;
        public RelativeLayout typelayout;


        public MyAdholder(View itemView)
        {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.gnlistviewitem_headerimg);
            cover = (ImageView) itemView.findViewById(R.id.gnlistviewitem_homecoverimg);
            titletv = (TextView) itemView.findViewById(R.id.gnlistviewitem_titletv);
            timetv = (TextView) itemView.findViewById(R.id.gnlistviewitem_timetv);
            talktv = (TextView) itemView.findViewById(R.id.gnlistviewitem_talktv);
            looktv = (TextView) itemView.findViewById(R.id.gnlistviewitem_looktv);
            zhidingTV = (TextView) itemView.findViewById(R.id.gnlistviewitem_biaozhi);
            tuijiantv = (TextView) itemView.findViewById(R.id.gnlistviewitem_biaozhi1);
            typelayout = (RelativeLayout) itemView.findViewById(R.id.gnlistviewitem_type);
            gn = (TextView) itemView.findViewById(R.id.gnlistviewitem_gn);
            root = (LinearLayout) itemView.findViewById(R.id.gnlistviewitem_root);
            ad = (TextView) itemView.findViewById(R.id.gnlistviewitem_ad);
            adImg = (ImageView) itemView.findViewById(R.id.gnlistviewitem_tad);
        }
    }

    /**
     * Caches every view of gnlitviewitem once per holder, so binding only sets content and
     * visibility.
     */
    public class Myholder extends RecyclerView.ViewHolder
    {
        public TextView titletv, timetv, talktv, looktv, zhidingTV, ad, gn, tuijiantv;
        public ImageView img, cover;
        public LinearLayout root;
        public RelativeLayout typelayout;

        public Myholder(View itemView)
        {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.gnlistviewitem_headerimg);
            cover = (ImageView) itemView.findViewById(R.id.gnlistviewitem_homecoverimg);
            titletv = (TextView) itemView.findViewById(R.id.gnlistviewitem_titletv);
            timetv = (TextView) itemView.findViewById(R.id.gnlistviewitem_timetv);
            talktv = (TextView) itemView.findViewById(R.id.gnlistviewitem_talktv);
            looktv = (TextView) itemView.findViewById(R.id.gnlistviewitem_looktv);
            zhidingTV = (TextView) itemView.findViewById(R.id.gnlistviewitem_biaozhi);
            tuijiantv = (TextView) itemView.findViewById(R.id.gnlistviewitem_biaozhi1);
            typelayout = (RelativeLayout) itemView.findViewById(R.id.gnlistviewitem_type);
            gn = (TextView) itemView.findViewById(R.id.gnlistviewitem_gn);
            root = (LinearLayout) itemView.findViewById(R.id.gnlistviewitem_root);
            ad = (TextView) itemView.findViewById(R.id.gnlistviewitem_ad);
        }

    }

    /**
     * 王者广场
     */
    public class KingSquareHolder extends RecyclerView.ViewHolder
    {

        /**
         * rootLayout receives the click listener and ImgLayout wraps the two content images that
         * bind shows or hides together.
         */
        public LinearLayout rootLayout, ImgLayout;

        public CircleImageView UserImag;

        public TextView title, userName, userTime, commentNum_Tv, like_Tv, unlike_Tv, content_Tv;
        public ImageView showImgOne, showImagTwo;

        /**
         * Finds each view by its king_ id once, when the holder is created.
         */
        public KingSquareHolder(View itemView)
        {
            super(itemView);

            showImgOne = (ImageView) itemView.findViewById(R.id.king_content_ImgLeft);
            showImagTwo = (ImageView) itemView.findViewById(R.id.king_content_ImgRight);
            UserImag = (CircleImageView) itemView.findViewById(R.id.king_name_Img);
            title = (TextView) itemView.findViewById(R.id.king_title_tv);
            userName = (TextView) itemView.findViewById(R.id.king_name_tv);
            userTime = (TextView) itemView.findViewById(R.id.king_time_tv);
            commentNum_Tv = (TextView) itemView.findViewById(R.id.king_comment_num);
            like_Tv = (TextView) itemView.findViewById(R.id.king_zan_num);
            unlike_Tv = (TextView) itemView.findViewById(R.id.king_down_num);
            content_Tv = (TextView) itemView.findViewById(R.id.king_contentTV);
            ImgLayout = (LinearLayout) itemView.findViewById(R.id.king_imgLayout);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.kingFace_RootLayout);


        }
    }

    /**
     * 段子广场
     */
    public class JokerSquareHodler extends RecyclerView.ViewHolder
    {

        public CircleImageView UserImg;
        public TextView content_tv, userName, userTime, share_tv, like_Tv, unlike_Tv;
        public ImageView showImgOne, showImagTwo;
        public LinearLayout ImgLayout;
        public LinearLayout rootLayout;

        /**
         * Finds each view by its joker_ id once. Apart from the title, it mirrors the king layout.
         */
        public JokerSquareHodler(View itemView)
        {
            super(itemView);

            UserImg = (CircleImageView) itemView.findViewById(R.id.joker_name_Img);
            content_tv = (TextView) itemView.findViewById(R.id.joker_content);
            userName = (TextView) itemView.findViewById(R.id.joker_name_tv);
            userTime = (TextView) itemView.findViewById(R.id.joker_time_tv);
            like_Tv = (TextView) itemView.findViewById(R.id.joker_zan_num);
            unlike_Tv = (TextView) itemView.findViewById(R.id.joker_down_num);
            share_tv = (TextView) itemView.findViewById(R.id.joker_share_num);
            showImgOne = (ImageView) itemView.findViewById(R.id.joker_content_ImgLeft);
            showImagTwo = (ImageView) itemView.findViewById(R.id.joker_content_ImgRight);
            ImgLayout = (LinearLayout) itemView.findViewById(R.id.joker_imgLayout);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.joker_rootLayout);
        }
    }


    /**
     * Registers a fresh anonymous listener each time a row is bound. The position is captured as
     * final, so the click reports the row as it was at bind time.
     */
    private void Clik(LinearLayout view, final int position)
    {

        view.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                // Passes the clicked view itself, which is the row root, not a child.
                onItemClickLitener.onitemclick(v, position);


            }
        });


    }

    /**
     * One callback for every row type. The receiver can use getItem, getId, getUrl and the other
     * helpers with the position to tell rows apart.
     */
    public interface OnItemClickLitener
    {
        void onitemclick(View v, int position);
    }

    @Override
    public int getItemViewType(int position)
    {
        // A null entry returns the base adapter's default type 0. It therefore gets a Myholder,
        // which onBindViewHolder hides.
        return GNDATA.get(position) != null ? GNDATA.get(position).item : super.getItemViewType(position);
    }

    public void setOnItemClickLitener(
            OnItemClickLitener onItemClickLitener)
    {
        this.onItemClickLitener = onItemClickLitener;

    }

    @Override
    public int getItemCount()
    {
        // Counts null entries too, so hidden rows still take a position.
        return GNDATA.size();
    }

    /**
     * A position at or past the end reads the entry before it. For example, with 5 entries,
     * position 5 returns the id at index 4.
     */
    public int getId(int position)
    {

        return position >= GNDATA.size() ? GNDATA.get(position - 1).id : GNDATA.get(position).id;
    }


    /**
     * Uses the same shift as getId: position equal to size reads the last entry's imgUrl.
     */
    public String getimgurl(int position)
    {

        return position >= GNDATA.size() ? GNDATA.get(position - 1).imgUrl : GNDATA.get(position).imgUrl;
    }

    /**
     * Negative positions read index 0, and larger ones are used as given. A null entry at that
     * index has no item to read.
     */
    public int getItem(int position)
    {
        return position >= 0 ?
                GNDATA.get(position).item : GNDATA.get(0).item;
    }

    /**
     * Uses the same rule as getItem: any negative position reads the first entry's url.
     */
    public String getUrl(int position)
    {
        return position >= 0 ?
                GNDATA.get(position).url : GNDATA.get(0).url;
    }


    /**
     * Shifts in both directions. A position at or past the end reads position-1, and a negative
     * position reads position+1, so -1 reads index 0.
     */
    public int gettype(int position)
    {
        return position >= GNDATA.size() ? GNDATA.get(position - 1).type :
                position < 0 ? GNDATA.get(position + 1).type :
                        GNDATA.get(position).type;
    }


    /**
     * Appends to the shared list, so the caller's list grows too. notifyDataSetChanged then
     * rebinds every visible row, not only the new ones.
     */
    public void adddatas(List<HomePostData> list)
    {
        GNDATA.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Empties the list the caller passed in as well, then redraws. The item count becomes 0.
     */
    public void clear()
    {
        GNDATA.clear();
        notifyDataSetChanged();

    }
}
