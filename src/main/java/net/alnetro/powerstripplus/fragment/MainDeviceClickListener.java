/*
 * On a throttled click, opens the device manager page for the selected device, but only once login
 * and a device selection are confirmed.
 */
package net.alnetro.powerstripplus.fragment;

import android.os.Bundle;
import android.view.View;

import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.widget.ThrottledClickListener;

class MainDeviceClickListener extends ThrottledClickListener {
final MainFragment fragment;
MainDeviceClickListener(MainFragment mainFragment) {
	fragment = mainFragment;
}
@Override
public void onThrottledClick(View view) {
    // Login is checked first, so a logged-out user sees the login prompt even when no device is
    // selected.
    if (!ManagerFactory.getConnectionManager().isLogin()){
    	fragment.showToast(R.string.please_login);
    	return;
    }
    if (fragment.device == null) {
    	fragment.showToast(R.string.select_roster);
    } else {
      Bundle bundle = new Bundle();
      bundle.putSerializable("rostem_item_seri", fragment.device);
      // newInstance gets the device directly; the device is known to be non-null here.
      fragment.startFragment(DeviceManagerFragment.newInstance(fragment.device));
    }
}
}
