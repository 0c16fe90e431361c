/*
 * Click handler for the album row of the three-row PhotoActionSheet; it reports
 * R.id.from_photo_album and dismisses, but does nothing when no listener is set.
 */
package net.alnetro.powerstripplus.widget.popup;

import android.view.View;

import net.alnetro.powerstripplus.R;

class PhotoSheetAlbumListener implements View.OnClickListener {
    final PhotoActionSheet sheet;

    PhotoSheetAlbumListener(PhotoActionSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onClick(View v) {
        if (sheet.listener != null) {
            sheet.listener.onItemSelected(R.id.from_photo_album);
            sheet.dismiss();
        }
    }
}
