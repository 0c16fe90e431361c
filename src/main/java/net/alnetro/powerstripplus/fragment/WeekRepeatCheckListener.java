/*
 * Reacts to the weekly-repeat switch on the plan timer screen. Turning it on makes sure at least
 * one weekday is selected, defaulting to today. It then shows a tick for each selected day and
 * calls expand. Turning it off shows the introduction layout again and calls collapse.
 */
package net.alnetro.powerstripplus.fragment;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import net.alnetro.powerstripplus.utils.TimerUtils;

import java.util.ArrayList;
import java.util.Calendar;

class WeekRepeatCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final PlanTimerSettingFragment fragment;

    WeekRepeatCheckListener(PlanTimerSettingFragment planTimerSettingFragment) {
        fragment = planTimerSettingFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        fragment.ignoreNextClick = isChecked;
        // repeatChanged flips on every change, so switching on and then off again restores its
        // earlier value.
        fragment.repeatChanged = !fragment.repeatChanged;

        if (isChecked) {
            int weekday = TimerUtils.convertWeekday(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
            // Today is added only when the list is missing or empty, so any existing selection is
            // kept.
            if ((fragment.repeatWeekdays == null)) {
                fragment.repeatWeekdays = new ArrayList<>();
                fragment.repeatWeekdays.add(weekday);
            } else {
                if (fragment.repeatWeekdays.size() == 0) {
                    fragment.repeatWeekdays.add(weekday);
                }
            }
            if (fragment.tickViews != null) {
                for (Integer integer : fragment.repeatWeekdays) {
                    // Weekday values are used 1-based against a 0-based list, so value 1 uses
                    // tickViews entry 0 and value 7 uses entry 6.
                    if (fragment.tickViews.get(integer - 1) != null)
                        ((ImageView) fragment.tickViews.get(integer - 1)).setVisibility(View.VISIBLE);
                }
            }
            fragment.introductionLayout.setVisibility(View.INVISIBLE);
            fragment.expand();
        } else {
            fragment.introductionLayout.setVisibility(View.VISIBLE);
            fragment.collapse();
        }
    }
}
