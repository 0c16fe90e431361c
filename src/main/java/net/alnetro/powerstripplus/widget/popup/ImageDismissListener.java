/*
 * Click handler on the image pop-up's root view that closes the pop-up.
 */
package net.alnetro.powerstripplus.widget.popup;

import android.view.View;

class ImageDismissListener implements View.OnClickListener {
    final ImagePopup popup;

    ImageDismissListener(ImagePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
