/*
 * Handles the end time chosen in the delay timer's picker. It highlights the off time, writes the
 * chosen text and updates offTimeChanged and the save button, then clears the on time text.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.widget.TimePickerPopup;

class DelayTimerEndPickerListener implements TimePickerPopup.TimeSelectListener {
    final DelayTimerSettingFragment fragment;
    DelayTimerEndPickerListener(DelayTimerSettingFragment f) {
        fragment = f;
    }
    @Override
    public void onTimeSelected(String timeStr) {
        if (timeStr != null) {
            // The colours swap so that the off time reads as the active field and the on time as
            // the inactive one.
            fragment.onTimeView.setTextColor(fragment.getResources().getColor(R.color.color_9e9e9e));
            fragment.offTimeView.setTextColor(fragment.getResources().getColor(R.color.color_77bd26));
            fragment.offTimeView.setText(timeStr);
            // With neither time valid the save button is dimmed and offTimeChanged is false, unlike the start picker.
            if (!fragment.isValidTimeStr(timeStr) && !fragment.isValidTimeStr(fragment.onTimeView.getText().toString())) {
                fragment.offTimeChanged = false;
                fragment.disableRightButton();
            } else {
                fragment.offTimeChanged = true;
                fragment.enableRightButton();
            }
        }
        // This sits outside the null check, so a null selection still replaces the on time text
        // with unsetTimeText.
        fragment.onTimeView.setText(fragment.unsetTimeText);
    }
}
