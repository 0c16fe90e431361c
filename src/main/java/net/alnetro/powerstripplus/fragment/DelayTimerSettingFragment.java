/*
 * Configures a one-shot delay timer that either switches the device on or switches it off after a
 * chosen time, never both. The base class TimerBaseFragment supplies the two time views, the task
 * being edited and the time picker. This class picks the title and opens the delay picker for the
 * tapped row. In getTimerTask it checks both time texts and copies the parsed seconds into a
 * TimerTaskLocal.
 */
package net.alnetro.powerstripplus.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.bean.TimerIntroduction;
import net.alnetro.powerstripplus.bean.TimerTaskLocal;

public class DelayTimerSettingFragment extends TimerBaseFragment {

    public static DelayTimerSettingFragment newInstance(Bundle args) {
        DelayTimerSettingFragment fragment = new DelayTimerSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getTitleResId() {
        // isAddMode is held by the base class and chooses between the add title and the edit
        // title.
        return isAddMode ? R.string.add_delay_task : R.string.edit_delay_task;
    }

    @Override
    protected TimerTaskLocal getTimerTask() {
        // No task is built without a known device id and a login reported by the connection
        // manager; the method returns null after a toast.
        if (TextUtils.isEmpty(deviceLid) || !ManagerFactory.getConnectionManager().isLogin()) {
            showToast(R.string.failed_timer_logout);
            return null;
        }
        String onTimeText = onTimeView.getText().toString();
        String offTimeText = offTimeView.getText().toString();
        // A time counts as edited only when its text is non-empty and differs from the placeholder
        // unsetTimeText.
        boolean onTimeEdited = !(TextUtils.isEmpty(onTimeText) || unsetTimeText.equals(onTimeText));
        boolean offTimeEdited = !(TextUtils.isEmpty(offTimeText) || unsetTimeText.equals(offTimeText));
        // Only one delay is allowed. When both are set, both rows are reset to the placeholder so
        // the user picks again.
        if (onTimeEdited && offTimeEdited) {
            showToast(R.string.multi_delay_time);
            onTimeView.setText(unsetTimeText);
            offTimeView.setText(unsetTimeText);
            return null;
        }
        if (!onTimeEdited && !offTimeEdited) {
            showToast(R.string.unset_timer_time);
            return null;
        }
        // The side that was not edited gets -1. For example, an off delay parsed as 1800 gives
        // onTimeSecond -1 and offTimeSecond 1800.
        long onTimeSeconds = onTimeEdited ? parseTimeToSeconds(onTimeText) : -1;
        long offTimeSeconds = offTimeEdited ? parseTimeToSeconds(offTimeText) : -1;
        // Rejects the case where the one edited text parses to zero or less.
        if (onTimeSeconds <= 0 && offTimeSeconds <= 0) {
            showToast(R.string.unset_timer_time);
            return null;
        }
        // An existing task is reused, and only its timestamp is refreshed to the current epoch
        // seconds.
        if (timerTask == null) {
            // 创建task
            timerTask = new TimerTaskLocal(5);
        } else {
            // 编辑task
            timerTask.timeStampSeconds = System.currentTimeMillis() / 1000;
        }
        timerTask.onTimeSecond = onTimeSeconds;
        timerTask.offTimeSecond = offTimeSeconds;
        return timerTask;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_timer_on:
                // The picker opens with the row's current text, so an earlier choice is shown
                // again.
                showTimePicker(R.string.title_set_delay_on, TimerIntroduction.TYPE_TIMER_DELAY, onTimeView.getText().toString(),
                        new DelayTimerStartPickerListener(this));
                break;
            case R.id.rl_timer_off:
                showTimePicker(R.string.title_set_delay_off, TimerIntroduction.TYPE_TIMER_DELAY, offTimeView.getText().toString(),
                        new DelayTimerEndPickerListener(this));
                break;
        }
    }

    @Override
    public void onRetry() {

    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        initTitleBar(rootView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_delay_timer;
    }
}
