/*
 * Click handler for the cancel button in the four-row PhotoActionSheet; it only starts the sheet's
 * dismissal.
 */
package net.alnetro.powerstripplus.widget.popup;

import android.view.View;

class DeleteSheetCancelListener implements View.OnClickListener {
    final PhotoActionSheet sheet;

    DeleteSheetCancelListener(PhotoActionSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onClick(View v) {
        sheet.dismiss();
    }
}
