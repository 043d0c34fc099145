/*
 * A PagerAdapter for a banner carousel. Each page is a ready-made ImageView from imgviewlist. Its
 * picture comes from the URL at the same position in list, through BitmapHodler.SetImag. A tap
 * opens a screen chosen by that position's Banner.jump value. imgviewlist, list, url and banner
 * are all indexed by the same page position. instantiateItem attaches the page view and
 * destroyItem detaches it, but the views stay in imgviewlist for reuse.
 */
package com.nordeno.glwzry.presenter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordeno.glwzry.activity.ArticleDetailActivity;
import com.nordeno.glwzry.activity.GiftPickActivity;
import com.nordeno.glwzry.activity.LibaoDetailActivity;
import com.nordeno.glwzry.activity.OpenServiceActivity;
import com.nordeno.glwzry.activity.PageDetailActivity;
import com.nordeno.glwzry.activity.VideoDetailActivity;
import com.nordeno.glwzry.entity.Banner;
import com.nordeno.glwzry.util.BitmapHodler;

import java.util.List;

public class HomeViewpagerAdapter extends PagerAdapter {
    private List<ImageView> imgviewlist;
    private List<String> list;
    private Context context;
    List<Banner> banner;
    private List<String> url;
    public HomeViewpagerAdapter(Context context, List<ImageView> imgviewlist, List<String> list ,List<String> url,List<Banner> banner) {
        this.imgviewlist = imgviewlist;
        this.list = list;
        this.context = context;
        this.url=url;
        this.banner = banner;
    }

    @Override
    public int getCount() {
        // The page count follows imgviewlist only. list and banner need at least this many
        // entries, and url needs them only for jump 1 or 2.
        return imgviewlist.size();
    }

    @Override
    public boolean isViewFromObject( View view,  Object object) {
        // Each page's key object is its own ImageView, so a view matches only itself.
        return view == object;
    }

    @Override
    public Object instantiateItem( ViewGroup container, final int position) {
        ImageView imge = null;
        // A position past the view list gets no view and returns null.
        if (position >= imgviewlist.size()){
            return null;
        }
        imge =  imgviewlist.get(position);
        // A view can still be attached from an earlier instantiate, and adding it again would
        // throw. removeView detaches just this one child from that old parent.
        ViewGroup parent = (ViewGroup) imge.getParent();
        if(parent != null){
            parent.removeView(imge);
        }
        container.addView(imge);
        // Loads the picture again each time the page is created.
        BitmapHodler.SetImag(list.get(position),imge,context);
        // jump 4 opens an article, 10 a video, 5 a gift pack detail, 6 gift picking, 8 open
        // service, and 1 or 2 a web page. jump 0 and any other value do nothing.
        imge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (banner.get(position).jump==4){
                    Intent aintent=new Intent(context,ArticleDetailActivity.class);
                    // For jump 4, the banner's url field is passed as the article id, and its type
                    // as the article type.
                    aintent.putExtra("ArticleId",Integer.valueOf(banner.get(position).url));
                    aintent.putExtra("Articletype",banner.get(position).type);
                    context.startActivity(aintent);
                }
                else if (banner.get(position).jump==10){
                    Intent aintent=new Intent(context,VideoDetailActivity.class);
                    aintent.putExtra("id",Integer.valueOf(banner.get(position).id));
                    context.startActivity(aintent);
                }
                else if (banner.get(position).jump==5){
                    Intent aintent=new Intent(context,LibaoDetailActivity.class);
                    aintent.putExtra("libaoId",Integer.valueOf(banner.get(position).id));
                    context.startActivity(aintent);
                }else if (banner.get(position).jump==6){
                    Intent aintent=new Intent(context,GiftPickActivity.class);
                    context.startActivity(aintent);
                }else if (banner.get(position).jump==8){
                    Intent aintent=new Intent(context,OpenServiceActivity.class);
                    context.startActivity(aintent);
                }
                else if (banner.get(position).jump==0){
                }
                else if (banner.get(position).jump==1||banner.get(position).jump==2) {
                    Intent intent=new Intent(context, PageDetailActivity.class);
                    // The web page URL comes from the separate url list at this position, not from
                    // the Banner entry.
                    intent.putExtra("url",url.get(position));
                    context.startActivity(intent);
                }
            }
        });
        return imge;
    }

    @Override
    public void destroyItem( ViewGroup container,  int position,  Object object) {
        // Detaches only the view from imgviewlist; it stays in that list and is added again when
        // the page comes back.
        container.removeView(imgviewlist.get(position));
    }
}
