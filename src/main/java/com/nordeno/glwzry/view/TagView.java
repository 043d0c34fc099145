/*
 * A CompoundButton with no behaviour of its own; it holds the checked state that TagListView
 * copies from each Tag.
 */
package com.nordeno.glwzry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * One checkable word of a TagListView.
 */
public class TagView extends CompoundButton {

    public TagView(Context context) {
        super(context);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
