/*
 * The Builder fills the fields directly, and build() returns the same unshown view. The caller
 * must still call show(), which adds the overlay to the activity's decor view. On layout, the
 * custom view is placed just outside the hole on the chosen side and clamped into the overlay.
 * Each draw recomputes the target's position, so the hole follows the target.
 */
package com.nordeno.glwzry.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A first-run guide overlay: dims the whole window except a hole (circle or rectangle) around a
 * target view, and places a custom view beside the hole. A tap anywhere calls the click callback
 * (or hides the overlay when none is set).
 */
public class GuideView extends FrameLayout {

    public enum Direction {
        LEFT, TOP, RIGHT, BOTTOM
    }

    public enum MyShape {
        CIRCULAR, RECTANGULAR
    }

    public interface OnClickCallback {
        void onClickedGuideView();
    }

    private View targetView;
    private View customGuideView;
    private int radius;
    private Direction direction = Direction.TOP;
    private MyShape shape = MyShape.CIRCULAR;
    /**
     * The default is a translucent black, in ARGB form.
     */
    private int bgColor = 0xb3000000;
    private OnClickCallback onClickCallback;
    private int offsetX, offsetY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int[] location = new int[2];
    private final int[] own = new int[2];

    public GuideView(Context context) {
        super(context);
        // FrameLayout skips onDraw unless this flag is cleared. Without it the dim layer and hole
        // would never be drawn.
        setWillNotDraw(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickCallback != null) {
                    onClickCallback.onClickedGuideView();
                } else {
                    hide();
                }
            }
        });
    }

    public void show() {
        // Showing twice is ignored while the overlay is attached.
        if (getParent() != null) {
            return;
        }
        if (customGuideView != null && customGuideView.getParent() == null) {
            addView(customGuideView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        // The context must be an Activity. Attaching to the decor view makes the overlay cover the
        // whole window, above the content.
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    /** The target's centre, relative to this view. */
    private float[] targetCenter() {
        // Both positions are in window coordinates, so subtracting gives coordinates local to this
        // view. A target at (100, 300) of size 80x40, with the overlay at (0, 0), has its centre
        // at (140, 320).
        targetView.getLocationInWindow(location);
        getLocationInWindow(own);
        float cx = location[0] - own[0] + targetView.getWidth() / 2f;
        float cy = location[1] - own[1] + targetView.getHeight() / 2f;
        return new float[]{cx, cy};
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Positions the guide only when it is this overlay's own child, which happens once show()
        // has added it.
        if (targetView == null || customGuideView == null || customGuideView.getParent() != this) {
            return;
        }
        float[] c = targetCenter();
        int w = customGuideView.getMeasuredWidth();
        int h = customGuideView.getMeasuredHeight();
        int x, y;
        // The guide sits against the hole's edge by radius, even when the shape is rectangular.
        // For TOP, with centre y 320, radius 50 and a guide 60px tall, y is 210, so the guide ends
        // where the circle begins.
        switch (direction) {
            case LEFT:
                x = (int) (c[0] - radius - w);
                y = (int) (c[1] - h / 2f);
                break;
            case RIGHT:
                x = (int) (c[0] + radius);
                y = (int) (c[1] - h / 2f);
                break;
            case BOTTOM:
                x = (int) (c[0] - w / 2f);
                y = (int) (c[1] + radius);
                break;
            case TOP:
            default:
                x = (int) (c[0] - w / 2f);
                y = (int) (c[1] - radius - h);
                break;
        }
        // The offset is applied before clamping, which keeps the guide inside the overlay. A guide
        // wider than the overlay is pinned to x = 0.
        x = Math.max(0, Math.min(x + offsetX, getWidth() - w));
        y = Math.max(0, Math.min(y + offsetY, getHeight() - h));
        customGuideView.layout(x, y, x + w, y + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // Under EVEN_ODD the hole lies inside two shapes, so it is left unfilled. Everything else
        // is covered once and gets dimmed.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (targetView != null) {
            float[] c = targetCenter();
            if (shape == MyShape.RECTANGULAR) {
                // A rectangular hole uses the target's own bounds and ignores radius.
                path.addRect(new RectF(c[0] - targetView.getWidth() / 2f, c[1] - targetView.getHeight() / 2f,
                        c[0] + targetView.getWidth() / 2f, c[1] + targetView.getHeight() / 2f), Path.Direction.CW);
            } else {
                // With the default radius of 0, the circle is empty and no hole shows.
                path.addCircle(c[0], c[1], radius, Path.Direction.CW);
            }
        }
        paint.setColor(bgColor);
        canvas.drawPath(path, paint);
    }

    public static class Builder {
        private final GuideView guideView;

        private Builder(Context context) {
            guideView = new GuideView(context);
        }

        public static Builder newInstance(Context context) {
            return new Builder(context);
        }

        public Builder setTargetView(View target) {
            guideView.targetView = target;
            return this;
        }

        public Builder setCustomGuideView(View view) {
            guideView.customGuideView = view;
            return this;
        }

        public Builder setRadius(int radius) {
            guideView.radius = radius;
            return this;
        }

        public Builder setDirction(Direction direction) {
            guideView.direction = direction;
            return this;
        }

        public Builder setShape(MyShape shape) {
            guideView.shape = shape;
            return this;
        }

        public Builder setBgColor(int color) {
            guideView.bgColor = color;
            return this;
        }

        public Builder setOnclickListener(OnClickCallback callback) {
            guideView.onClickCallback = callback;
            return this;
        }

        public Builder setOffset(int x, int y) {
            guideView.offsetX = x;
            guideView.offsetY = y;
            return this;
        }

        public GuideView build() {
            return guideView;
        }
    }
}
