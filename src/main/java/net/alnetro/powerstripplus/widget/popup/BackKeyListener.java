/*
 * Key listener on the action sheet's root that dismisses the sheet on the back key.
 */
package net.alnetro.powerstripplus.widget.popup;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
    final ActionSheet sheet;

    BackKeyListener(ActionSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down event is handled and consumed; the matching key-up and all other keys
        // return false and pass through.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                sheet.dismiss();
                return true;
            }
        }
        return false;
    }
}
