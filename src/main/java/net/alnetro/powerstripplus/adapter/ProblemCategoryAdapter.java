/*
 * List adapter that shows each problem category as a row with its title, reusing rows through a
 * holder kept in the view tag.
 */
package net.alnetro.powerstripplus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.bean.ProblemCategory;

public class ProblemCategoryAdapter extends BaseAdapter {

	private List<ProblemCategory> categories;
	private Context context;

	public ProblemCategoryAdapter(List<ProblemCategory> categories, Context context) {
		this.categories = categories;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks for no rows.
		return null == categories ? 0 : categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id, so an item's id changes whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProblemViewHolder holder;
		if (null == convertView) {
			// The row is inflated without a parent, so the layout attributes on its root element
			// are not applied.
			convertView = View.inflate(context, R.layout.item_probleam_category, null);
			holder = new ProblemViewHolder();
			holder.titleView = (TextView)convertView.findViewById(R.id.tv_probleam_category);
			convertView.setTag(holder);
		} else {
			holder = (ProblemViewHolder)convertView.getTag();
		}
		ProblemCategory category = categories.get(position);
		holder.titleView.setText(category.getTitle());
		return convertView;
	}

	private class ProblemViewHolder {
		public TextView titleView;
	}

}
