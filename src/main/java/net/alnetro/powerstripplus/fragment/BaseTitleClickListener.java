/*
 * Passes every click on the attached view to checkKeyboard, along with the clicked view itself.
 */
package net.alnetro.powerstripplus.fragment;

import android.view.View;

class BaseTitleClickListener implements View.OnClickListener {
    final BaseTitleFragment fragment;
    BaseTitleClickListener(BaseTitleFragment f) {
        fragment = f;
    }
    @Override
    public void onClick(View v) {
        fragment.checkKeyboard(v);
    }
}
