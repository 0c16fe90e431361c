/*
 * Item click handler for the resolution list.
 */
package net.alnetro.powerstripplus.widget.popup;

import android.view.View;
import android.widget.AdapterView;

class ResolutionItemClickListener implements AdapterView.OnItemClickListener {
    final ResolutionPopup outerPopup;

    ResolutionItemClickListener(ResolutionPopup outerPopup) {
        this.outerPopup = outerPopup;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position becomes the resolution index, so the list order must match the
        // cases in applySettings; the task starts before the popup closes.
        outerPopup.new SetResolutionTask(outerPopup.activity, position).start();
        outerPopup.dismiss();
    }
}
