/*
 * Applies the touch alpha effect to the fragment's submit view for touches on the submit id only.
 */
package net.alnetro.powerstripplus.fragment;

import android.view.MotionEvent;
import android.view.View;

import net.alnetro.powerstripplus.R;

class SubmitTouchListener implements View.OnTouchListener {

    private final RegisterDetailFragment fragment;

    SubmitTouchListener(RegisterDetailFragment registerDetailFragment) {
        fragment = registerDetailFragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view.getId() == R.id.submit) {
            fragment.applyTouchAlpha(event, fragment.submit);
        }
        // Returning false leaves the event unconsumed, so the submit click still fires.
        return false;
    }
}
