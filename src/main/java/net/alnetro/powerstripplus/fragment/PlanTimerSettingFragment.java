/*
 * Edits one plan timer: an on time, an off time or both, and optionally the weekdays it repeats
 * on. initViews copies the existing timer's weekdays into repeatWeekdays and wires one row per
 * weekday to toggleWeekday. onViewCreated sets the repeat switch from that copy, and the on and
 * off rows open time pickers. getTimerTask then checks the inputs and writes them into the timer,
 * so the timer changes only when every check passes.
 */
package net.alnetro.powerstripplus.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.bean.TimerIntroduction;
import net.alnetro.powerstripplus.bean.TimerTaskLocal;

/**
 * Plan variant of the timer editor: an on time, an off time or both, at times of day, once or on
 * chosen weekdays.
 */
public class PlanTimerSettingFragment extends TimerBaseFragment {

    /** Whether the click after the repeat switch changed is to be ignored. */
    boolean ignoreNextClick;
    /** The chosen weekdays, 1 Monday to 7 Sunday. */
    ArrayList<Integer> repeatWeekdays;
    /** The tick of each weekday row, Monday first. */
    List<View> tickViews;
    private ViewGroup weekdayLayout;

    public static PlanTimerSettingFragment newInstance(Bundle args) {
        PlanTimerSettingFragment fragment = new PlanTimerSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_plan_timer;
    }

    @Override
    protected int getTitleResId() {
        return isAddMode ? R.string.add_plan_task : R.string.edit_plan_task;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        initTitleBar(rootView);
        // A copy, so ticking weekdays leaves timerTask untouched until getTimerTask writes the
        // result. With no timerTask the list starts empty.
        repeatWeekdays = timerTask == null ? new ArrayList<Integer>() : new ArrayList<Integer>(timerTask.weekdays);
        weekdayLayout = findView(R.id.ll_weekdays);
        tickViews = new ArrayList<View>();
        for (int i = 0; i < weekdayLayout.getChildCount(); i++) {
            // Rows map to weekdays by position: the first row is 1, Monday.
            final int weekday = i + 1;
            ViewGroup row = (ViewGroup) weekdayLayout.getChildAt(i);
            final View tick = row.getChildAt(1);
            // INVISIBLE rather than GONE keeps the row's layout the same whether or not it is
            // ticked.
            tick.setVisibility(repeatWeekdays.contains(weekday) ? View.VISIBLE : View.INVISIBLE);
            tickViews.add(tick);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleWeekday(weekday, tick);
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        boolean repeat = !repeatWeekdays.isEmpty();
        // The switch is set before its listener is attached, so setting the initial state does not
        // fire WeekRepeatCheckListener.
        repeatSwitch.setChecked(repeat);
        weekdayLayout.setVisibility(repeat ? View.VISIBLE : View.GONE);
        repeatSwitch.setOnCheckedChangeListener(new WeekRepeatCheckListener(this));
    }

    void toggleWeekday(int weekday, View tick) {
        if (repeatWeekdays.contains(weekday)) {
            // Removes by value; remove(int) would treat the weekday as a list index.
            repeatWeekdays.remove(Integer.valueOf(weekday));
            tick.setVisibility(View.INVISIBLE);
        } else {
            // Weekdays are appended in tap order, so tapping Friday then Monday stores [5, 1].
            repeatWeekdays.add(weekday);
            tick.setVisibility(View.VISIBLE);
        }
        repeatChanged = true;
    }

    void expand() {
        weekdayLayout.setVisibility(View.VISIBLE);
    }

    void collapse() {
        weekdayLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_timer_on:
                // Each picker starts from the time currently shown in its row.
                showTimePicker(R.string.title_set_plan_on, TimerIntroduction.TYPE_TIMER_PLAN, onTimeView.getText().toString(),
                        new PlanTimerFirstTextCallback(this));
                break;
            case R.id.rl_timer_off:
                showTimePicker(R.string.title_set_plan_off, TimerIntroduction.TYPE_TIMER_PLAN, offTimeView.getText().toString(),
                        new PlanTimerSecondTextCallback(this));
                break;
        }
    }

    @Override
    protected TimerTaskLocal getTimerTask() {
        if (TextUtils.isEmpty(deviceLid) || !ManagerFactory.getConnectionManager().isLogin()) {
            showToast(R.string.failed_timer_logout);
            return null;
        }
        String onText = onTimeView.getText().toString();
        String offText = offTimeView.getText().toString();
        // Text that is not a valid time counts as not set (-1), so a timer may carry only an on
        // time or only an off time.
        long onSeconds = isValidTimeStr(onText) ? parseTimeToSeconds(onText) : -1;
        long offSeconds = isValidTimeStr(offText) ? parseTimeToSeconds(offText) : -1;
        if (onSeconds < 0 && offSeconds < 0) {
            showToast(R.string.unset_timer_time);
            return null;
        }
        // With repeat on, at least one weekday is required. With it off, any ticked weekdays are
        // dropped below and the timer runs once.
        if (repeatSwitch.isChecked() && repeatWeekdays.isEmpty()) {
            showToast(R.string.no_weekday_chosen);
            return null;
        }
        // Editing reuses the existing object, keeping its type and timeStampSeconds, which
        // TimerTaskLocal.equals compares, so the edited timer still equals the one it replaces. A
        // new timer is stamped with the current time.
        TimerTaskLocal task = timerTask == null ? new TimerTaskLocal(TimerTaskLocal.TYPE_PLAN) : timerTask;
        task.onTimeSecond = onSeconds;
        task.offTimeSecond = offSeconds;
        task.weekdays = repeatSwitch.isChecked() ? new ArrayList<Integer>(repeatWeekdays) : new ArrayList<Integer>();
        return task;
    }
}
