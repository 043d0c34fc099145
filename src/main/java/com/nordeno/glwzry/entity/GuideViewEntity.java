/*
 * Describes one guide tip: a drawable resource, the View it points at, horizontal and vertical
 * spacing, a style and an orientation. The five-argument constructor converts the spacing it is
 * given from dp to pixels through the application context. The setters store values unchanged, so
 * callers that use setters must pass pixels.
 */
package com.nordeno.glwzry.entity;

import android.support.annotation.DrawableRes;
import android.view.View;

import com.nordeno.glwzry.application.MyApplication;

public class GuideViewEntity {
    /**
     * Four direction values from 0 to 3. Nothing in this class checks that orientation holds one
     * of them.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int UP = 2;
    public static final int DOWN = 3;
    @DrawableRes
    private int tipBitmaps;
    private View targetViews;
    private int vSpaces;
    private int hSpaces;
    private int style;
    private int orientation;

    @Override
    public String toString() {
        return "GuideViewEntity{" +
                "tipBitmaps=" + tipBitmaps +
                ", targetViews=" + targetViews +
                ", vSpaces=" + vSpaces +
                ", hSpaces=" + hSpaces +
                ", style=" + style +
                ", orientation=" + orientation +
                '}';
    }

    /**
     * hSpaces comes before vSpaces in the parameters, although the fields are declared the other
     * way round. orientation is not a parameter, so it keeps 0, the same value as LEFT, until
     * setOrientation runs.
     */
    public GuideViewEntity(int tipBitmaps, View targetViews, int hSpaces, int vSpaces, int style) {
        this.tipBitmaps = tipBitmaps;
        this.targetViews = targetViews;
        this.vSpaces = DensityUtils.dp2px(MyApplication.getAppContext(),vSpaces);
        this.hSpaces = DensityUtils.dp2px(MyApplication.getAppContext(),hSpaces);
        this.style = style;
    }

    /**
     * Sets only the drawable. The target View stays null, and spacing, style and orientation all
     * stay 0.
     */
    public GuideViewEntity(int tipBitmaps) {
        this.tipBitmaps = tipBitmaps;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getTipBitmaps() {
        return tipBitmaps;
    }

    public void setTipBitmaps(int tipBitmaps) {
        this.tipBitmaps = tipBitmaps;
    }

    public View getTargetViews() {
        return targetViews;
    }

    public void setTargetViews(View targetViews) {
        this.targetViews = targetViews;
    }

    public int getvSpaces() {
        return vSpaces;
    }

    /**
     * Stores the value as given with no dp conversion, unlike the five-argument constructor.
     */
    public void setvSpaces(int vSpaces) {
        this.vSpaces = vSpaces;
    }

    public int gethSpaces() {
        return hSpaces;
    }

    public void sethSpaces(int hSpaces) {
        this.hSpaces = hSpaces;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
