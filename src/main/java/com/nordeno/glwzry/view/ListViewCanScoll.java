/*
 * A ListView that measures to its full content height and does not scroll by dragging. Move events
 * are swallowed, and a tap only reaches the list when the finger lifts over the same row it
 * pressed.
 */
package com.nordeno.glwzry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ListViewCanScoll extends ListView {
	public ListViewCanScoll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewCanScoll(Context context) {
		super(context);
	}

	private int mPosition;// 记住按下位置

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measured as tall as all its rows, so that it shows whole inside a scroll container.
		int mtollHeightSize = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The shift keeps the size inside the bits MeasureSpec leaves for it after the mode.
		super.onMeasure(widthMeasureSpec, mtollHeightSize);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
			return super.dispatchTouchEvent(ev);
		case MotionEvent.ACTION_MOVE:
			// moves are consumed without being passed on
			return true;
		// Lifting over another row clears the pressed state and consumes the event, so no item
		// click fires. For example, pressing row 2 and lifting on row 3 does nothing.
		case MotionEvent.ACTION_UP:
			if (pointToPosition((int) ev.getX(), (int) ev.getY()) == mPosition) {
				return super.dispatchTouchEvent(ev);
			}
			setPressed(false);
			invalidate();
			return true;
		default:
			return super.dispatchTouchEvent(ev);
		}
	}
}
