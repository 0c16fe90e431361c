/*
 * Reports a reboot request. A null value shows a success toast and closes the fragment, and a
 * LinkusException goes to showError. A stream failure shows a generic reboot-failed toast and the
 * screen stays open.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.rx.ResultSubscriber;

class RebootResultSubscriber extends ResultSubscriber<LinkusException> {

    final DeviceManagerFragment fragment;

    /**
     * 重启插座的回调
     */
    RebootResultSubscriber(DeviceManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNext(LinkusException value) {
        if (value == null) {
            fragment.showToast(R.string.reboot_device_success);
            fragment.popOrFinish();
        } else {
            fragment.showError(value);
        }

    }

    @Override
    public void onFailure(Throwable error) {
        fragment.showToast(R.string.reboot_device_failed);
    }

}
