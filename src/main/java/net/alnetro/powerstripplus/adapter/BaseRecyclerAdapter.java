/*
 * Base RecyclerView adapter over a raw list: subclasses supply the layouts, holders and item
 * binding, while this class inflates rows, tags each row with its position and sends row clicks
 * through ItemClickForwarder to a single OnItemClickListener.
 */
package net.alnetro.powerstripplus.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter {

	/**
	 * Starts empty but can become null through the constructor or setItems; the count and lookups
	 * treat null as no items.
	 */
	protected List items = new ArrayList();

	OnItemClickListener itemClickListener;

	public BaseRecyclerAdapter() {
	}

	public BaseRecyclerAdapter(List items) {
		this.items = items;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindViewHolder((BaseViewHolder)holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	/**
	 * The position tag is set before binding and read by ItemClickForwarder on click, so it is
	 * refreshed on every bind as rows are recycled. Binding is skipped when the position is past
	 * the end, e.g. position 3 with 3 items.
	 */
	public void bindViewHolder(BaseViewHolder holder, int position) {
		if (holder.getItemView() != null) holder.getItemView().setTag(position);
		if (items != null && items.size() > position) bindItem(holder, position);
	}

	public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutResId(viewType), parent, false);
		// The forwarder reads the tag and the listener when the click happens, so the listener can
		// be set or changed after rows exist.
		view.setOnClickListener(new ItemClickForwarder(this));
		return newViewHolder(view, viewType);
	}

	public List getItems() {
		return items;
	}

	/**
	 * Returns null rather than throwing when the list is null or the position is at or past its
	 * size.
	 */
	public Object getItemAt(int position) {
		return (items == null || items.size() <= position) ? null : items.get(position);
	}

	public void setItems(List items) {
		this.items = items;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public abstract BaseViewHolder newViewHolder(View itemView, int viewType);

	public abstract void bindItem(BaseViewHolder holder, int position);

	protected abstract int getLayoutResId(int viewType);

	public static interface OnItemClickListener {
		void onItemClick(int position);
	}
}
