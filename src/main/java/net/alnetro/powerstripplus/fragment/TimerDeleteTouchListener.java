/*
 * Applies the fragment's touch alpha to deleteView while the delete timer icon is touched, and
 * ignores other ids. It returns false so the touch is not consumed and click handling still
 * receives it.
 */
package net.alnetro.powerstripplus.fragment;

import android.view.MotionEvent;
import android.view.View;

import net.alnetro.powerstripplus.R;

class TimerDeleteTouchListener implements View.OnTouchListener {
    final TimerBaseFragment fragment;
    TimerDeleteTouchListener(TimerBaseFragment f) {
        fragment = f;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.iv_del_timer:
                fragment.applyTouchAlpha(event, fragment.deleteView);
                break;
        }
        return false;
    }
}
