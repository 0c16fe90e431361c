/*
 * Click handler on an action sheet's root that starts the sheet's dismissal.
 */
package net.alnetro.powerstripplus.widget.popup;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final ActionSheet sheet;

    DismissClickListener(ActionSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onClick(View v) {
        sheet.dismiss();
    }
}
