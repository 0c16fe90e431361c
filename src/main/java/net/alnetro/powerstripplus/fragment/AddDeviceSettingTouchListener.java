/*
 * Forwards touch events on the tv_setting view to the fragment's updateAlpha, along with its
 * settingView. Touches on any other view do nothing.
 */
package net.alnetro.powerstripplus.fragment;

import android.view.MotionEvent;
import android.view.View;

import net.alnetro.powerstripplus.R;

class AddDeviceSettingTouchListener implements View.OnTouchListener {

    private final AddDeviceFragment fragment;

    AddDeviceSettingTouchListener(AddDeviceFragment addDeviceFragment) {
        fragment = addDeviceFragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view.getId() == R.id.tv_setting) {
            fragment.updateAlpha(event, fragment.settingView);
        }
        // Returning false leaves the event unconsumed, so click handling on the view still runs.
        return false;
    }
}
