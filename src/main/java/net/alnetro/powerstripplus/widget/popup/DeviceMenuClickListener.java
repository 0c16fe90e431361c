/*
 * Shared click handler for DeviceMenu buttons; it reports the clicked view's id to the callback,
 * if any, and always closes the menu.
 */
package net.alnetro.powerstripplus.widget.popup;

import android.view.View;

class DeviceMenuClickListener implements View.OnClickListener {
    final DeviceMenu menu;

    DeviceMenuClickListener(DeviceMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        if (menu.callback != null){
            menu.callback.onItemSelected(v.getId());
        }
        menu.dismiss();
    }
}
