/*
 * A step-by-step overlay shows highlight hints on top of an activity's content frame. Build adds a
 * full-screen highlight view; optional chained setters add a next button, a last button sharing
 * the same bottom-centred spot, and a top-right close button. Entities are queued with
 * addGuidView, show displays the first, and each next tap advances one entity, swapping next for
 * last on the final one. The last or close button removes every added view and calls the dismiss
 * listener.
 */
package com.nordeno.glwzry.view;

import android.app.Activity;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordeno.glwzry.R;
import com.nordeno.glwzry.entity.DensityUtils;
import com.nordeno.glwzry.entity.GuideViewEntity;

import java.util.ArrayList;

public class GuideViewUtil implements View.OnClickListener {
    private FrameLayout rootView;
    private HighLightGuideView mGuideview;

    private ImageView mLastImg;
    private ImageView mNextImg;
    private ArrayList<GuideViewEntity> mGuideViewEntitys;

    /**
     * Index of the entity on screen; starts at 0 and only grows, through next taps.
     */
    private int mCurrPos;
    private OnDismissListener onDismissListener;
    private Activity aty;
    private View TargView;
    private TextView mFrabid;

    private GuideViewUtil(Activity aty) {
        this.rootView = (FrameLayout) aty.findViewById(android.R.id.content);
        this.mGuideview = new HighLightGuideView(aty);
        // TargView is still null at this point; setTargView passes the real target to the
        // highlight view afterwards.
        mGuideview.setTargetViews(getTargView());
        mGuideview.setTouchOutsideDismiss(true);
        mGuideview.setOnClickListener(this);
        this.mGuideViewEntitys = new ArrayList<GuideViewEntity>();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.addView(mGuideview, layoutParams);
        rootView.setOnClickListener(this);
        // Assigned last, so the image and close-button setters, which create views from aty, may
        // only be used once construction has finished.
        this.aty = aty;
    }

    public static GuideViewUtil Build(Activity aty) {
        return new GuideViewUtil(aty);
    }

    public View getTargView() {
        return TargView;
    }

    public void setTargView(View targView) {
        TargView = targView;
        if (mGuideview != null) {
            mGuideview.setTargetViews(targView);
        }
    }

    /**
     * 设置最后一条提示时显示的按钮，点击后关闭引导
     */
    public GuideViewUtil setLastImage(@DrawableRes int resid) {
        return setLastImage(resid, 16);
    }

    /**
     * Added hidden; show or the next tap makes it visible when the final entity is reached.
     */
    public GuideViewUtil setLastImage(@DrawableRes int resid, int topMagin) {
        mLastImg = getImageView(resid);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.bottomMargin = DensityUtils.dp2px(80);
        rootView.addView(mLastImg, params);
        mLastImg.setVisibility(View.GONE);
        return this;
    }

    /**
     * 设置切换到下一条提示的按钮
     */
    public GuideViewUtil setNextImage(@DrawableRes int resid) {
        mNextImg = getImageView(resid);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.bottomMargin = DensityUtils.dp2px(80);
        rootView.addView(mNextImg, params);
        return this;
    }

    /**
     * 设置关闭的按钮
     */
    public GuideViewUtil setFrabidImage() {
        // Gives a 25dp square, 4dp padding, 10dp right margin and 20dp top margin, which places
        // the button at the top right under the top edge.
        int iamgeviewwidth = DensityUtils.dp2px(aty, 25.0F);
        int iamgeviewheight = DensityUtils.dp2px(aty, 25.0F);
        mFrabid = new TextView(aty);
        mFrabid.setBackgroundResource(R.drawable.daguai_guanbi);
        int mPadding = DensityUtils.dp2px(aty, 4.0F);
        int mMargin = DensityUtils.dp2px(aty, 10.0F);
        mFrabid.setPadding(mPadding, mPadding, mPadding, mPadding);
        mFrabid.setTextColor(aty.getResources().getColor(R.color.white));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        params.width = iamgeviewwidth;
        params.height = iamgeviewheight;
        params.rightMargin = mMargin;
        params.topMargin = mMargin * 2;
        rootView.addView(mFrabid, params);
        mFrabid.setOnClickListener(this);
        mFrabid.setGravity(Gravity.CENTER);
        return this;
    }

    public GuideViewUtil addGuidView(GuideViewEntity entity) {
        try {
            // The list is created in the constructor, so the add itself needs no null check; null
            // entities are stored as given.
            this.mGuideViewEntitys.add(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public GuideViewUtil addNoHighLightGuidView(int res) {
        try {
            this.mGuideViewEntitys.add(new GuideViewEntity(res));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public GuideViewUtil setHighLightStyle(int style) {
        if (mGuideview != null)
            this.mGuideview.setHighLightStyle(style);
        return this;
    }

    private ImageView getImageView(@DrawableRes int resid) {
        ImageView img = new ImageView(aty);
        img.setImageResource(resid);
        img.setOnClickListener(this);
        return img;
    }

    /**
     * With no entities nothing is set on the highlight view. With exactly one, the last button
     * replaces next at once because no next tap can reach the end.
     */
    public void show() {
        if (null != mGuideViewEntitys && mGuideViewEntitys.size() > 0) {
            mGuideview.setEntity(mGuideViewEntitys.get(0));
        }
        if (mGuideViewEntitys.size() == 1 && mLastImg != null) {
            mLastImg.setVisibility(View.VISIBLE);
            if (mNextImg != null) {
                mNextImg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each view is nulled after removal, so a second call removes nothing more and later clicks
     * match no branch in onClick.
     */
    public void removeView() {
        if (null != mLastImg) {
            rootView.removeView(mLastImg);
            mLastImg = null;
        }
        if (null != mNextImg) {
            rootView.removeView(mNextImg);
            mNextImg = null;
        }
        if (null != mGuideview) {
            rootView.removeView(mGuideview);
            mGuideview = null;
        }
        if (null != mFrabid) {
            rootView.removeView(mFrabid);
            mFrabid = null;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mLastImg) {
            removeView();
            if (null != onDismissListener) {
                onDismissListener.onDismiss();
            }
        } else if (view == mNextImg) {
            // Example with three entities: the first tap moves to 1, and the second moves to 2,
            // which equals size minus 1, so last shows and next hides. Further taps pass the size
            // and change nothing.
            mCurrPos++;
            if (mCurrPos < mGuideViewEntitys.size()) {
                if (mCurrPos == mGuideViewEntitys.size() - 1 && mLastImg != null && mNextImg != null) {
                    mLastImg.setVisibility(View.VISIBLE);
                    mNextImg.setVisibility(View.GONE);
                }
                mGuideview.setEntity(mGuideViewEntitys.get(mCurrPos));
                // The background is cleared before invalidate so the new highlight is drawn fresh
                // and not on top of the old one.
                mGuideview.clearBg();
                mGuideview.invalidate();
            }
        } else if (view == mFrabid) {
            removeView();
            if (null != onDismissListener) {
                onDismissListener.onDismiss();
            }
        }
    }

    public GuideViewUtil setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
