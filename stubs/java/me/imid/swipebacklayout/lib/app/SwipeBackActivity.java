// Stand-in for SwipeBackLayout (me.imid.swipebacklayout), not served by any registry; written from the
// app's callers. The app only extends SwipeBackActivity and calls inherited AppCompatActivity methods
// (getSupportFragmentManager, the v7 AlertDialog under the AppCompat theme); no swipe-back member is called.
package me.imid.swipebacklayout.lib.app;

import android.support.v7.app.AppCompatActivity;

public class SwipeBackActivity extends AppCompatActivity {
}
