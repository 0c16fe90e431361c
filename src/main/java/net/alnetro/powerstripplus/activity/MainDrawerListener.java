/*
 * Animates the main content while a drawer slides. The first child of the DrawerLayout moves by
 * the drawer's width times the slide offset and shrinks toward that drawer's side, and a drawer
 * tagged LEFT also grows as it opens. Closing any drawer locks the right drawer closed.
 */
package net.alnetro.powerstripplus.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

class MainDrawerListener implements DrawerLayout.DrawerListener {
  final MainActivity activity;

  MainDrawerListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override public void onDrawerStateChanged(int i) {

  }

  @Override public void onDrawerSlide(View view, float v) {
    View mTab_content = activity.drawerLayout.getChildAt(0);
    // v runs from 0 (closed) to 1 (open). At v = 0.5, scale is 0.5, the content scale is 0.6 + 0.2
    // = 0.8 and the left drawer scale is 1 - 0.2 = 0.8; fully open gives 0.6 and 1.0.
    float scale = 1 - v;
    float rightScale = 0.6f + scale * 0.4f;
    float leftScale = 1 - 0.4f * scale;
    // Every drawer view needs a tag, because a null tag would throw here; any tag other than LEFT
    // takes the right-side branch.
    if (view.getTag().equals("LEFT")) {
      ViewHelper.setScaleX(view, leftScale);
      ViewHelper.setScaleY(view, leftScale);
      ViewHelper.setTranslationX(mTab_content, view.getMeasuredWidth() * v);
      // The pivot at the left edge and vertical middle keeps the shrunken content against the
      // drawer's edge.
      ViewHelper.setPivotX(mTab_content, 0);
      ViewHelper.setPivotY(mTab_content, mTab_content.getMeasuredHeight() / 2);
      mTab_content.invalidate();
      ViewHelper.setScaleX(mTab_content, rightScale);
      ViewHelper.setScaleY(mTab_content, rightScale);
    } else {
      ViewHelper.setTranslationX(mTab_content, -view.getMeasuredWidth() * v);
      // The pivot at the right edge mirrors the left case for a drawer that opens from the right.
      ViewHelper.setPivotX(mTab_content, mTab_content.getMeasuredWidth());
      ViewHelper.setPivotY(mTab_content, mTab_content.getMeasuredHeight() / 2);
      mTab_content.invalidate();
      ViewHelper.setScaleX(mTab_content, rightScale);
      ViewHelper.setScaleY(mTab_content, rightScale);
    }
  }

  @Override public void onDrawerOpened(View view) {

  }

  @Override public void onDrawerClosed(View view) {
    // Only the Gravity.RIGHT drawer is locked; the left drawer keeps its mode.
    activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
  }
}
