/*
 * Routes a click on the view it is attached to into the action sheet's dismiss, which starts the
 * slide-out.
 */
package net.alnetro.linkus.helper.view.popup;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final ActionSheet actionSheet;

    DismissClickListener(ActionSheet actionSheet) {
        this.actionSheet = actionSheet;
    }

    @Override
    public void onClick(View view) {
        this.actionSheet.dismiss();
    }
}
