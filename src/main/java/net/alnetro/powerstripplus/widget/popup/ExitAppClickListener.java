/*
 * Click handler for the exit button in CancelActionSheet; it asks the application to exit and does
 * not dismiss the sheet itself.
 */
package net.alnetro.powerstripplus.widget.popup;

import android.view.View;

import net.alnetro.powerstripplus.MyApplication;

class ExitAppClickListener implements View.OnClickListener {
    final CancelActionSheet sheet;

    ExitAppClickListener(CancelActionSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onClick(View v) {
        MyApplication.getInstance().exitApp();
    }
}
