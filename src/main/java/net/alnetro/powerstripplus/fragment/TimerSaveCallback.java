/*
 * Handles the result of saving a timer task, with addMode choosing between the add and delete
 * messages. On true it clears isSaving, hides progress, shows a toast and posts a StringEvent
 * holding the device lid. After 500 ms it closes the screen through TimerReloadAction.
 */
package net.alnetro.powerstripplus.fragment;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.events.StringEvent;
import net.alnetro.powerstripplus.rx.ResultSubscriber;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

class TimerSaveCallback extends ResultSubscriber<Boolean> {
    final TimerBaseFragment fragment;
    final boolean addMode;

    TimerSaveCallback(TimerBaseFragment f, boolean add) {
        fragment = f;
        addMode = add;
    }

    @Override
    public void onResult(Boolean result) {
        if (result) {
            fragment.isSaving = false;
            fragment.dismissProgress();
            fragment.showToast(addMode
                    ? R.string.succeed_timer_add : R.string.succeed_timer_del);

            EventBus.getDefault().post(new StringEvent(fragment.deviceLid));

            // observeOn moves the pop onto the Android main thread, because Observable.timer emits
            // on a background scheduler.
            Observable.timer(500L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new TimerReloadAction(this));
        }
    }

    @Override
    public void onFailure(Throwable error) {
        fragment.isSaving = false;
        fragment.dismissProgress();
        fragment.showToast(addMode ? R.string.failed_timer_add : R.string.failed_timer_del);
    }
}
