/*
 * Sends every click on the attached view to popOrFinish on the timer fragment, whichever view was
 * clicked.
 */
package net.alnetro.powerstripplus.fragment;

import android.view.View;

class TimerBaseClickListener implements View.OnClickListener {
    final TimerBaseFragment fragment;
    TimerBaseClickListener(TimerBaseFragment f) {
        fragment = f;
    }
    @Override
    public void onClick(View v) {
        fragment.popOrFinish();
    }
}
