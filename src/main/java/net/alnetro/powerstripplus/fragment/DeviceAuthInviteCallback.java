/*
 * Receives the outcome of sending a device invite. A non-null LinkusException goes to showError;
 * null, meaning the invite task succeeded, shows the invite-sent toast.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.rx.ResultSubscriber;

class DeviceAuthInviteCallback extends ResultSubscriber<LinkusException> {
    final DeviceAuthFragment fragment;
    DeviceAuthInviteCallback(DeviceAuthFragment f) {
        fragment = f;
    }
    @Override
    public void onResult(LinkusException result) {
        if (result != null) {
            fragment.showError(result);
        } else {
            fragment.showToast(R.string.auth_invite_send_success);
        }
    }

    @Override
    public void onFailure(Throwable e) {

    }
}
