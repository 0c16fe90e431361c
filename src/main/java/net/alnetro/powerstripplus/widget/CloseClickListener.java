/*
 * View click callback that dismisses the TimePickerPopup it was built with, without notifying any
 * time listener.
 */
package net.alnetro.powerstripplus.widget;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final TimePickerPopup popup;

    CloseClickListener(TimePickerPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
