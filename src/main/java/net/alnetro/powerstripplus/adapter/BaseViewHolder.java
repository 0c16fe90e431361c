/*
 * RecyclerView holder that keeps its row view and offers a typed findView lookup; it also looks up
 * a child with id container, which stays null if the layout has none.
 */
package net.alnetro.powerstripplus.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.alnetro.powerstripplus.R;

public class BaseViewHolder extends RecyclerView.ViewHolder {

	private View itemView;

	protected View container;

	public BaseViewHolder(View itemView) {
		super(itemView);
		this.itemView = itemView;

		this.container = findView(R.id.container);
	}

	protected <T extends View> T findView(int viewId) {
		// The cast to T is unchecked, so a wrong type fails only where the result is used as T.
		return itemView == null ? null : (T)itemView.findViewById(viewId);
	}

	public View getItemView() {
		return itemView;
	}
}
