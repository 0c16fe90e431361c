/*
 * Click handler for the delete row of PhotoActionSheet; it reports R.id.del_btn as the item id.
 */
package net.alnetro.powerstripplus.widget.popup;

import android.view.View;

import net.alnetro.powerstripplus.R;

class DeleteListener implements View.OnClickListener {
    final PhotoActionSheet sheet;

    DeleteListener(PhotoActionSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onClick(View v) {
        // With no listener the click is ignored and the sheet stays open.
        if (sheet.listener != null) {
            sheet.listener.onItemSelected(R.id.del_btn);
            sheet.dismiss();
        }
    }
}
