/*
 * A BaseAdapter that shows FreeHeroData heroes as rows for a ListView-style widget. Each row has
 * an icon loaded through BitmapHodler, a role badge picked by typeId, a decoded name and two price
 * fields. The TYPE value given to the constructor decides whether the bottom layout shows.
 * checkedItem highlights one row, and setselection moves that highlight. Rows reuse their views
 * through a ViewHodler tag.
 */
package com.nordeno.glwzry.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordeno.glwzry.R;
import com.nordeno.glwzry.entity.FreeHeroData;
import com.nordeno.glwzry.util.BitmapHodler;
import com.nordeno.glwzry.util.UnicodeToCHN;

import java.util.List;

public class HeroColumAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<FreeHeroData> list;
    private Context context;
    /**
     * 1 hides the bottom layout and 2 shows it. Any other value leaves that layout as the recycled
     * row had it.
     */
    private int TYPE;
    /**
     * -1 means no row is highlighted. setselection ignores negative values, so it cannot put this
     * back to -1.
     */
    private int checkedItem=-1;
    public HeroColumAdapter(List<FreeHeroData> list, Context context, int type) {
        this.list = list;
        this.context = context;
        this.TYPE = type;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The item id is simply the position, so it is not stable when the list changes.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHodler hodler;
        // A new row is inflated and its views are looked up only when no view is recycled.
        // Otherwise the holder stored in the tag is reused.
        if (view==null) {
            hodler= new ViewHodler();
            view= inflater.inflate(R.layout.heroitem,null);
            hodler.icon= (ImageView) view.findViewById(R.id.herocolum_img);
            hodler.cata= (ImageView) view.findViewById(R.id.herocolum_cate);
            hodler.name= (TextView) view.findViewById(R.id.herocolum_name);
            hodler.Gold= (TextView) view.findViewById(R.id.herocolum_money);
            hodler.money= (TextView) view.findViewById(R.id.herocolum_zhebi);
            hodler.layout= (LinearLayout) view.findViewById(R.id.herocolum_btlayout);
            hodler.checked= (LinearLayout) view.findViewById(R.id.lineaarlayout);
            view.setTag(hodler);
        }else {
            hodler= (ViewHodler) view.getTag();
        }
        FreeHeroData data=list.get(i);
        BitmapHodler.setbitmap(hodler.icon,data.imgUrl,context);
        // typeId 1 to 6 each pick one role badge. Any other value sets nothing, so a recycled row
        // keeps its previous badge.
        switch (data.typeId){
            case 1:hodler.cata.setImageResource(R.mipmap.shenfen_tanke);break;
            case 2:hodler.cata.setImageResource(R.mipmap.shenfen_zhanshi);break;
            case 3:hodler.cata.setImageResource(R.mipmap.shenfen_cike);break;
            case 4:hodler.cata.setImageResource(R.mipmap.shenfen_fashi);break;
            case 5:hodler.cata.setImageResource(R.mipmap.shenfen_sheshou);break;
            case 6:hodler.cata.setImageResource(R.mipmap.shenfen_fuzhu);break;
        }
        hodler.name.setText(UnicodeToCHN.decodeUnicode(data.name));
        // When sxdj equals sxjb, the second price field is hidden. sxdj must not be null, because
        // equals is called on it.
        if (data.sxdj.equals(data.sxjb)){
            hodler.money.setVisibility(View.GONE);
        }else{
            hodler.money.setVisibility(View.VISIBLE);
        }
        if (TYPE==1) {
            hodler.layout.setVisibility(View.GONE);
        }
        else if (TYPE==2)
            hodler.layout.setVisibility(View.VISIBLE);
        // Both branches set the background, so a recycled row never keeps the highlight of another
        // position.
        if (checkedItem==i) {
            hodler.checked.setBackground(context.getResources().getDrawable(R.drawable.pickeddrable));
        }
        else
            hodler.checked.setBackgroundColor(context.getResources().getColor(R.color.white_fff));
        // Gold shows sxjb and money shows sxdj.
        hodler.Gold.setText(""+data.sxjb);
        hodler.money.setText(""+data.sxdj);
        return view;
    }

    private class ViewHodler{
        ImageView icon;
        ImageView cata;
        TextView name;
        TextView Gold;
        TextView money;
        LinearLayout layout;
        LinearLayout checked;
    }

    /**
     * Only stores the position and does not call notifyDataSetChanged. The highlight shows the
     * next time rows are drawn.
     */
    public void setselection(int position){
        if (position>=0) {
            this.checkedItem = position;
        }
    }

    /**
     * Appends to the list the adapter was given, then redraws.
     */
    public void adddata(List<FreeHeroData> list){
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void clear(){
        this.list.clear();
        notifyDataSetChanged();
    }

    public String getImgUrl(int position){
        return list.get(position).imgUrl;
    }

    /**
     * -1 reads index 0. Other negative values, or positions at or past the size, throw.
     */
    public int getId(int position){
        if (position<0) {
            return list.get(position + 1).id;
        }
        return list.get(position).id;
    }

    public int getCollectId(int position){
        return list.get(position).collectId;
    }

    public int getType(int position){
        return list.get(position).typeId;
    }
}
