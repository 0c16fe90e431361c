/*
 * Click handler for the album row in the four-row PhotoActionSheet, reporting
 * R.id.from_photo_album to the sheet's listener.
 */
package net.alnetro.powerstripplus.widget.popup;

import android.view.View;

import net.alnetro.powerstripplus.R;

class DeleteSheetAlbumListener implements View.OnClickListener {
    final PhotoActionSheet sheet;

    DeleteSheetAlbumListener(PhotoActionSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onClick(View v) {
        // The sheet is dismissed only when a listener exists.
        if (sheet.listener != null) {
            sheet.listener.onItemSelected(R.id.from_photo_album);
            sheet.dismiss();
        }
    }
}
