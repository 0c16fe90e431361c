/*
 * Shows the loaded list of authorised users. It makes either the empty view or the list visible,
 * sets a new adapter, refills the shared authedUsers list and updates the description text, unless
 * the load task stored an error on the fragment.
 */
package net.alnetro.powerstripplus.fragment;

import android.view.View;

import java.util.ArrayList;

import net.alnetro.linkus.sdk.bean.AuthedUser;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.adapter.AuthedUserAdapter;
import net.alnetro.powerstripplus.rx.ResultSubscriber;

class DeviceAuthUsersCallback extends ResultSubscriber<ArrayList<AuthedUser>> {
    final DeviceAuthFragment fragment;
    DeviceAuthUsersCallback(DeviceAuthFragment f) {
        fragment = f;
    }
    @Override
    public void onResult(ArrayList<AuthedUser> result) {
        // This tests the stored error rather than the result, because a failed load emits null.
        if (fragment.error == null) {
            if (result.size() == 0) {
                fragment.noAuthView.setVisibility(View.VISIBLE);
                fragment.authListView.setVisibility(View.GONE);
            } else {
                fragment.noAuthView.setVisibility(View.GONE);
                fragment.authListView.setVisibility(View.VISIBLE);
            }
            fragment.adapter = new AuthedUserAdapter(fragment.activity, result);
            fragment.listView.setAdapter(fragment.adapter);
            fragment.authedUsers.clear();
            // The list is refilled in place, so revoke dialogs look users up by position in this
            // same order.
            fragment.authedUsers.addAll(result);
            // When the device has no name, the socket1 string is used instead.
            String remark = fragment.device.name == null ? fragment.getString(R.string.socket1) : fragment.device.name;
            String deviceInfo = fragment.getString(R.string.authed) + remark;
            fragment.authDescView.setText(deviceInfo);
        } else {
            fragment.showError(fragment.error);
        }
    }

    @Override
    public void onFailure(Throwable e) {

    }
}
