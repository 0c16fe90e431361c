/*
 * Watches configuration-change notifications for the device shown in the management fragment. When
 * one matches that device, its Inform is handed to NightModeAction on the Android main thread. The
 * success payload is cast to CwmprpcIQ, so any other type throws ClassCastException.
 */
package net.alnetro.powerstripplus.fragment;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import net.alnetro.linkus.sdk.cwmprpc.CwmprpcIQ;
import net.alnetro.linkus.sdk.cwmprpc.Inform;
import net.alnetro.linkus.sdk.listener.SuccessListener;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

class ConfigChangeListener implements SuccessListener {

    final DeviceManagerFragment fragment;

    /**
     * 配置改变监听
     */
    ConfigChangeListener(DeviceManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object t) {
        handleIq((CwmprpcIQ) t);
    }

    public void handleIq(CwmprpcIQ iq) {
        // Nothing is handled until the fragment has a roster item, and a null IQ is ignored.
        if (fragment.rosterItem == null || iq == null) {
            return;
        }
        // The match is by substring: the sender address must contain the roster item's LID, and
        // the inform must carry a change list.
        if (iq.inform != null && iq.inform.configChangedList != null && !TextUtils.isEmpty(iq.getFrom())
                && iq.getFrom().contains(fragment.rosterItem.LID)) {
            final Inform inform = iq.inform;
            // A zero-delay timer observed on the main thread moves the switch update off this
            // callback's thread.
            Observable.timer(0L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NightModeAction(this, inform));
        }

    }

}
