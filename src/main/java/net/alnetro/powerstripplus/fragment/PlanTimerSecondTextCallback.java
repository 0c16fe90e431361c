/*
 * Receives the off time chosen in the time picker and writes it into offTimeView in the highlight
 * colour. It then recomputes offTimeChanged and the right button's enabled state.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.widget.TimePickerPopup;

class PlanTimerSecondTextCallback implements TimePickerPopup.TimeSelectListener {

    private final PlanTimerSettingFragment fragment;

    PlanTimerSecondTextCallback(PlanTimerSettingFragment planTimerSettingFragment) {
        fragment = planTimerSettingFragment;
    }

    @Override
    public void onTimeSelected(String timeStr) {
        if (timeStr != null) {
            fragment.offTimeView.setTextColor(fragment.getResources().getColor(R.color.color_77bd26));
            fragment.offTimeView.setText(timeStr);
        } else {
            // A null selection returns early and leaves the text, the flag and the button as they
            // were.
            return;
        }
        // The button is disabled only if both the new off time and the current on time text fail
        // isValidTimeStr. One valid time is enough to enable it.
        if (!fragment.isValidTimeStr(timeStr) && !fragment.isValidTimeStr(fragment.onTimeView.getText().toString())) {
            fragment.offTimeChanged = false;
            fragment.disableRightButton();
        } else {
            fragment.offTimeChanged = true;
            fragment.enableRightButton();
        }
    }
}
