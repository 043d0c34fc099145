/*
 * Shows one hero's detail page inside a support-library fragment. After the views are injected, it
 * posts the hero id from the host activity's intent to a detail endpoint and fills the page from
 * the parsed reply. The reply's three attribute lists are kept in fields, so the three tab buttons
 * can redraw the two-column attribute grid without a new request. The three image rows and four
 * text blocks are filled once per reply. Tapping an image opens HeroIDActivity, the underlined
 * More link opens HeroMoreActivity, and resume and pause report page start and end to the
 * analytics SDK.
 */
package com.nordeno.glwzry.view;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.activity.HeroIDActivity;
import com.nordeno.glwzry.activity.HeroMoreActivity;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.HeroDetailContent;
import com.nordeno.glwzry.entity.HeroDetailEntity;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.BitmapHodler;
import com.nordeno.glwzry.util.UnicodeToCHN;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The fragment is the single click listener for the three tab buttons and the More link; onClick
 * tells them apart by reference equality with the injected fields.
 */
public class YXFragment extends Fragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, the inflated layout is not attached here and its root layout_
        // attributes have no parent to apply to; the fragment manager adds the returned view
        // itself.
        return inflater.inflate(R.layout.herodetailschild, null);

    }


    @ViewInject(R.id.heroid_msg)
    private Button BasicMsg;
    @ViewInject(R.id.heroid_attackmsg)
    private Button AttackMsg;
    @ViewInject(R.id.heroid_shieldmsg)
    private Button ShieldMsg;
    @ViewInject(R.id.heroid_perotyone)
    private LinearLayout PropertyOne;
    @ViewInject(R.id.heroid_perotytwo)
    private LinearLayout PropertyTwo;
    @ViewInject(R.id.heroid_pdlayout)
    private LinearLayout PDlayout;//跑动
    @ViewInject(R.id.heroid_yzlayout)
    private LinearLayout YZlayout;//压制
    @ViewInject(R.id.heroid_byzlayout)
    private LinearLayout BYZlayout;//被压制
    @ViewInject(R.id.cate_layout)
    private LinearLayout cate1;
    @ViewInject(R.id.cate_layout2)
    private LinearLayout cate2;
    @ViewInject(R.id.dx_tv)
    private StretchyTextView DX;
    @ViewInject(R.id.tz_tv)
    private StretchyTextView TZ;
    @ViewInject(R.id.zd_tv)
    private TextView ZD;
    @ViewInject(R.id.bj_tv)
    private StretchyTextView BJ;
    @ViewInject(R.id.heroid_ziliaomore)
    private TextView More;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is non-null here because onCreateView has already returned the inflated
        // layout; injection must come before any listener or style call below.
        ViewUtils.inject(this,getView());
        More.setOnClickListener(this);
        More.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        More.getPaint().setAntiAlias(true);

        BasicMsg.setOnClickListener(this);
        AttackMsg.setOnClickListener(this);
        ShieldMsg.setOnClickListener(this);

        // The Basic tab starts highlighted because the first request draws the jcsx list, which is
        // the list that tab redraws.
        BasicMsg.setBackground(getResources().getDrawable(R.drawable.pressd_d));

        BasicMsg.setTextColor(getResources().getColor(R.color.white_fff));
        getData(0);
    }

    /**
     * The request is asynchronous, so the page is filled later in onSuccess; the type argument is
     * only turned into a string parameter, and the shown code passes 0.
     */
    private void getData(int type) {
        HashMap<String, String> map=new HashMap<>();
        // getIntExtra yields 0 when the activity was started without an "ID" extra, and that 0 is
        // then sent as the id.
        map.put("id",getActivity().getIntent().getIntExtra("ID",0)+"");
        map.put("type",type+"");
        MyApplication.getOkhttp().post().
                url(ApiUtil.getapi("/find/data/detail",getActivity()))
                .headers(ApiUtil.initAPIHeader(getActivity()))
                .params(map)
                .enqueue(new JsonResponseHandler() {
                    // A failed request is ignored, so the page keeps its inflated defaults and ID
                    // stays 0, which makes More open without extras.
                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            Log.e("YXHEROID",response.toString());
                            // If the reply has no content object, the next line throws and the
                            // catch below only prints it.
                            HeroDetailEntity json=new Gson().fromJson(response.toString(),HeroDetailEntity.class);
                            // Any exception in parsing or filling the views is caught and only
                            // printed, so a partial response can leave some sections filled and
                            // others empty.
                            // These fields are assigned before drawing, so the tabs and the More
                            // link still work if drawing throws.
                            JCSX=json.content.jcsx;
                            GJSX=json.content.gjsx;
                            FYSX=json.content.fysx;
                            ID=json.content.id;
                            name=UnicodeToCHN.decodeUnicode(json.content.name);
                            // Index is raised before drawing, so a later tap on the Basic tab
                            // clears these rows instead of appending a second copy.
                            if (json.content.jcsx!=null){
                                Index=1;
                                setSX(json.content.jcsx);
                            }
                            // Runs even when jcsx is null, so images and texts are still filled
                            // without an attribute grid.
                            setXQ(json);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Fills the three image rows from pdyx, yzyx and byyx, then the four text blocks; each row is
     * handled independently by setSrcToImg.
     */
    private void setXQ(HeroDetailEntity s) {
        List<HeroDetailContent.HeroDetailPosData> pdyx=s.content.pdyx;
        Log.e("pdyx",(pdyx!=null?pdyx.size():0)+"");
        setSrcToImg(PDlayout, pdyx);
        setSrcToImg(YZlayout,s.content.yzyx);
        setSrcToImg(BYZlayout,s.content.byyx);
        setYXJq(s);
    }

    /**
     * Collects the layout's ImageView children in child order, skipping other view types, then
     * fills as many leading images as the list size allows; a null, empty or longer-than-four list
     * leaves the row untouched.
     */
    private void setSrcToImg(LinearLayout layout, List<HeroDetailContent.HeroDetailPosData> list) {

        List<ImageView> img=new ArrayList<>();
        for (int i =0;i<layout.getChildCount();i++){
            if (layout.getChildAt(i) instanceof ImageView){
                ImageView im= (ImageView) layout.getChildAt(i);
                img.add(im);
            }
        }
        Log.e("SIZE",""+img.size());
        // For a four-entry list only the first three entries are used, the same as for three; the
        // layout must hold at least three ImageViews or img.get throws, which the caller's catch
        // absorbs.
        if (list!=null&&list.size()==4) {
            BitmapHodler.setbitmap(img.get(0), list.get(0).imgUrl,getActivity());
            BitmapHodler.setbitmap(img.get(1), list.get(1).imgUrl,getActivity());
            BitmapHodler.setbitmap(img.get(2), list.get(2).imgUrl,getActivity());

            clik(img.get(0), list.get(0).id);
            clik(img.get(1), list.get(1).id);
            clik(img.get(2), list.get(2).id);
        }

        if (list!=null&&list.size()==3) {
            BitmapHodler.setbitmap(img.get(0), list.get(0).imgUrl,getActivity());
            BitmapHodler.setbitmap(img.get(1), list.get(1).imgUrl,getActivity());
            BitmapHodler.setbitmap(img.get(2), list.get(2).imgUrl,getActivity());

            clik(img.get(0), list.get(0).id);
            clik(img.get(1), list.get(1).id);
            clik(img.get(2), list.get(2).id);
        }
        // One entry fills and wires only the first image; the second and third keep whatever they
        // showed before.
        if (list!=null&&list.size()==1){
            BitmapHodler.setbitmap(img.get(0),list.get(0).imgUrl,getActivity());

            clik(img.get(0),list.get(0).id);
        }
        if (list!=null&&list.size()==2){
            BitmapHodler.setbitmap(img.get(0), list.get(0).imgUrl,getActivity());
            BitmapHodler.setbitmap(img.get(1), list.get(1).imgUrl,getActivity());

            clik(img.get(0), list.get(0).id);
            clik(img.get(1), list.get(1).id);

        }
    }

    /**
     * Each call replaces the view's previous listener; the id is captured per view, so each image
     * opens HeroIDActivity with its own entry's id under the "ID" extra.
     */
    private void clik(View v, final int id) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent in=new Intent(getActivity(), HeroIDActivity.class);
                in.putExtra("ID",id);
                startActivity(in);
            }
        });
    }

    /**
     * The three expandable views get their line limits (3, 5 and 6) before their content is set;
     * ZD is a plain TextView with no limit.
     */
    private void setYXJq(HeroDetailEntity s) {
        String text= UnicodeToCHN.decodeUnicode(s.content.dxjq);
        DX.setMaxLineCount(3);
        DX.setContent(text);
        TZ.setMaxLineCount(5);
        TZ.setContent(UnicodeToCHN.decodeUnicode(s.content.tdjq));
        ZD.setText(UnicodeToCHN.decodeUnicode(s.content.zdjq));
        BJ.setMaxLineCount(6);
        BJ.setContent(UnicodeToCHN.decodeUnicode(s.content.gsbj));

    }

    /**
     * The three lists are cached from the last reply so the tabs can redraw without another
     * request; they stay null until then.
     */
    List<HeroDetailContent.HeroDetailPosData> JCSX;
    List<HeroDetailContent.HeroDetailPosData> GJSX;
    List<HeroDetailContent.HeroDetailPosData> FYSX;
    /**
     * Splits the list into two columns, names in cate1/cate2 and values in
     * PropertyOne/PropertyTwo; the containers must be empty on entry and the list must not be
     * null, as the even branch reads its size, so every caller checks for null.
     */
    private void setSX(List<HeroDetailContent.HeroDetailPosData> list) {
        // Odd sizes put the extra item in the first column: for 5 items, n/2+1 = 3 go left
        // (indices 0 to 2) and 5-3 = 2 go right (indices 3 and 4).
        if (list!=null&&list.size()%2!=0){

            for (int i=0;i<list.size()/2+1;i++){
                TextView tv=addTV(getResources().getColor(R.color.black));
                cate1.addView(tv);
                tv.setText(UnicodeToCHN.decodeUnicode(list.get(i).name));
            }
            for (int f=0;f<list.size()/2+1;f++){

                TextView tv=addTV(getResources().getColor(R.color.minwentv));
                PropertyOne.addView(tv);
                tv.setText(UnicodeToCHN.decodeUnicode(list.get(f).value));

            }
            // The right column's start index is read from the left column's child count, which
            // equals n/2+1 only because cate1 was empty on entry; leftover children would shift
            // every right-side index.
            int c=cate1.getChildCount();

            for (int i=0;i<list.size()-(list.size()/2+1);i++){
                TextView tv=addTV(getResources().getColor(R.color.black));
                cate2.addView(tv);
                tv.setText(UnicodeToCHN.decodeUnicode(list.get(c).name));
                c++;
            }
            int f=PropertyOne.getChildCount();

            for (int i=0;i<list.size()-(list.size()/2+1);i++){
                TextView tv=addTV(getResources().getColor(R.color.minwentv));
                PropertyTwo.addView(tv);
                tv.setText(UnicodeToCHN.decodeUnicode(list.get(f).value));
                f++;
            }
        }else {

            // Even sizes split evenly: for 6 items, indices 0 to 2 go left and 3 to 5 go right; an
            // empty list adds no rows.
            for (int i=0;i<list.size()/2;i++){
                TextView tv=addTV(getResources().getColor(R.color.black));
                cate1.addView(tv);
                tv.setText(UnicodeToCHN.decodeUnicode(list.get(i).name));
            }
            for (int f=0;f<list.size()/2;f++){

                TextView tv=addTV(getResources().getColor(R.color.minwentv));
                PropertyOne.addView(tv);
                tv.setText(UnicodeToCHN.decodeUnicode(list.get(f).value));

            }
            int c=cate1.getChildCount();

            for (int i=0;i<list.size()-list.size()/2;i++){
                TextView tv=addTV(getResources().getColor(R.color.black));
                cate2.addView(tv);
                tv.setText(UnicodeToCHN.decodeUnicode(list.get(c).name));
                c++;
            }
            int f=PropertyOne.getChildCount();

            for (int i=0;i<list.size()-list.size()/2;i++){
                TextView tv=addTV(getResources().getColor(R.color.minwentv));
                PropertyTwo.addView(tv);
                tv.setText(UnicodeToCHN.decodeUnicode(list.get(f).value));
                f++;
            }


        }
    }
    /**
     * Builds one grid cell in the given color; setTextSize with one argument is in scaled pixels,
     * and the top margin dimension is converted to pixels and truncated to int.
     */
    private TextView addTV(int num){
        TextView tv=new TextView(getActivity());
        tv.setTextColor(num);
        tv.setTextSize(15);
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin=(int) getResources().getDimension(R.dimen.dimen_17_dip);
        tv.setLayoutParams(lp);
        return tv;
    }

    /**
     * 0 until attribute rows have been drawn once, then 1 for the rest of the fragment's life.
     */
    private int Index;
    private String name;
    /**
     * 0 means no successful reply yet, since the id is only copied from the reply in onSuccess.
     */
    private int ID;

    @Override
    public void onClick(View view) {
        // Without a loaded id, HeroMoreActivity is started with no "id" or "name" extras at all.
        if (view==More){

            Intent intent=new Intent(getActivity(), HeroMoreActivity.class);
            if(ID!=0){
                intent.putExtra("id",ID);
                intent.putExtra("name",name);
            }
            startActivity(intent);

        }
        // Each tab branch sets all three buttons' backgrounds and text colors, so exactly one tab
        // looks selected after any tap.
        if (view==BasicMsg){
            BasicMsg.setBackground(getResources().getDrawable(R.drawable.pressd_d));
            BasicMsg.setTextColor(getResources().getColor(R.color.white_fff));
            AttackMsg.setBackground(getResources().getDrawable(R.drawable.attackmsg_bg));
            AttackMsg.setTextColor(getResources().getColor(R.color.black1));
            ShieldMsg.setBackground(getResources().getDrawable(R.drawable.shiledmsg_bg));
            ShieldMsg.setTextColor(getResources().getColor(R.color.black1));
            // Index is set to 1 once any attribute rows have been drawn, by the initial load or by
            // the attack or shield tab. Only after that are the containers cleared here.
            if (Index==1){
                cate1.removeAllViews();
                PropertyOne.removeAllViews();
                PropertyTwo.removeAllViews();
                cate2.removeAllViews();
            }

            if (JCSX!=null){
                setSX(JCSX);
            }
        }else if (view==AttackMsg){
            BasicMsg.setBackground(getResources().getDrawable(R.drawable.msgbg));
            BasicMsg.setTextColor(getResources().getColor(R.color.black1));
            AttackMsg.setBackground(getResources().getDrawable(R.drawable.pree_m));
            AttackMsg.setTextColor(getResources().getColor(R.color.white_fff));
            ShieldMsg.setBackground(getResources().getDrawable(R.drawable.shiledmsg_bg));
            ShieldMsg.setTextColor(getResources().getColor(R.color.black1));
            // The attack and shield tabs always clear the four containers before drawing, which
            // setSX needs for its right-column indices.
            cate1.removeAllViews();
            PropertyOne.removeAllViews();
            PropertyTwo.removeAllViews();
            cate2.removeAllViews();
            // Marks that rows may now exist, so a later Basic tap clears them first.
            Index=1;
            if (GJSX!=null){
                setSX(GJSX);
            }
        }else if (view==ShieldMsg){
            BasicMsg.setBackground(getResources().getDrawable(R.drawable.msgbg));
            BasicMsg.setTextColor(getResources().getColor(R.color.black1));
            AttackMsg.setBackground(getResources().getDrawable(R.drawable.attackmsg_bg));
            AttackMsg.setTextColor(getResources().getColor(R.color.black1));
            ShieldMsg.setBackground(getResources().getDrawable(R.drawable.press_r));
            ShieldMsg.setTextColor(getResources().getColor(R.color.white_fff));
            cate1.removeAllViews();
            PropertyOne.removeAllViews();
            PropertyTwo.removeAllViews();
            cate2.removeAllViews();
            Index=1;
            if (FYSX!=null){
                setSX(FYSX);
            }
        }

    }

    /**
     * onPageStart here and onPageEnd in onPause use the same page name, so the two calls must stay
     * paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ViedoFragment"); //统计页面
        CountEvent();
    }

    /**
     * Sends one analytics event per resume, keyed by MyApplication.event_ID, with this fragment's
     * type and a count of 1.
     */
    private void CountEvent() {

        HashMap<String, String> m = new HashMap<>();
        m.put("type", "YXFragment");
        m.put("count", String.valueOf(1));
        MobclickAgent.onEvent(getActivity(), MyApplication.event_ID, m);
        Log.e("onResume", "CountEvent");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ViedoFragment");
    }
}
