/*
 * Stand-in for the swipe-back library's SwipeBackActivity, which no registry serves: a plain
 * FragmentActivity without the swipe-to-close gesture.
 */
package me.imid.swipebacklayout.lib.app;

import android.support.v4.app.FragmentActivity;

public class SwipeBackActivity extends FragmentActivity {
}
