// Stand-in for XRecyclerView (com.jcodecraeer.xrecyclerview), not served by any registry; written from the
// app's callers. The style numbers the app passes (it also passes the literal 22 for BallSpinFadeLoader).
package com.jcodecraeer.xrecyclerview;

public class ProgressStyle {
    public static final int SysProgress = -1;
    public static final int BallSpinFadeLoader = 22;

    private ProgressStyle() {
    }
}
