/*
 * Receives the on time chosen in the time picker and writes it into onTimeView in the highlight
 * colour. It then recomputes onTimeChanged and whether the fragment's right button is enabled.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.widget.TimePickerPopup;

class PlanTimerFirstTextCallback implements TimePickerPopup.TimeSelectListener {

    private final PlanTimerSettingFragment fragment;

    PlanTimerFirstTextCallback(PlanTimerSettingFragment planTimerSettingFragment) {
        fragment = planTimerSettingFragment;
    }

    @Override
    public void onTimeSelected(String timeStr) {
        if (timeStr != null) {
            fragment.onTimeView.setTextColor(fragment.getResources().getColor(R.color.color_77bd26));
            fragment.onTimeView.setText(timeStr);
        } else {
            // A null selection returns early and leaves the text, the flag and the button as they
            // were.
            return;
        }
        // The button is disabled only when both the new on time and the current off time text are
        // invalid. For example, a valid on time enables it even while the off time is unset.
        if (!fragment.isValidTimeStr(timeStr) && !fragment.isValidTimeStr(fragment.offTimeView.getText().toString())) {
            fragment.onTimeChanged = false;
            fragment.disableRightButton();
        } else {
            fragment.onTimeChanged = true;
            fragment.enableRightButton();
        }
    }
}
