/*
 * Click handler for the take-photo row of the three-row PhotoActionSheet; it reports
 * R.id.photograph and dismisses only when a listener is set.
 */
package net.alnetro.powerstripplus.widget.popup;

import android.view.View;

import net.alnetro.powerstripplus.R;

class PhotoSheetTakePhotoListener implements View.OnClickListener {
    final PhotoActionSheet sheet;

    PhotoSheetTakePhotoListener(PhotoActionSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onClick(View v) {
        if (sheet.listener != null) {
            sheet.listener.onItemSelected(R.id.photograph);
            sheet.dismiss();
        }
    }
}
