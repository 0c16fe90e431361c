/*
 * Key listener for CancelActionSheet that dismisses it on back or menu key-down and consumes those
 * events.
 */
package net.alnetro.powerstripplus.widget.popup;

import android.view.KeyEvent;
import android.view.View;

class CancelBackKeyListener implements View.OnKeyListener {
    final CancelActionSheet sheet;

    CancelBackKeyListener(CancelActionSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Key-up events fall through with false, so each press dismisses once.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_MENU
                    || keyCode == KeyEvent.KEYCODE_BACK) {
                sheet.dismiss();
                return true;
            }
        }
        return false;
    }
}
