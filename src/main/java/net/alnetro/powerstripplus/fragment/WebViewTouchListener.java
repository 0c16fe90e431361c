/*
 * Hides the category panel when a touch starts anywhere on the attached view. It returns false so
 * the view still handles the touch.
 */
package net.alnetro.powerstripplus.fragment;

import android.view.MotionEvent;
import android.view.View;

class WebViewTouchListener implements View.OnTouchListener {
    final WebViewFragment fragment;
    WebViewTouchListener(WebViewFragment f) {
        fragment = f;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            fragment.categoryLayout.setVisibility(View.GONE);
        }
        return false;
    }
}
