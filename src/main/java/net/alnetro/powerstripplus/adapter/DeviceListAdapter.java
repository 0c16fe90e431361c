/*
 * List adapter for roster items shown as devices, each row with an avatar and a name. One position
 * can be marked as selected, which draws a coloured border around that row's image. updateItem
 * changes one item in place: it appends an unknown item, and for a known one it either refreshes
 * the whole list when the name changed or rebinds just the matching visible row. That needs the
 * ListView given through setListView first.
 */
package net.alnetro.powerstripplus.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.alnetro.linkus.helper.view.BaseListAdapter;
import net.alnetro.linkus.helper.view.RoundedImageView;
import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.widget.avatar.AvatarLoader;

public class DeviceListAdapter extends BaseListAdapter<RosterItem> {

	private final Context context;

	public AvatarLoader imageLoader;
	private final LayoutInflater inflater;

	/**
	 * Used by updateItem to reach the visible rows; until it is set, updateItem does nothing.
	 */
	private ListView listView = null;

	/**
	 * Defaults to 0, so the first row shows the selection border until setSelectedPosition is
	 * called.
	 */
	private int selectedPosition;

	public DeviceListAdapter(Context context, List<RosterItem> data) {
		super(context, data);
		this.context = context;
		imageLoader = AvatarLoader.getInstance();
		inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void updateItem(RosterItem rosterItem) {
		if (listView == null || rosterItem == null) return;
		// Matching uses RosterItem.equals, so an updated copy replaces its old entry only if
		// equals treats the two as the same item.
		int index = dataList.indexOf(rosterItem);
		if (index < 0) {//不存在
			dataList.add(rosterItem);
			this.notifyDataSetChanged();
		} else {//已存在需更新
			RosterItem oldItem = dataList.get(index);
			dataList.set(index, rosterItem);
			//名字改变,需整体刷新
			boolean needRefreshAll = !TextUtils.equals(oldItem.name, rosterItem.name);
			if (needRefreshAll) {
				this.notifyDataSetChanged();
			} else {
				// List positions are taken to be one ahead of dataList indices, and child views
				// are counted from the first visible row: index 2 gives position 3, and with first
				// visible position 1 that row is child 2. A row outside the visible range is bound
				// normally when it scrolls in.
				int position = index + 1;
				int firstVisiblePosition = listView.getFirstVisiblePosition();
				int lastVisiblePosition = listView.getLastVisiblePosition();

				if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
					View view = listView.getChildAt(position - firstVisiblePosition);
					// Reuses the holder that getItemView stored as the row's tag.
					DeviceViewHolder holder = (DeviceViewHolder) view.getTag();
					// Rebinds the new item, now stored in dataList.
					bindView(holder, rosterItem);
				}
			}
		}
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {

		View rowView = convertView;

		// With no data no row is built and null is returned.
		if (getCount() == 0) {
			return null;
		}

		DeviceViewHolder holder;
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.devices_list_item, parent, false);
			holder = new DeviceViewHolder();
			holder.image = (RoundedImageView)rowView.findViewById(R.id.item_img);
			holder.name = (TextView)rowView.findViewById(R.id.item_name);
			holder.mask = (ImageView)rowView.findViewById(R.id.mask);
			rowView.setTag(holder);
		} else {
			holder = (DeviceViewHolder)rowView.getTag();
		}

		// The border is set on every bind, selected or not, so a recycled row never keeps the
		// border from an earlier selection.
		if (position == selectedPosition) {
			holder.image.setBorderWidth(5);
			holder.image.setBorderColor(context.getResources().getColor(R.color.color_77bd26));
		} else {
			holder.image.setBorderWidth(0);
			holder.image.setBorderColor(context.getResources().getColor(R.color.white));
		}

		RosterItem rosterItem = dataList.get(position);
		bindView(holder, rosterItem);

		return rowView;
	}

	private void bindView(DeviceViewHolder holder, RosterItem rosterItem) {
		if (holder == null || rosterItem == null) return;
		// An empty or null name falls back to the socket1 string.
		holder.name.setText(TextUtils.isEmpty(rosterItem.name) ? context.getString(R.string.socket1) : rosterItem.name);
		imageLoader.displayAvatar(rosterItem, holder.image);
	}

	public class DeviceViewHolder {
		public RoundedImageView image;
		public TextView name;
		public ImageView mask;
	}

	/**
	 * Redraws every row, so both the old and the new selected rows update their borders.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}
}
