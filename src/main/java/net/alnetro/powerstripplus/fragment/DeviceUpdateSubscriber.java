/*
 * Ends the device info update flow. Either outcome hides the loading indicator first, then shows a
 * success or failure toast; the emitted message is not read.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.rx.ResultSubscriber;

class DeviceUpdateSubscriber extends ResultSubscriber<String> {

    final DeviceInfoFragment fragment;

    DeviceUpdateSubscriber(DeviceInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(String msg) {
        fragment.hideLoading();
        fragment.showToast(R.string.update_success);
    }

    @Override
    public void onFailure(Throwable e) {
        fragment.hideLoading();
        fragment.showToast(R.string.update_failure);
    }
}
