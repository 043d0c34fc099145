/*
 * Shows one hero's skill section. Once the host activity exists it injects the annotated views,
 * then posts a detail request carrying the hero id from the activity's intent and type 2. On
 * success the JSON is parsed with Gson into HeroDetailEntity. setJN fills the top skill row and
 * setBottomData fills the lower images and text. The skill list is then kept in YXJN so that
 * tapping an icon highlights it and shows that skill's text. Every resume also reports a Umeng
 * analytics event.
 */
package com.nordeno.glwzry.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordeno.glwzry.R;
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

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class JNFragment extends Fragment implements View.OnClickListener {
    /**
     * Label prefixes placed before the cooldown and cost values shown in LQ and XH, both in setJN
     * and in onClick.
     */
    private static final String LQSTR = "冷却值： ";
    private static final String XHSTR = "消耗值： ";
    @ViewInject(R.id.xiaohao)
    private TextView XH;
    @ViewInject(R.id.lengque)
    private TextView LQ;

    @ViewInject(R.id.jineng_itro)
    private TextView INTRO;

    /**
     * Skill icons in list order: index 0 to Q, 1 to W, 2 to E, 3 to R and 4 to t.
     */
    @ViewInject(R.id.skill_q)
    private CircleImageView Skill_Q;
    @ViewInject(R.id.skill_w)
    private CircleImageView Skill_W;
    @ViewInject(R.id.skill_e)
    private CircleImageView Skill_E;
    @ViewInject(R.id.skill_r)
    private CircleImageView Skill_R;
    @ViewInject(R.id.skill_t)
    private CircleImageView Skill_t;

    /**
     * Name labels under the icons, matched to the same list indexes as the icons.
     */
    @ViewInject(R.id.skill_qtv)
    private TextView Skill_QTV;
    @ViewInject(R.id.skill_wtv)
    private TextView Skill_WTV;
    @ViewInject(R.id.skill_etv)
    private TextView Skill_ETV;
    @ViewInject(R.id.skill_rtv)
    private TextView Skill_RTV;
    @ViewInject(R.id.skill_ttv)
    private TextView Skill_tTV;

    /**
     * Highlight backgrounds for the icons; every onClick branch makes exactly one of them VISIBLE
     * and the rest GONE.
     */
    @ViewInject(R.id.skill_qbg)
    private LinearLayout Skill_QBG;
    @ViewInject(R.id.skill_wbg)
    private LinearLayout Skill_WBG;
    @ViewInject(R.id.skill_ebg)
    private LinearLayout Skill_EBG;
    @ViewInject(R.id.skill_rbg)
    private LinearLayout Skill_RBG;
    @ViewInject(R.id.skill_tbg)
    private LinearLayout Skill_TBG;

    /**
     * Filled by setBottomData from the jnzs, jnfs and jnzh fields.
     */
    @ViewInject(R.id.skill_m)
    private CircleImageView Skill_M;
    @ViewInject(R.id.skill_f)
    private CircleImageView Skill_F;
    @ViewInject(R.id.skill_z)
    private CircleImageView Skill_Z;

    /**
     * Filled by setBottomData from jnlz1, jnlz2 and jnlz3; the text under them comes from jnlz.
     */
    @ViewInject(R.id.skill_one)
    private CircleImageView LZone;
    @ViewInject(R.id.skill_two)
    private CircleImageView LZtwo;
    @ViewInject(R.id.skill_four)
    private CircleImageView LZfour;
    @ViewInject(R.id.skill_detail)
    private TextView detail;

    private int ID;
    private int Ding;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view to the
        // container.
        return
                inflater.inflate(R.layout.skillintroduction, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run after onCreateView so getView() is non-null; until this call every @ViewInject
        // field is null, which is why the request is only started afterwards.
        ViewUtils.inject(this, getView());

        // The response fills both the skill row and the bottom section.
        getData(2);

    }

    private void getData(int Type) {
        HashMap<String, String> paramsmap = new HashMap<>();
        // If the intent has no "ID" extra, the request is sent with id "0"; appending "" turns the
        // int into the string the params map needs.
        paramsmap.put("id", getActivity().getIntent().getIntExtra("ID", 0) + "");//英雄ID
        paramsmap.put("type", Type + "");
        // The URL comes from ApiUtil.getapi and the headers from ApiUtil.initAPIHeader. The call
        // is queued asynchronously, so the views stay as inflated until onSuccess runs.
        MyApplication.getOkhttp().post()
                .url(ApiUtil.getapi("/find/data/detail", getActivity()))
                .headers(ApiUtil.initAPIHeader(getActivity()))
                .params(paramsmap)
                .enqueue(new JsonResponseHandler() {
                    // Nothing is done on failure, so the views keep their layout defaults and YXJN
                    // stays null.
                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // Any exception from parsing or filling views is caught here. Order
                        // matters: if setJN or setBottomData throws, YXJN is never assigned, and
                        // later taps on icons only switch the highlight.
                        try {
                            Log.e("JNHEROID", response.toString());
                            // The JSONObject is turned back into text so that Gson can map its
                            // fields by name onto HeroDetailEntity.
                            HeroDetailEntity jsonobj = new Gson().fromJson(response.toString(), HeroDetailEntity.class);
                            Ding = jsonobj.content.dingId;
                            setJN(jsonobj);
                            setBottomData(jsonobj);
                            YXJN = jsonobj.content.jnyx;
                            ID = jsonobj.content.id;
                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Branches only on list sizes 4, 3 and 5; a null result or any other size leaves the views
     * untouched. Only icons that receive data get a click listener, so onClick never asks YXJN for
     * an index past its size. For example, with 3 skills Skill_R and Skill_t get no listener and
     * get(3) is never reached. In every branch the detail texts start with entry 0. A null content
     * throws NullPointerException, which is caught in onSuccess.
     */
    public void setJN(HeroDetailEntity result) {
        if (result != null && result.content.jnyx.size() == 4) {
            BitmapHodler.setbitmap(Skill_Q, result.content.jnyx.get(0).imgUrl, getActivity());
            BitmapHodler.setbitmap(Skill_W, result.content.jnyx.get(1).imgUrl, getActivity());
            BitmapHodler.setbitmap(Skill_E, result.content.jnyx.get(2).imgUrl, getActivity());
            BitmapHodler.setbitmap(Skill_R, result.content.jnyx.get(3).imgUrl, getActivity());
            Skill_Q.setOnClickListener(this);
            Skill_W.setOnClickListener(this);
            Skill_E.setOnClickListener(this);
            Skill_R.setOnClickListener(this);

            Skill_QTV.setText(UnicodeToCHN.decodeUnicode(result.content.jnyx.get(0).name));
            Skill_WTV.setText(UnicodeToCHN.decodeUnicode(result.content.jnyx.get(1).name));
            Skill_ETV.setText(UnicodeToCHN.decodeUnicode(result.content.jnyx.get(2).name));
            Skill_RTV.setText(UnicodeToCHN.decodeUnicode(result.content.jnyx.get(3).name));
            LQ.setText(LQSTR + UnicodeToCHN.decodeUnicode(result.content.jnyx.get(0).sxjb));
            XH.setText(XHSTR + UnicodeToCHN.decodeUnicode(result.content.jnyx.get(0).sxdj));
            INTRO.setText(UnicodeToCHN.decodeUnicode(result.content.jnyx.get(0).value));
        } else if (result != null && result.content.jnyx.size() == 3) {
            BitmapHodler.setbitmap(Skill_Q, result.content.jnyx.get(0).imgUrl, getActivity());
            BitmapHodler.setbitmap(Skill_W, result.content.jnyx.get(1).imgUrl, getActivity());
            BitmapHodler.setbitmap(Skill_E, result.content.jnyx.get(2).imgUrl, getActivity());
            Skill_Q.setOnClickListener(this);
            Skill_W.setOnClickListener(this);
            Skill_E.setOnClickListener(this);
            Skill_QTV.setText(UnicodeToCHN.decodeUnicode(result.content.jnyx.get(0).name));
            Skill_WTV.setText(UnicodeToCHN.decodeUnicode(result.content.jnyx.get(1).name));
            Skill_ETV.setText(UnicodeToCHN.decodeUnicode(result.content.jnyx.get(2).name));
            LQ.setText(LQSTR + UnicodeToCHN.decodeUnicode(result.content.jnyx.get(0).sxjb));
            XH.setText(XHSTR + UnicodeToCHN.decodeUnicode(result.content.jnyx.get(0).sxdj));
            INTRO.setText(UnicodeToCHN.decodeUnicode(result.content.jnyx.get(0).value));
        } else if (result != null && result.content.jnyx.size() == 5) {
            BitmapHodler.setbitmap(Skill_Q, result.content.jnyx.get(0).imgUrl, getActivity());
            BitmapHodler.setbitmap(Skill_W, result.content.jnyx.get(1).imgUrl, getActivity());
            BitmapHodler.setbitmap(Skill_E, result.content.jnyx.get(2).imgUrl, getActivity());
            BitmapHodler.setbitmap(Skill_R, result.content.jnyx.get(3).imgUrl, getActivity());
            BitmapHodler.setbitmap(Skill_t, result.content.jnyx.get(4).imgUrl, getActivity());
            Skill_Q.setOnClickListener(this);
            Skill_W.setOnClickListener(this);
            Skill_E.setOnClickListener(this);
            Skill_R.setOnClickListener(this);
            Skill_t.setOnClickListener(this);

            Skill_QTV.setText(UnicodeToCHN.decodeUnicode(result.content.jnyx.get(0).name));
            Skill_WTV.setText(UnicodeToCHN.decodeUnicode(result.content.jnyx.get(1).name));
            Skill_ETV.setText(UnicodeToCHN.decodeUnicode(result.content.jnyx.get(2).name));
            Skill_RTV.setText(UnicodeToCHN.decodeUnicode(result.content.jnyx.get(3).name));
            Skill_tTV.setText(UnicodeToCHN.decodeUnicode(result.content.jnyx.get(4).name));

            LQ.setText(LQSTR + UnicodeToCHN.decodeUnicode(result.content.jnyx.get(0).sxjb));
            XH.setText(XHSTR + UnicodeToCHN.decodeUnicode(result.content.jnyx.get(0).sxdj));
            INTRO.setText(UnicodeToCHN.decodeUnicode(result.content.jnyx.get(0).value));
        }
    }

    /**
     * No null checks here; a missing content makes this throw into the catch in onSuccess, after
     * setJN has already run.
     */
    private void setBottomData(HeroDetailEntity result) {

        BitmapHodler.setbitmap(Skill_M, result.content.jnzs, getActivity());
        BitmapHodler.setbitmap(Skill_F, result.content.jnfs, getActivity());
        BitmapHodler.setbitmap(Skill_Z, result.content.jnzh, getActivity());

        BitmapHodler.setbitmap(LZone, result.content.jnlz1, getActivity());
        BitmapHodler.setbitmap(LZtwo, result.content.jnlz2, getActivity());
        BitmapHodler.setbitmap(LZfour, result.content.jnlz3, getActivity());

        detail.setText(UnicodeToCHN.decodeUnicode(result.content.jnlz));
    }

    /**
     * Skill list from the last successful response. It is null before that, and onClick reads
     * indexes 0 to 4 from it.
     */
    List<HeroDetailContent.HeroDetailPosData> YXJN;

    /**
     * Matches the clicked view by reference against the five icons. For example, tapping Skill_E
     * makes Skill_EBG visible, hides the other four, and loads INTRO, LQ and XH from YXJN.get(2).
     * Any other view falls through with no effect.
     */
    @Override
    public void onClick(View view) {

        if (view == Skill_Q) {
            Skill_QBG.setVisibility(View.VISIBLE);
            Skill_WBG.setVisibility(View.GONE);
            Skill_EBG.setVisibility(View.GONE);
            Skill_RBG.setVisibility(View.GONE);
            Skill_TBG.setVisibility(View.GONE);
            // Null until a response has been parsed, so early taps only move the highlight.
            if (YXJN != null) {
                INTRO.setText(UnicodeToCHN.decodeUnicode(YXJN.get(0).value));
                LQ.setText(LQSTR + UnicodeToCHN.decodeUnicode(YXJN.get(0).sxjb));
                XH.setText(XHSTR + UnicodeToCHN.decodeUnicode(YXJN.get(0).sxdj));
            }
            return;
        }
        if (view == Skill_W) {
            Skill_QBG.setVisibility(View.GONE);
            Skill_WBG.setVisibility(View.VISIBLE);
            Skill_EBG.setVisibility(View.GONE);
            Skill_TBG.setVisibility(View.GONE);
            Skill_RBG.setVisibility(View.GONE);
            if (YXJN != null) {
                INTRO.setText(UnicodeToCHN.decodeUnicode(YXJN.get(1).value));
                LQ.setText(LQSTR + UnicodeToCHN.decodeUnicode(YXJN.get(1).sxjb));
                XH.setText(XHSTR + UnicodeToCHN.decodeUnicode(YXJN.get(1).sxdj));
            }
            return;
        }
        if (view == Skill_E) {

            Skill_QBG.setVisibility(View.GONE);
            Skill_WBG.setVisibility(View.GONE);
            Skill_EBG.setVisibility(View.VISIBLE);
            Skill_RBG.setVisibility(View.GONE);
            Skill_TBG.setVisibility(View.GONE);
            if (YXJN != null) {
                INTRO.setText(UnicodeToCHN.decodeUnicode(YXJN.get(2).value));
                LQ.setText(LQSTR + UnicodeToCHN.decodeUnicode(YXJN.get(2).sxjb));
                XH.setText(XHSTR + UnicodeToCHN.decodeUnicode(YXJN.get(2).sxdj));
            }
            return;
        }
        if (view == Skill_R) {
            Skill_QBG.setVisibility(View.GONE);
            Skill_WBG.setVisibility(View.GONE);
            Skill_EBG.setVisibility(View.GONE);
            Skill_RBG.setVisibility(View.VISIBLE);
            Skill_TBG.setVisibility(View.GONE);
            if (YXJN != null) {
                INTRO.setText(UnicodeToCHN.decodeUnicode(YXJN.get(3).value));
                LQ.setText(LQSTR + UnicodeToCHN.decodeUnicode(YXJN.get(3).sxjb));
                XH.setText(XHSTR + UnicodeToCHN.decodeUnicode(YXJN.get(3).sxdj));
            }
            return;
        }
        if (view == Skill_t) {
            Skill_QBG.setVisibility(View.GONE);
            Skill_WBG.setVisibility(View.GONE);
            Skill_EBG.setVisibility(View.GONE);
            Skill_RBG.setVisibility(View.GONE);
            Skill_TBG.setVisibility(View.VISIBLE);
            if (YXJN != null) {
                INTRO.setText(UnicodeToCHN.decodeUnicode(YXJN.get(4).value));
                LQ.setText(LQSTR + UnicodeToCHN.decodeUnicode(YXJN.get(4).sxjb));
                XH.setText(XHSTR + UnicodeToCHN.decodeUnicode(YXJN.get(4).sxdj));
            }
            return;
        }
    }

    @Override
    public void onResume() {
        // The event is counted on every resume, including each return from the background, not
        // only on first display.
        super.onResume();
        CountEvent();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Sends one Umeng event under MyApplication.event_ID with type "JNFragment" and count "1",
     * then logs the call.
     */
    private void CountEvent() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "JNFragment");
        map.put("count", String.valueOf(1));
        MobclickAgent.onEvent(getActivity(), MyApplication.event_ID, map);
        Log.e("onResume", "CountEvent");
    }
}
