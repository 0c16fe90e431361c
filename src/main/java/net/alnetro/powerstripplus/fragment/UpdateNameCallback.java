/*
 * Receives the outcome of a name update for DeviceInfoChangeNameFragment. Both paths first dismiss
 * the progress display and then show one toast. A null result is the only case that counts as
 * success.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.rx.ResultSubscriber;

class UpdateNameCallback extends ResultSubscriber<LinkusException> {

    final DeviceInfoChangeNameFragment fragment;

    UpdateNameCallback(DeviceInfoChangeNameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(LinkusException result) {
        fragment.dismissProgress();
        // A non-null LinkusException is the reported error, so it gets the same failure toast as a
        // thrown error.
        if(result == null)
            fragment.showToast(R.string.update_success);
        else
            fragment.showToast(R.string.update_failure);
    }

    @Override
    public void onFailure(Throwable throwable) {
        fragment.dismissProgress();
        fragment.showToast(R.string.update_failure);
    }

}
