/*
 * Saves the fragment's timer task when the throttled save button is clicked. It shows a waiting
 * progress, validates the task as a new or an edited task, and calls saveTimerTask only if
 * validation passes. Every other path dismisses the progress.
 */
package net.alnetro.powerstripplus.fragment;

import android.view.View;

import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.bean.TimerTaskLocal;
import net.alnetro.powerstripplus.utils.TimerUtils;
import net.alnetro.powerstripplus.widget.ThrottledClickListener;

class TimerSaveClickListener extends ThrottledClickListener {
    final TimerBaseFragment fragment;
    TimerSaveClickListener(TimerBaseFragment f) {
        fragment = f;
    }
    @Override
    public void onThrottledClick(View v) {
        boolean validated;
        fragment.showProgress(R.string.waiting);

        TimerTaskLocal task = fragment.getTimerTask();
        if (task != null) {
            if (fragment.isAddMode) {
                // 新增任务的保存
                validated = TimerUtils.validateAddTask(fragment.deviceLid, task);
            } else {
                // 编辑任务的保存
                boolean willQuery = task.isDelayTimer()
                        ? fragment.onTimeChanged || fragment.offTimeChanged
                        : fragment.onTimeChanged || fragment.offTimeChanged || fragment.repeatChanged;

                // An edit is sent only when something changed, and for a delay timer repeatChanged
                // is not counted. For example, a delay timer with only repeatChanged true returns
                // here without saving.
                if (!willQuery) {
                    fragment.dismissProgress();
                    return;
                }

                validated = TimerUtils.validateEditTask(fragment.deviceLid, task);
            }

            if (validated) {
                fragment.saveTimerTask(task, true);
            } else {
                fragment.dismissProgress();
            }
        } else {
            fragment.dismissProgress();
        }
    }
}
