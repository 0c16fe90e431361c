/*
 * Sets the device screen's authorization label from the list of authorized users: a null or empty
 * list shows the "none added" string, and any other list clears the label. A failure leaves the
 * label unchanged.
 */
package net.alnetro.powerstripplus.fragment;

import java.util.List;

import net.alnetro.linkus.sdk.bean.AuthedUser;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.rx.ResultSubscriber;

class AuthedUserSubscriber extends ResultSubscriber<List<AuthedUser>> {

    final DeviceManagerFragment fragment;

    /**
     * 获取当前设备已授权的用户列表
     */
    AuthedUserSubscriber(DeviceManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNext(List<AuthedUser> value) {
        if (value == null || value.size() == 0) {
            fragment.authView.setText(fragment.activity.getString(R.string.device_auth_no_added));
        } else {
            fragment.authView.setText("");
        }
    }

    @Override
    public void onFailure(Throwable error) {
    }
}
