/*
 * Screen offering two ways to put the device on the network: the wired row opens
 * NetworkInputWiredFragment and the wireless row opens NetworkInputWiFiFragment, both through
 * startFragment.
 */
package net.alnetro.powerstripplus.fragment;

import android.os.Bundle;
import android.view.View;

import net.alnetro.powerstripplus.R;

public class WiFiSelectFragment extends BaseTitleFragment implements View.OnClickListener {

    public static WiFiSelectFragment newInstance() {
        return new WiFiSelectFragment();
    }

    @Override
    protected void initViews(View v, Bundle savedInstanceState) {
        initTitleBar(v);
        titleBar.setTitleTxt(R.string.wifi_connect);

        // This fragment is the click listener for both rows; onClick tells them apart by view id.
        v.findViewById(R.id.rl_wired).setOnClickListener(this);
        v.findViewById(R.id.rl_wireless).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_wifiselect;
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view other than these two rows fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.rl_wired:
                startFragment(NetworkInputWiredFragment.newInstance());
                break;
            case R.id.rl_wireless:
                startFragment(NetworkInputWiFiFragment.newInstance());
                break;
        }
    }

}
