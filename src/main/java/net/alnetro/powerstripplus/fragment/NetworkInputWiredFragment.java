/*
 * Collects a network name and an optional password for wired setup and hands them to
 * NetworkingWaitingWiredFragment. Unlike the Wi-Fi screen, nothing is prefilled or saved, no BSSID
 * is passed, and the WifiHelper is created in initViews rather than onCreate. Submitting requires
 * the phone to be on a network whose name starts with "Voltora" and a non-empty name field.
 */
package net.alnetro.powerstripplus.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import net.alnetro.linkus.helper.SettingsHelper;
import net.alnetro.linkus.helper.view.ClearEditText;
import net.alnetro.linkus.sdk.onboarding.WifiHelper;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.widget.ExtEditText;

public class NetworkInputWiredFragment extends BaseTitleFragment implements View.OnClickListener{

    private ClearEditText wifiNameEdit;
    ExtEditText passwordEdit;
    ImageView showPasswordIcon;
    Button submitButton;

    private WifiHelper wifiHelper;

    boolean passwordVisible;

    private View.OnTouchListener touchListener = new NetworkInputWiredTouchListener(this);

    public static NetworkInputWiredFragment newInstance() {
        return new NetworkInputWiredFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_wirednetwork;
    }

    @Override
    protected void initViews(View convertView, Bundle savedInstanceState) {
        initTitleBar(convertView);
        titleBar.setTitleTxt(R.string.wired_network);

        // Created when the views are built. isConnectedToDevice treats a helper that is still null
        // as not connected.
        wifiHelper = new WifiHelper(activity);
        wifiNameEdit = (ClearEditText) convertView.findViewById(R.id.wifi_name);
        passwordEdit = (ExtEditText) convertView.findViewById(R.id.wifi_psd);
        showPasswordIcon = (ImageView) convertView.findViewById(R.id.iv_notshow);
        submitButton = (Button) convertView.findViewById(R.id.submit);

        submitButton.setOnTouchListener(touchListener);

        convertView.findViewById(R.id.submit).setOnClickListener(this);
        showPasswordIcon.setOnClickListener(new NetworkInputWiredPasswordToggle(this));
    }

    /**
     * Dims the view to 0.6 alpha on press and restores 1.0 on release. Other actions leave the
     * alpha unchanged.
     */
    void applyPressAlpha(MotionEvent event, TextView view) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            view.setAlpha(1.0f);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.setAlpha(0.6f);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // If the phone is not on the device network, a toast is shown, Wi-Fi settings are
                // opened and the fields are not checked.
                if (!isConnectedToDevice()) {
                    showToast(R.string.plz_connect_device_ssid);
                    SettingsHelper.openWifiSettings(activity);
                    break;
                }
                if (!isInputValid()) {
                    break;
                }

                // The fields are read again here, so the bundle carries whatever is typed at
                // submit time.
                Bundle bundle = new Bundle();
                bundle.putString("ap_wifi_name", getWifiName());
                bundle.putString("wifi_password", getPassword());
                startFragment(NetworkingWaitingWiredFragment.newInstance(bundle));
                break;

        }
    }

    /**
     * Only the name is required. An empty password passes and is sent as an empty string.
     */
    private boolean isInputValid() {
        if (TextUtils.isEmpty(getWifiName())) {
            showToast(R.string.please_input_phone_number);
        }
        else {
            return true;
        }
        return false;
    }

    /**
     * Reads the SSID fresh on each call, strips quotes and accepts any name that starts with
     * "Voltora". A null helper or an empty SSID returns false.
     */
    private boolean isConnectedToDevice() {
        if (wifiHelper != null) {
            String ssid = wifiHelper.getSSID();
            if (!TextUtils.isEmpty(ssid)) {
                ssid = ssid.replace("\"", "");
                if (ssid.startsWith("Voltora")) {
                    return true;
                }
            }
        }
        return false;
    }

    private String getWifiName() {
        return wifiNameEdit.getText().toString();
    }

    private String getPassword() {
        return passwordEdit.getText().toString();
    }

}
