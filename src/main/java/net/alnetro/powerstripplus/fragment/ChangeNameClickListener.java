/*
 * Passes the current text of the fragment's nameEdit field to fragment.saveName whenever the
 * superclass calls onThrottledClick.
 */
package net.alnetro.powerstripplus.fragment;

import android.view.View;

import net.alnetro.powerstripplus.widget.ThrottledClickListener;

class ChangeNameClickListener extends ThrottledClickListener {

    final DeviceInfoChangeNameFragment fragment;

    ChangeNameClickListener(DeviceInfoChangeNameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onThrottledClick(View view) {
        fragment.saveName(fragment.nameEdit.getText().toString());
    }

}
