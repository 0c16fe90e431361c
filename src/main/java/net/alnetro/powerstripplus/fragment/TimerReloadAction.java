/*
 * Leaves the timer screen through popOrFinish once the save callback's delay fires, reaching the
 * fragment through the callback. The emitted Long is not used.
 */
package net.alnetro.powerstripplus.fragment;

import rx.functions.Action1;

class TimerReloadAction implements Action1<Long> {
    final TimerSaveCallback fragment;
    TimerReloadAction(TimerSaveCallback f) {
        fragment = f;
    }
    @Override
    public void call(Long aLong) {
        onTimerDelayDone(aLong);
    }

    public void onTimerDelayDone(Long withRefresh) {
        fragment.fragment.popOrFinish();
    }
}
