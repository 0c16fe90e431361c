/*
 * Reports a factory reset's outcome. A null value shows a "processing" toast and closes the
 * fragment, and a LinkusException goes to showError. A stream failure shows a generic reset-failed
 * toast and leaves the screen open.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.rx.ResultSubscriber;

class FactoryResetResultSubscriber extends ResultSubscriber<LinkusException> {

    final DeviceManagerFragment fragment;

    /**
     * 恢复出厂设置的回调
     */
    FactoryResetResultSubscriber(DeviceManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNext(LinkusException value) {
        if (value == null) {
            fragment.showToast(R.string.reset_factory_processing);
            fragment.popOrFinish();
        } else {
            fragment.showError(value);
        }
    }

    @Override
    public void onFailure(Throwable error) {
        fragment.showToast(R.string.reset_device_failed);
    }
}
