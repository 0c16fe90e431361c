/*
 * RecyclerView adapter that draws local timers as timeline rows in one of three layouts: delay
 * timers, plan timers with only one of on or off enabled, and plan timers with both.
 * getItemViewType picks the kind, getLayoutResId and newViewHolder turn it into a layout and a
 * matching holder class, and bindItem fills the shared fields before calling the binder for that
 * kind. The online and active flags, given at construction or set later, choose the icons and the
 * timeline background.
 */
package net.alnetro.powerstripplus.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.alnetro.powerstripplus.MyApplication;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.bean.BaseData;
import net.alnetro.powerstripplus.bean.TimerTaskLocal;
import net.alnetro.powerstripplus.utils.ScreenUtils;

public class TimerPlanAdapter extends BaseRecyclerAdapter {

	/**
	 * View type keys; they only need to differ from one another, since getLayoutResId,
	 * newViewHolder and bindItem compare them.
	 */
	private static final int TYPE_DELAY = 5;
	private static final int TYPE_PLAN = 21;
	private static final int TYPE_FULL_PLAN = 16;

	/**
	 * The shorter constructors pass false, which selects the offline icons and the gradient_b3b3b3
	 * timeline.
	 */
	private boolean online;

	private boolean active;

	public TimerPlanAdapter(List<? extends BaseData> items) {
		this(items, false, false);
	}

	public TimerPlanAdapter(List<? extends BaseData> items, boolean online) {
		this(items, online, false);
	}

	public TimerPlanAdapter(List<? extends BaseData> items, boolean online, boolean active) {
		super(items);
		this.online = online;
		this.active = active;
	}

	@Override
	public int getItemViewType(int position) {
		// A null list or null item falls back to the full plan type, which is also the default
		// layout and holder.
		if (items == null) return TYPE_FULL_PLAN;
		TimerTaskLocal timer = (TimerTaskLocal)items.get(position);
		if (timer == null) {
			return TYPE_FULL_PLAN;
		}
		// A plan timer with on enabled and off disabled gives TYPE_PLAN, and one with both enabled
		// gives TYPE_FULL_PLAN; any delay timer gives TYPE_DELAY whatever its flags.
		return timer.isDelayTimer() ? TYPE_DELAY : ((!timer.isOnTimerEnable() || !timer.isOffTimerEnable()) ? TYPE_PLAN : TYPE_FULL_PLAN);
	}

	@Override
	protected int getLayoutResId(int viewType) {
		// item_timer_plan2 serves TYPE_FULL_PLAN and any unknown type.
		int resId = R.layout.item_timer_plan2;
		switch (viewType) {
			case TYPE_DELAY:
				resId = R.layout.item_timer_delay;
				break;
			case TYPE_PLAN:
				resId = R.layout.item_timer_plan1;
				break;
		}
		return resId;
	}

	@Override
	public void bindItem(BaseViewHolder holder, int position) {
		TimerTaskLocal timer = (TimerTaskLocal)items.get(position);

		// The holder types must match getItemViewType(position); if the item's timer changes kind without a
		// rebuild, the casts below fail.
		TimerViewHolder timerViewHolder = (TimerViewHolder)holder;
		// The shade shows only on the last row and is hidden on others, so recycled rows lose it.
		timerViewHolder.shade.setVisibility(position == items.size() - 1 ? View.VISIBLE : View.INVISIBLE);
		if (position == items.size() - 1) {
			// The last row's bottom line is widened to the full screen width; its layout params
			// are cast to RelativeLayout params, so the layout must place it in a RelativeLayout.
			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams)timerViewHolder.bottomLine.getLayoutParams();
			linearParams.width = ScreenUtils.getScreenWidth(MyApplication.getInstance());
			timerViewHolder.bottomLine.setLayoutParams(linearParams);
		}
		timerViewHolder.executeTimeText.setText(timer.getExecuteTimeStr());
		// Only when both online and active are true do rows get the online icon and the
		// gradient_77bd26 timeline; in either case the icon follows the delay or plan kind.
		if (online && active) {
			timerViewHolder.typeIcon.setImageResource(timer.isDelayTimer() ? R.mipmap.ic_delay_timer_online1 : R.mipmap.ic_plan_timer_online1);
			timerViewHolder.timeline.setBackgroundResource(R.drawable.gradient_77bd26);
		} else {
			timerViewHolder.typeIcon.setImageResource(timer.isDelayTimer() ? R.mipmap.ic_delay_timer_offline1 : R
				.mipmap.ic_plan_timer_offline1);
			timerViewHolder.timeline.setBackgroundResource(R.drawable.gradient_b3b3b3);
		}

		switch (getItemViewType(position)) {
			case TYPE_DELAY:
				bindDelay((DelayViewHolder)holder, timer);
				break;
			case TYPE_FULL_PLAN:
				bindFullPlan((FullPlanViewHolder)holder, timer);
				break;
			case TYPE_PLAN:
				bindPlan((PlanViewHolder)holder, timer);
				break;
		}
	}

	@Override
	public BaseViewHolder newViewHolder(View itemView, int viewType) {
		BaseViewHolder holder = null;
		switch (viewType) {
			case TYPE_DELAY:
				holder = new DelayViewHolder(itemView);
				break;
			case TYPE_FULL_PLAN:
				holder = new FullPlanViewHolder(itemView);
				break;
			case TYPE_PLAN:
				holder = new PlanViewHolder(itemView);
				break;
		}
		// Unknown types get a full plan holder, which matches the default layout from
		// getLayoutResId.
		return holder == null ? new FullPlanViewHolder(itemView) : holder;
	}

	/**
	 * Shows on when it is enabled, otherwise off; with neither enabled the time reads --:-- and
	 * the state is empty.
	 */
	private void bindDelay(DelayViewHolder holder, TimerTaskLocal timer) {
		holder.timeText1.setText(timer.getDelayNextTimeStr());
		if (timer.isOnTimerEnable()) {
			holder.stateText1.setText(R.string.timer_on);
		} else if (timer.isOffTimerEnable()) {
			holder.stateText1.setText(R.string.timer_off);
		} else {
			holder.timeText1.setText("--:--");
			holder.stateText1.setText("");
		}
	}

	/**
	 * Shows the on time when on is enabled, otherwise the off time, with the same --:-- fallback
	 * as a delay; the repeat text is set in every case.
	 */
	private void bindPlan(PlanViewHolder holder, TimerTaskLocal timer) {
		if (timer.isOnTimerEnable()) {
			holder.timeText1.setText(timer.getOnTime());
			holder.stateText1.setText(R.string.timer_on);
		} else if (timer.isOffTimerEnable()) {
			holder.timeText1.setText(timer.getOffTime());
			holder.stateText1.setText(R.string.timer_off);
		} else {
			holder.timeText1.setText("--:--");
			holder.stateText1.setText("");
		}
		holder.repeatText.setText(timer.getRepeatStr());
	}

	/**
	 * Used only when both actions are enabled, so both lines are filled without checks.
	 */
	private void bindFullPlan(FullPlanViewHolder holder, TimerTaskLocal timer) {
		holder.timeText1.setText(timer.getOnTime());
		holder.stateText1.setText(R.string.timer_on);
		holder.timeText2.setText(timer.getOffTime());
		holder.stateText2.setText(R.string.timer_off);
		holder.repeatText.setText(timer.getRepeatStr());
	}

	/**
	 * Rows already bound keep their look until they are bound again, so the adapter must be
	 * notified after these flags change.
	 */
	public void setOnline(boolean online) {
		this.online = online;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Holds the views shared by every timer layout. Field initializers run after the
	 * BaseViewHolder constructor has stored the row, so findView can use it; an id missing from a
	 * layout leaves its field null.
	 */
	public static class TimerViewHolder extends BaseViewHolder {
		public TextView executeTimeText = findView(R.id.tv_execute_time);
		public TextView timeText1 = findView(R.id.tv_time_timer1);
		public TextView stateText1 = findView(R.id.tv_state_timer1);
		public View timeline = findView(R.id.v_timeline);
		public ImageView typeIcon = findView(R.id.iv_timer_type);
		public View shade = findView(R.id.v_shade);
		public View bottomLine = findView(R.id.bottom_line);

		public TimerViewHolder(View itemView) {
			super(itemView);
		}
	}

	public static class DelayViewHolder extends TimerViewHolder {
		public DelayViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * Adds the repeat text used by plan rows.
	 */
	public static class PlanViewHolder extends TimerViewHolder {
		public TextView repeatText = findView(R.id.tv_looper_timer);

		public PlanViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * Adds the second time and state views used when both on and off are enabled, and inherits the
	 * repeat text from PlanViewHolder.
	 */
	public static class FullPlanViewHolder extends PlanViewHolder {
		public TextView timeText2 = findView(R.id.tv_time_timer2);
		public TextView stateText2 = findView(R.id.tv_state_timer2);

		public FullPlanViewHolder(View itemView) {
			super(itemView);
		}
	}
}
