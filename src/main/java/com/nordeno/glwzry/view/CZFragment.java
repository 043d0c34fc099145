/*
 * Shows a detail screen built from one POST to /find/data/detail, sending type 3 and the hosting
 * activity's "ID" extra. onActivityCreated binds the views before the request: annotated fields go
 * through ViewUtils.inject and the rest through initMW. This order matters because the response
 * callback writes straight into those fields. setCZ spreads the parsed HeroDetailEntity over fixed
 * groups of views: MW and MWCate fill the type 4 and type 5 blocks, setlp fills two LinearLayouts
 * child by child, and IMGclik makes each filled image open ToolXQActivity with that item's id.
 * Each resume also sends one analytics event.
 */
package com.nordeno.glwzry.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
import com.nordeno.glwzry.activity.ToolXQActivity;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.HeroDetailContent;
import com.nordeno.glwzry.entity.HeroDetailEntity;
import com.nordeno.glwzry.util.ApiUtil;
import com.nordeno.glwzry.util.BitmapHodler;
import com.nordeno.glwzry.util.UnicodeToCHN;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tsy.sdk.myokhttp.builder.PostBuilder;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CZFragment extends Fragment {

    /**
     * Ten round image slots, filled in list order: qianqi takes the single item of zbqq, the mid
     * fields take the three of zbzq, and the back fields take the six of zbhq.
     */
    @ViewInject(R.id.qianqi_one)
    private CircleImageView qianqi;
    @ViewInject(R.id.mid_one)
    private CircleImageView midone;
    @ViewInject(R.id.mid_two)
    private CircleImageView midtwo;
    @ViewInject(R.id.mid_three)
    private CircleImageView midthree;
    @ViewInject(R.id.back_one)
    private CircleImageView backone;
    @ViewInject(R.id.back_two)
    private CircleImageView backtwo;
    @ViewInject(R.id.back_three)
    private CircleImageView backthree;
    @ViewInject(R.id.back_four)
    private CircleImageView backfour;
    @ViewInject(R.id.back_five)
    private CircleImageView backfive;
    @ViewInject(R.id.back_six)
    private CircleImageView backsix;

    /**
     * Image and caption slots for the first three entries of mwtj5; the MW_ fields below do the
     * same for mwtj4.
     */
    @ViewInject(R.id.minwen5_img1)
    private ImageView MW5_IMG1;
    @ViewInject(R.id.minwen5_img2)
    private ImageView MW5_IMG2;
    @ViewInject(R.id.minwen5_img3)
    private ImageView MW5_IMG3;
    @ViewInject(R.id.minwen5_tv1)
    private TextView MW5_TV1;
    @ViewInject(R.id.minwen5_tv2)
    private TextView MW5_TV2;
    @ViewInject(R.id.minwen5_tv3)
    private TextView MW5_TV3;

    @ViewInject(R.id.minwen_img1)
    private ImageView MW_IMG1;
    @ViewInject(R.id.minwen_img2)
    private ImageView MW_IMG2;
    @ViewInject(R.id.minwen_img3)
    private ImageView MW_IMG3;
    @ViewInject(R.id.minwen_tv1)
    private TextView MW_TV1;
    @ViewInject(R.id.minwen_tv2)
    private TextView MW_TV2;
    @ViewInject(R.id.minwen_tv3)
    private TextView MW_TV3;


    /**
     * TextView children of LP1/LP2 all receive the same zbmc text. ImageView children of
     * ImagLayout1/Imaglayout2 are paired by child index with zblp1/zblp2.
     */
    @ViewInject(R.id.lp1_layout)
    private LinearLayout LP1;
    @ViewInject(R.id.lp1_imglayout)
    private LinearLayout ImagLayout1;
    @ViewInject(R.id.lp2_layout)
    private LinearLayout LP2;
    @ViewInject(R.id.lp2_imglayout)
    private LinearLayout Imaglayout2;


    /**
     * MWname1 to MWname9 belong to the mwtj4 block and MWname10 to MWname18 to the mwtj5 block,
     * three per entry; initMW binds them by hand.
     */
    private  TextView MWname1,
            MWname2,
            MWname3,
            MWname4,
            MWname5,
            MWname6,
            MWname7,
            MWname8,
            MWname9,
            MWname10,
            MWname11,
            MWname12,
            MWname13,
            MWname14,
            MWname15,
            MWname16,
            MWname17,
            MWname18;
    /**
     * Grouped like the MWname fields, so MWValueN sits beside MWnameN; setMW writes a name into
     * one and the matching value into the other.
     */
    private TextView
            MWValue1,
            MWValue2,
            MWValue3,
            MWValue4,
            MWValue5,
            MWValue6,
            MWValue7,
            MWValue8,
            MWValue9,
            MWValue10,
            MWValue11,
            MWValue12,
            MWValue13,
            MWValue14,
            MWValue15,
            MWValue16,
            MWValue17,
            MWValue18;
    /**
     * Per-entry headers that MWCate hides when mwtj4 (SIJITV) or mwtj5 (WUJITV) has one or two
     * entries; no code here makes them visible again.
     */
    private TextView
            SIJITV1,
            SIJITV2,
            SIJITV3,
            WUJITV1,
            WUJITV2,
            WUJITV3;
    /**
     * Set from content.id only after setCZ returns, so it stays 0 if setCZ throws.
     */
    private int ID;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       return inflater.inflate(R.layout.recommended,null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding must come first, because initMW and setCZ both dereference view fields. With
        // those fields still null, a response would throw inside onSuccess and end in its catch.
        ViewUtils.inject(this,getView());
        initMW();
        // Sends type 3 to the shared endpoint; DFFragment calls the same path with type 1 plus
        // paging parameters.
        getData(3);
    }
    private void getData(int type) {
        HashMap<String,String> map=new HashMap<>();
        // The id comes from the hosting activity's intent extra "ID", so an activity that does not
        // set it sends 0.
        map.put("id",""+getActivity().getIntent().getIntExtra("ID",0));
        map.put("type",""+type);
        PostBuilder postBuilder= MyApplication.getOkhttp().post()
                .url(ApiUtil.getapi("/find/data/detail",getActivity()))
                .headers(ApiUtil.initAPIHeader(getActivity()))
                .params(map);
        // The handler runs after this method returns; on failure every view keeps its inflated
        // content, since onFailure does nothing.
        postBuilder.enqueue(new JsonResponseHandler() {
            @Override
            public void onFailure(int statusCode, String error_msg) {

            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    Log.e("CZHEROID",response.toString());
                    // Any exception from parsing or from setCZ, such as a null list or a short
                    // zblp list, is caught below. Views filled before the throw stay filled and
                    // the rest stay blank.
                    HeroDetailEntity json=new Gson().fromJson(response.toString(),HeroDetailEntity.class);
                    setCZ(json);
                    ID=json.content.id;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Relies on getView() being non-null, which holds because it is only called from
     * onActivityCreated, after onCreateView returned the layout.
     */
    private void initMW() {
        MWname1= (TextView) getView().findViewById(R.id.minwen_name1);
        MWname2= (TextView) getView().findViewById(R.id.minwen_name2);
        MWname3= (TextView) getView().findViewById(R.id.minwen_name3);
        MWname4= (TextView) getView().findViewById(R.id.minwen_name4);
        MWname5= (TextView) getView().findViewById(R.id.minwen_name5);
        MWname6= (TextView) getView().findViewById(R.id.minwen_name6);
        MWname7= (TextView) getView().findViewById(R.id.minwen_name7);
        MWname8= (TextView) getView().findViewById(R.id.minwen_name8);
        MWname9= (TextView) getView().findViewById(R.id.minwen_name9);
        MWname10= (TextView) getView().findViewById(R.id.minwen5_name1);
        MWname11= (TextView) getView().findViewById(R.id.minwen5_name2);
        MWname12= (TextView) getView().findViewById(R.id.minwen5_name3);
        MWname13= (TextView) getView().findViewById(R.id.minwen5_name4);
        MWname14= (TextView) getView().findViewById(R.id.minwen5_name5);
        MWname15= (TextView) getView().findViewById(R.id.minwen5_name6);
        MWname16= (TextView) getView().findViewById(R.id.minwen5_name7);
        MWname17= (TextView) getView().findViewById(R.id.minwen5_name8);
        MWname18= (TextView) getView().findViewById(R.id.minwen5_name9);
        SIJITV1= (TextView) getView().findViewById(R.id.sijitv1);
        SIJITV2= (TextView) getView().findViewById(R.id.sijitv2);
        SIJITV3= (TextView) getView().findViewById(R.id.sijitv3);
        MWValue1= (TextView) getView().findViewById(R.id.minwen_value1);
        MWValue2= (TextView) getView().findViewById(R.id.minwen_value2);
        MWValue3= (TextView) getView().findViewById(R.id.minwen_value3);
        MWValue4= (TextView) getView().findViewById(R.id.minwen_value4);
        MWValue5= (TextView) getView().findViewById(R.id.minwen_value5);
        MWValue6= (TextView) getView().findViewById(R.id.minwen_value6);
        MWValue7= (TextView) getView().findViewById(R.id.minwen_value7);
        MWValue8= (TextView) getView().findViewById(R.id.minwen_value8);
        MWValue9= (TextView) getView().findViewById(R.id.minwen_value9);
        MWValue10= (TextView) getView().findViewById(R.id.minwen5_value1);
        MWValue11= (TextView) getView().findViewById(R.id.minwen5_value2);
        MWValue12= (TextView) getView().findViewById(R.id.minwen5_value3);
        MWValue13= (TextView) getView().findViewById(R.id.minwen5_value4);
        MWValue14= (TextView) getView().findViewById(R.id.minwen5_value5);
        MWValue15= (TextView) getView().findViewById(R.id.minwen5_value6);
        MWValue16= (TextView) getView().findViewById(R.id.minwen5_value7);
        MWValue17= (TextView) getView().findViewById(R.id.minwen5_value8);
        MWValue18= (TextView) getView().findViewById(R.id.minwen5_value9);
        WUJITV1= (TextView) getView().findViewById(R.id.wujitv1);
        WUJITV2= (TextView) getView().findViewById(R.id.wujitv2);
        WUJITV3= (TextView) getView().findViewById(R.id.wujitv3);
    }
    /**
     * Each fixed group is filled only when its list has exactly the expected size; for example,
     * zbzq with 2 or 4 entries leaves all three mid slots untouched. A null list makes size()
     * throw, which ends the method in the catch of onSuccess.
     */
    private void setCZ(HeroDetailEntity s) {
        if (s.content.zbqq.size()==1){
            BitmapHodler.setbitmap(qianqi,s.content.zbqq.get(0).imgUrl,getActivity());
            IMGclik(qianqi,s.content.zbqq.get(0).id);
        }
        if (s.content.zbzq.size()==3){
            BitmapHodler.setbitmap(midone,s.content.zbzq.get(0).imgUrl,getActivity());
            IMGclik(midone,s.content.zbzq.get(0).id);
            BitmapHodler.setbitmap(midtwo,s.content.zbzq.get(1).imgUrl,getActivity());
            IMGclik(midtwo,s.content.zbzq.get(1).id);
            BitmapHodler.setbitmap(midthree,s.content.zbzq.get(2).imgUrl,getActivity());
            IMGclik(midthree,s.content.zbzq.get(2).id);
        }
        if (s.content.zbhq.size()==6){
            BitmapHodler.setbitmap(backone,s.content.zbhq.get(0).imgUrl,getActivity());
            IMGclik(backone,s.content.zbhq.get(0).id);
            BitmapHodler.setbitmap(backtwo,s.content.zbhq.get(1).imgUrl,getActivity());
            IMGclik(backtwo,s.content.zbhq.get(1).id);
            BitmapHodler.setbitmap(backthree,s.content.zbhq.get(2).imgUrl,getActivity());
            IMGclik(backthree,s.content.zbhq.get(2).id);
            BitmapHodler.setbitmap(backfour,s.content.zbhq.get(3).imgUrl,getActivity());
            IMGclik(backfour,s.content.zbhq.get(3).id);
            BitmapHodler.setbitmap(backfive,s.content.zbhq.get(4).imgUrl,getActivity());
            IMGclik(backfive,s.content.zbhq.get(4).id);
            BitmapHodler.setbitmap(backsix,s.content.zbhq.get(5).imgUrl,getActivity());
            IMGclik(backsix,s.content.zbhq.get(5).id);
        }
        // The list blocks and both setlp rows are written only when all four lists are present, so
        // a single null list skips even the non-null ones.
        if (s.content.mwtj4!=null&&s.content.mwtj5!=null&&s.content.zblp1!=null&&s.content.zblp2!=null){
            MW(s.content.mwtj4,4);
            MW(s.content.mwtj5,5);
            MWCate(s.content.mwtj4,4);
            MWCate(s.content.mwtj5,5);
            setlp(LP1,ImagLayout1,s.content.zbmc1,s.content.zblp1);
            setlp(LP2,Imaglayout2,s.content.zbmc2,s.content.zblp2);
        }
    }

    /**
     * Fills up to three image/caption pairs: type 4 uses the MW_ views and type 5 the MW5_ views.
     * Entries past the third are ignored, and with fewer entries the remaining slots keep their
     * inflated content; size 2 fills slots 1 and 2 and leaves slot 3. Other types do nothing.
     */
    private void MW(List<HeroDetailContent.HeroDetailMW> data,int type) {
        if (type==4){
            if (data.size()==3||data.size()>3){
                BitmapHodler.setbitmap(MW_IMG1, data.get(0).imgUrl,getActivity());
                BitmapHodler.setbitmap(MW_IMG2,data.get(1).imgUrl,getActivity());
                BitmapHodler.setbitmap(MW_IMG3,data.get(2).imgUrl,getActivity());
                MW_TV1.setText(UnicodeToCHN.decodeUnicode(data.get(0).name));
                MW_TV2.setText(UnicodeToCHN.decodeUnicode(data.get(1).name));
                MW_TV3.setText(UnicodeToCHN.decodeUnicode(data.get(2).name));

            }else if (data.size()==2){
                BitmapHodler.setbitmap(MW_IMG1, data.get(0).imgUrl,getActivity());
                BitmapHodler.setbitmap(MW_IMG2,data.get(1).imgUrl,getActivity());
                MW_TV1.setText(UnicodeToCHN.decodeUnicode(data.get(0).name));
                MW_TV2.setText(UnicodeToCHN.decodeUnicode(data.get(1).name));
            }else if (data.size()==1){
                BitmapHodler.setbitmap(MW_IMG1, data.get(0).imgUrl,getActivity());
                MW_TV1.setText(UnicodeToCHN.decodeUnicode(data.get(0).name));
            }else if (data.size()==0){

            }
        }else if (type==5){
            if (data.size()==3||data.size()>3){
                BitmapHodler.setbitmap(MW5_IMG1,data.get(0).imgUrl,getActivity());
                BitmapHodler.setbitmap(MW5_IMG2, data.get(1).imgUrl,getActivity());
                BitmapHodler.setbitmap(MW5_IMG3,data.get(2).imgUrl,getActivity());
                MW5_TV1.setText(UnicodeToCHN.decodeUnicode(data.get(0).name));
                MW5_TV2.setText(UnicodeToCHN.decodeUnicode(data.get(1).name));
                MW5_TV3.setText(UnicodeToCHN.decodeUnicode(data.get(2).name));
            }else if (data.size()==2){
                BitmapHodler.setbitmap(MW5_IMG1,data.get(0).imgUrl,getActivity());
                BitmapHodler.setbitmap(MW5_IMG2, data.get(1).imgUrl,getActivity());
                MW5_TV1.setText(UnicodeToCHN.decodeUnicode(data.get(0).name));
                MW5_TV2.setText(UnicodeToCHN.decodeUnicode(data.get(1).name));
            }else if (data.size()==1){
                BitmapHodler.setbitmap(MW5_IMG1,data.get(0).imgUrl,getActivity());
                MW5_TV1.setText(UnicodeToCHN.decodeUnicode(data.get(0).name));
            }else if (data.size()==0){

            }
        }
    }

    /**
     * Writes entry 0's nested list to the first group of three, entry 1 to the second, and so on.
     * With 2 entries the third header is hidden; with 1, the second and third. Sizes 0 and above 3
     * match no branch, so nothing is written or hidden, whereas MW still shows the first three
     * entries of a longer list.
     */
    private void MWCate(List<HeroDetailContent.HeroDetailMW> data,int type) {
        if (data.size()==3){
            if (type==4){
                setMW(0,data,MWname1,MWname2,MWname3,MWValue1,MWValue2,MWValue3);
                setMW(1,data,MWname4,MWname5,MWname6,MWValue4,MWValue5,MWValue6);
                setMW(2,data,MWname7,MWname8,MWname9,MWValue7,MWValue8,MWValue9);
            }else if (type==5){
                setMW(0,data,MWname10,MWname11,MWname12,MWValue10,MWValue11,MWValue12);
                setMW(1,data,MWname13,MWname14,MWname15,MWValue13,MWValue14,MWValue15);
                setMW(2,data,MWname16,MWname17,MWname18,MWValue16,MWValue17,MWValue18);
            }

        }else if (data.size()==2) {
            if (type == 4) {
                setMW(0,data,MWname1,MWname2,MWname3,MWValue1,MWValue2,MWValue3);
                setMW(1,data,MWname4,MWname5,MWname6,MWValue4,MWValue5,MWValue6);
                SIJITV3.setVisibility(View.GONE);
            } else if (type == 5) {
                setMW(0,data,MWname10,MWname11,MWname12,MWValue10,MWValue11,MWValue12);
                setMW(1,data,MWname13,MWname14,MWname15,MWValue13,MWValue14,MWValue15);
                WUJITV3.setVisibility(View.GONE);
            }
        }else if (data.size()==1){
            if (type==4){
                setMW(0,data,MWname1,MWname2,MWname3,MWValue1,MWValue2,MWValue3);
                SIJITV3.setVisibility(View.GONE);
                SIJITV2.setVisibility(View.GONE);
            }else if (type==5){
                setMW(0,data,MWname10,MWname11,MWname12,MWValue10,MWValue11,MWValue12);
                WUJITV3.setVisibility(View.GONE);
                WUJITV2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Index i counts all children of layout1, not only ImageViews. A non-image child at position 0
     * therefore makes the first image take data.get(1). data needs an entry at every index holding
     * an ImageView, or get throws.
     */
    private void setlp(LinearLayout layout, LinearLayout layout1, String s, List<HeroDetailContent.HeroDetailPosData> data) {
        for (int i=0;i<layout.getChildCount();i++){
            if (layout.getChildAt(i) instanceof TextView){
                ((TextView)layout.getChildAt(i)).setText(UnicodeToCHN.decodeUnicode(s));
            }
        }
        for (int i=0;i<layout1.getChildCount();i++){
            if (layout1.getChildAt(i) instanceof ImageView){
                BitmapHodler.setbitmap((ImageView) layout1.getChildAt(i),data.get(i).imgUrl,getActivity());
                IMGclik(layout1.getChildAt(i),data.get(i).id);
            }
        }
    }
    /**
     * The id is captured as final, so the listener opens ToolXQActivity with the id bound at fill
     * time. A later call on the same view replaces the listener.
     */
    private void IMGclik(View v, final int id){
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), ToolXQActivity.class);
                intent.putExtra("id",id);
                startActivity(intent);
            }
        });
    }

    /**
     * Names go to tv1..tv3 and values to tv4..tv6 in matching order. The three checks exclude each
     * other, so exactly one runs for sizes 1, 2 and 3 or more, and an empty list writes nothing.
     * For example, size 2 sets tv1, tv2, tv4 and tv5 and leaves tv3 and tv6 as they were.
     */
    private void setMW(int position, List<HeroDetailContent.HeroDetailMW> data, TextView tv1, TextView tv2, TextView tv3, TextView tv4, TextView tv5, TextView tv6) {
        if (data.get(position).value.size()==3||data.get(position).value.size()>3) {
            tv1.setText(UnicodeToCHN.decodeUnicode(data.get(position).value.get(0).name));
            tv2.setText(UnicodeToCHN.decodeUnicode(data.get(position).value.get(1).name));
            tv3.setText(UnicodeToCHN.decodeUnicode(data.get(position).value.get(2).name));
            tv4.setText(UnicodeToCHN.decodeUnicode(data.get(position).value.get(0).value));
            tv5.setText(UnicodeToCHN.decodeUnicode(data.get(position).value.get(1).value));
            tv6.setText(UnicodeToCHN.decodeUnicode(data.get(position).value.get(2).value));
        }
        if (data.get(position).value.size()==2) {
            tv1.setText(UnicodeToCHN.decodeUnicode(data.get(position).value.get(0).name));
            tv2.setText(UnicodeToCHN.decodeUnicode(data.get(position).value.get(1).name));
            tv4.setText(UnicodeToCHN.decodeUnicode(data.get(position).value.get(0).value));
            tv5.setText(UnicodeToCHN.decodeUnicode(data.get(position).value.get(1).value));
        }
        if (data.get(position).value.size()==1) {
            tv1.setText(UnicodeToCHN.decodeUnicode(data.get(position).value.get(0).name));
            tv4.setText(UnicodeToCHN.decodeUnicode(data.get(position).value.get(0).value));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so each return to this fragment counts again.
        CountEvent();
    }

    /**
     * Reports one Umeng event under MyApplication.event_ID with type "CZFragment" and count "1";
     * DFFragment sends the same event with its own type value.
     */
    private void CountEvent() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "CZFragment");
        map.put("count", String.valueOf(1));
        MobclickAgent.onEvent(getActivity(), MyApplication.event_ID, map);
        Log.e("onResume", "CountEvent");
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
