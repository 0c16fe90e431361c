/*
 * Adapts a List to a list view: the count, items and ids come from the list, and the subclass's
 * getItemView builds each row.
 */
package net.alnetro.linkus.helper.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items; subclasses build each row in getItemView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected final Context mContext;

	protected List<T> dataList;

	public BaseListAdapter(Context context, List<T> data) {
		mContext = context;
		// A null list becomes an empty one. A given list is kept rather than copied, so the
		// caller's later changes show after notifyDataSetChanged.
		dataList = data == null ? new ArrayList<T>() : data;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public T getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when items before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent);
	}

	public abstract View getItemView(int position, View convertView, ViewGroup parent);
}
