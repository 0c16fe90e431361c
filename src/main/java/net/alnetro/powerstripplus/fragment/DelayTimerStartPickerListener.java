/*
 * Handles the start time chosen in the delay timer's picker, mirroring the end picker. It
 * highlights and sets the on time and updates onTimeChanged and the save button, then clears the
 * off time text.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.widget.TimePickerPopup;

class DelayTimerStartPickerListener implements TimePickerPopup.TimeSelectListener {
    final DelayTimerSettingFragment fragment;
    DelayTimerStartPickerListener(DelayTimerSettingFragment f) {
        fragment = f;
    }
    @Override
    public void onTimeSelected(String timeStr) {
        if (timeStr != null) {
            fragment.offTimeView.setTextColor(fragment.getResources().getColor(R.color.color_9e9e9e));
            fragment.onTimeView.setTextColor(fragment.getResources().getColor(R.color.color_77bd26));
            fragment.onTimeView.setText(timeStr);
            // The save button is dimmed only when neither time string is valid; onTimeChanged is
            // set either way.
            if (!fragment.isValidTimeStr(timeStr) && !fragment.isValidTimeStr(fragment.offTimeView.getText().toString())) {
                fragment.onTimeChanged = true;
                fragment.disableRightButton();
            } else {
                fragment.onTimeChanged = true;
                fragment.enableRightButton();
            }
        }
        // This runs even for a null selection, so the off time text is always reset to
        // unsetTimeText. After a valid pick, only the on time keeps a chosen value.
        fragment.offTimeView.setText(fragment.unsetTimeText);
    }
}
