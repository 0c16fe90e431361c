/*
 * Forwards a row click to the owner's item click listener with the position stored in the row's
 * tag; nothing happens when no listener is set or the tag is not an Integer.
 */
package net.alnetro.powerstripplus.adapter;

import android.view.View;

class ItemClickForwarder implements View.OnClickListener {
    final BaseRecyclerAdapter owner;
    ItemClickForwarder(BaseRecyclerAdapter owner){
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        if (owner.itemClickListener != null && v.getTag() instanceof Integer) {
            owner.itemClickListener.onItemClick((Integer) v.getTag());
        }
    }
}
