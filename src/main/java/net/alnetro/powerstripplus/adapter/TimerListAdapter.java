/*
 * List adapter that draws each local timer as a row on a timeline. A delay timer shows one next
 * time and its on or off action, while a plan timer shows its on time, its off time or both, along
 * with its repeat text. The online and active flags, set from outside, choose the timeline colour,
 * and only the last row shows the shade view.
 */
package net.alnetro.powerstripplus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.alnetro.linkus.helper.view.BaseListAdapter;
import net.alnetro.linkus.helper.view.ViewHolderHelper;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.bean.TimerTaskLocal;

public class TimerListAdapter extends BaseListAdapter<TimerTaskLocal> {
	private final LayoutInflater inflater;
	/**
	 * Both flags start false, so rows use the color_B3B3B3 timeline until both are set true.
	 */
	private boolean online;
	private boolean active;

	public TimerListAdapter(Context context, List<TimerTaskLocal> data) {
		super(context, data);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {

		View rowView = convertView;
		if (rowView == null) rowView = inflater.inflate(R.layout.timer_item, parent, false);

		TextView time1 = (TextView) ViewHolderHelper.get(rowView, R.id.tv_time_timer1);
		TextView state1 = (TextView) ViewHolderHelper.get(rowView, R.id.tv_state_timer1);
		TextView time2 = (TextView) ViewHolderHelper.get(rowView, R.id.tv_time_timer2);
		TextView state2 = (TextView) ViewHolderHelper.get(rowView, R.id.tv_state_timer2);
		LinearLayout time2Line = (LinearLayout) ViewHolderHelper.get(rowView, R.id.ll_time_timer2);
		TextView executeTime = (TextView) ViewHolderHelper.get(rowView, R.id.tv_execute_time);
		TextView looper = (TextView) ViewHolderHelper.get(rowView, R.id.tv_looper_timer);
		ImageView timerType = (ImageView) ViewHolderHelper.get(rowView, R.id.iv_timer_type_icon);
		TextView timerTypeLabel = (TextView) ViewHolderHelper.get(rowView, R.id.iv_timer_type_label);
		View timeline = ViewHolderHelper.get(rowView, R.id.v_timeline);
		View shade = ViewHolderHelper.get(rowView, R.id.v_shade);

		TimerTaskLocal item = dataList.get(position);
		// The shade shows only at position size - 1 and is made invisible elsewhere so recycled
		// rows lose it; with 4 timers only position 3 has it.
		shade.setVisibility(position == dataList.size() - 1 ? View.VISIBLE : View.INVISIBLE);
		executeTime.setText(item.getExecuteTimeStr());
		// The icon depends only on whether the timer is a delay timer; the online and active state
		// changes only the timeline colour, color_77bd26 when both are true and color_B3B3B3
		// otherwise.
		if (online && active) {
			timerType.setImageResource(item.isDelayTimer() ? R.mipmap.ic_timelag : R.mipmap.ic_timer);
			timeline.setBackgroundColor(rowView.getResources().getColor(R.color.color_77bd26));
		} else {
			timerType.setImageResource(item.isDelayTimer() ? R.mipmap.ic_timelag : R.mipmap.ic_timer);
			timeline.setBackgroundColor(rowView.getResources().getColor(R.color.color_B3B3B3));
		}

		if (dataList != null) {
			// A delay timer hides the second time line and shows its next delay time, with on
			// taking priority over off when both are enabled; with neither enabled the row shows
			// --:-- and no state.
			if (item.isDelayTimer()) {
				time2Line.setVisibility(View.GONE);
				timerTypeLabel.setText(R.string.type_timer_delay);
				time1.setText(item.getDelayNextTimeStr());
				if (item.isOnTimerEnable()) {
					state1.setText(R.string.timer_on);
				} else if (item.isOffTimerEnable()) {
					state1.setText(R.string.timer_off);
				} else {
					time1.setText("--:--");
					state1.setText("");
				}
			} else {
				// A plan with only one of on or off enabled fills just the first time and hides
				// the second line.
				if (!item.isOnTimerEnable() || !item.isOffTimerEnable()) {
					time2Line.setVisibility(View.GONE);
					timerTypeLabel.setText(R.string.type_timer_plan);
					if (item.isOnTimerEnable()) {
						time1.setText(item.getOnTime());
						state1.setText(R.string.timer_on);
					} else if (item.isOffTimerEnable()) {
						time1.setText(item.getOffTime());
						state1.setText(R.string.timer_off);
					} else {
						time1.setText("--:--");
						state1.setText("");
					}
					looper.setText(item.getRepeatStr());
				} else {
					// With both on and off enabled the second line is made visible again, so a row
					// recycled from a single-action timer shows its off time.
					time2Line.setVisibility(View.VISIBLE);
					timerTypeLabel.setText(R.string.type_timer_plan);
					time1.setText(item.getOnTime());
					state1.setText(R.string.timer_on);
					time2.setText(item.getOffTime());
					state2.setText(R.string.timer_off);
					looper.setText(item.getRepeatStr());
				}
			}
		}
		return rowView;
	}

	/**
	 * Affects only rows drawn afterwards; the list must be refreshed to restyle rows already on
	 * screen.
	 */
	public void setOnline(boolean online) {
		this.online = online;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
