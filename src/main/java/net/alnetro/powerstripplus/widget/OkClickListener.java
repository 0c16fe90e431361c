/*
 * Passes the picker's current time string to the popup's listener, if one is set, and then
 * dismisses the popup in either case.
 */
package net.alnetro.powerstripplus.widget;

import android.view.View;

class OkClickListener implements View.OnClickListener {
    final TimePickerPopup popup;

    OkClickListener(TimePickerPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        if (popup.timeSelectListener != null) {
            popup.timeSelectListener.onTimeSelected(popup.timePicker.getTimeStr());
        }
        popup.dismiss();
    }
}
