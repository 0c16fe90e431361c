package net.alnetro.linkus.helper.view;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds a row's child views once and keeps them in the row's tag.
 */
public final class ViewHolderHelper {

	private ViewHolderHelper() {
	}

	@SuppressWarnings("unchecked")
	public static View get(View row, int id) {
		// The cache takes over the row's tag. Any other object set as the tag makes this cast
		// fail.
		SparseArray<View> views = (SparseArray<View>) row.getTag();
		if (views == null) {
			views = new SparseArray<View>();
			row.setTag(views);
		}
		View child = views.get(id);
		if (child == null) {
			child = row.findViewById(id);
			// A view that is not found is cached as null and looked up again on the next call.
			views.put(id, child);
		}
		return child;
	}
}
