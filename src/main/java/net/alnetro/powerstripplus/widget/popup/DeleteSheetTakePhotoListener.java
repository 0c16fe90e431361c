/*
 * Click handler for the take-photo row in the four-row PhotoActionSheet, reporting
 * R.id.photograph.
 */
package net.alnetro.powerstripplus.widget.popup;

import android.view.View;

import net.alnetro.powerstripplus.R;

class DeleteSheetTakePhotoListener implements View.OnClickListener {
    final PhotoActionSheet sheet;

    DeleteSheetTakePhotoListener(PhotoActionSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onClick(View v) {
        // A null listener leaves the sheet open and reports nothing.
        if (sheet.listener != null) {
            sheet.listener.onItemSelected(R.id.photograph);
            sheet.dismiss();
        }
    }
}
