/*
 * Click handler for the cancel button of the three-row PhotoActionSheet; it only starts dismissal.
 */
package net.alnetro.powerstripplus.widget.popup;

import android.view.View;

class PhotoSheetCancelListener implements View.OnClickListener {
    final PhotoActionSheet sheet;

    PhotoSheetCancelListener(PhotoActionSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onClick(View v) {
        sheet.dismiss();
    }
}
