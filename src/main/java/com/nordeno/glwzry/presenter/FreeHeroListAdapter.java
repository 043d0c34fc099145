/*
 * Lists the current free heroes, one row each. A row shows the hero icon, a class icon picked from
 * typeId, the decoded name, two price values and up to three article titles, plus a "more" link.
 * getView binds the data and re-attaches every click listener with the current position each time.
 * The "more" link opens HeroMoreActivity, the icon opens HeroIDActivity, and each title slot opens
 * ArticleDetailActivity for that article. Title slots past the hero's article count stay blank and
 * ignore taps.
 */
package com.nordeno.glwzry.presenter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordeno.glwzry.R;
import com.nordeno.glwzry.activity.ArticleDetailActivity;
import com.nordeno.glwzry.activity.HeroIDActivity;
import com.nordeno.glwzry.activity.HeroMoreActivity;
import com.nordeno.glwzry.entity.FreeHeroData;
import com.nordeno.glwzry.util.BitmapHodler;
import com.nordeno.glwzry.util.UnicodeToCHN;

import java.util.List;

public class FreeHeroListAdapter extends BaseAdapter {
    private List<FreeHeroData> list;
    private Context context;
    private LayoutInflater inflater;

    public FreeHeroListAdapter(Context context, List<FreeHeroData> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Views are reused through the tag holder, so each bind must overwrite every slot.
        ViewHodler hodler = null;
        if (view == null) {
            hodler = new ViewHodler();
            view = inflater.inflate(R.layout.freeheroitem, null);
            hodler.icon = (ImageView) view.findViewById(R.id.freehero_img);
            hodler.cata = (ImageView) view.findViewById(R.id.freehero_cate);
            hodler.name = (TextView) view.findViewById(R.id.freehero_name);
            hodler.Gold = (TextView) view.findViewById(R.id.freehero_money);
            hodler.money = (TextView) view.findViewById(R.id.freehero_zhebi);
            hodler.tvTop = (TextView) view.findViewById(R.id.freehero_tvtop);
            hodler.tvMid = (TextView) view.findViewById(R.id.freehero_tvmid);
            hodler.tvBot = (TextView) view.findViewById(R.id.freehero_tvbom);
            hodler.tvMore = (TextView) view.findViewById(R.id.freehero_more);
            view.setTag(hodler);
        } else {
            hodler = (ViewHodler) view.getTag();
        }
        FreeHeroData data = list.get(i);
        BitmapHodler.setbitmap(hodler.icon,data.imgUrl,context);
        // Maps typeId 1 to 6 to the six class icons.
        switch (data.typeId) {
            case 1:
                hodler.cata.setImageResource(R.mipmap.shenfen_tanke);
                break;
            case 2:
                hodler.cata.setImageResource(R.mipmap.shenfen_zhanshi);
                break;
            case 3:
                hodler.cata.setImageResource(R.mipmap.shenfen_cike);
                break;
            case 4:
                hodler.cata.setImageResource(R.mipmap.shenfen_fashi);
                break;
            case 5:
                hodler.cata.setImageResource(R.mipmap.shenfen_sheshou);
                break;
            case 6:
                hodler.cata.setImageResource(R.mipmap.shenfen_fuzhu);
                break;
        }
        hodler.name.setText(UnicodeToCHN.decodeUnicode(data.name));
        // sxjb is shown in the Gold view and sxdj in the money view, each turned into text.
        hodler.Gold.setText("" + data.sxjb);
        hodler.money.setText("" + data.sxdj);
        // Slots without a matching article are left empty.
        if (data.postData.size() == 3) {
            hodler.tvTop.setText(UnicodeToCHN.decodeUnicode(data.postData.get(0).name));
            hodler.tvMid.setText(UnicodeToCHN.decodeUnicode(data.postData.get(1).name));
            hodler.tvBot.setText(UnicodeToCHN.decodeUnicode(data.postData.get(2).name));
        } else {
            // For example, a hero with one article shows that title on top, while the middle and
            // bottom slots are set to "".
            hodler.tvTop.setText(data.postData.size() > 0 ? UnicodeToCHN.decodeUnicode(data.postData.get(0).name) : "");
            hodler.tvMid.setText(data.postData.size() > 1 ? UnicodeToCHN.decodeUnicode(data.postData.get(1).name) : "");
            // a recycled row may still show a third title from another hero
            hodler.tvBot.setText("");
        }
        // Listeners are reassigned on every bind so a reused row opens the hero it now shows.
        clik(hodler.tvMore, i);
        IMGclik(hodler.icon, i);
        Tvclik(hodler.tvTop, i, 0);
        Tvclik(hodler.tvMid, i, 1);
        Tvclik(hodler.tvBot, i, 2);
        return view;
    }

    /**
     * Passes the hero id and the raw, undecoded name under the keys "id" and "name".
     */
    private void clik(View v, final int position) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, HeroMoreActivity.class);
                intent.putExtra("id", list.get(position).id);
                intent.putExtra("name", list.get(position).name);
                Log.e("NAME",list.get(position).name);
                context.startActivity(intent);
            }
        });
    }


    /**
     * This uses the key "ID" in upper case, unlike the "id" key used in clik.
     */
    private void IMGclik(View v, final int position) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, HeroIDActivity.class);
                intent.putExtra("ID", list.get(position).id);
                Log.e("NAME",list.get(position).name);
                context.startActivity(intent);
            }
        });
    }

    /**
     * i is the slot index, 0 to 2, into the hero's postData.
     */
    private void Tvclik(View v, final int position, final int i) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // heroes with fewer articles leave the lower slots empty
                if (i >= list.get(position).postData.size()) {
                    return;
                }
                Intent intent = new Intent(context, ArticleDetailActivity.class);
                intent.putExtra("ArticleId", list.get(position).postData.get(i).id);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Empties the caller's list, since it is held by reference, and refreshes.
     */
    public void clear(){
        list.clear();
        notifyDataSetChanged();
    }



    private class ViewHodler {
        ImageView icon, cata;
        TextView name, Gold, money, tvTop, tvMid, tvBot, tvMore;
    }
}
