/*
 * Collects the home Wi-Fi name and password for device setup and passes them on to
 * NetworkingWaitingWiFiFragment. onCreate reads the phone's current SSID and BSSID and leaves the
 * screen if either is missing. initViews fills the name field with that SSID and with any password
 * saved for it in AppSettings. On submit, the phone must be on a network whose name starts with
 * "Voltora" and both fields must be non-empty. The password is then saved under the typed name,
 * and the name, password and captured BSSID are put in the bundle.
 */
package net.alnetro.powerstripplus.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import net.alnetro.powerstripplus.utils.AppSettings;
import net.alnetro.powerstripplus.widget.ExtEditText;

public class NetworkInputWiFiFragment extends BaseTitleFragment implements View.OnClickListener {

    private ClearEditText wifiNameEdit;
    ExtEditText passwordEdit;
    ImageView showPasswordIcon;
    Button submitButton;

    private WifiHelper wifiHelper;
    /**
     * Both values are captured once in onCreate with quotes stripped. The BSSID is sent as
     * homeBssid on submit even if the phone has since switched networks.
     */
    private String ssid;
    private String bssid;

    boolean passwordVisible;
    private View.OnTouchListener touchListener = new NetworkInputWiFiTouchListener(this);

    public static NetworkInputWiFiFragment newInstance() {
        return new NetworkInputWiFiFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wifiHelper = new WifiHelper(activity);
        ssid = wifiHelper.getSSID();
        bssid = wifiHelper.getBSSID();

        // popOrFinish is called when either value is missing, and this method still returns
        // normally afterwards.
        if (ssid == null || bssid == null) {
            popOrFinish();
        } else {
            // Quotes are stripped, so a name that comes back in double quotes, such as "Home",
            // becomes Home.
            ssid = ssid.replace("\"", "");
            bssid = bssid.replace("\"", "");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_wirelessrelay;
    }

    @Override
    protected void initViews(View convertView, Bundle savedInstanceState) {
        initTitleBar(convertView);
        titleBar.setTitleTxt(R.string.wireless_network);

        wifiNameEdit = (ClearEditText) convertView.findViewById(R.id.wifi_name);
        passwordEdit = (ExtEditText) convertView.findViewById(R.id.wifi_psd);
        showPasswordIcon = (ImageView) convertView.findViewById(R.id.iv_notshow);
        submitButton = (Button) convertView.findViewById(R.id.submit);

        wifiNameEdit.setText(ssid);
        // Restores the password saved for this SSID on an earlier submit and places the cursor at
        // its end.
        String password = AppSettings.getInstance().getHomeWiFiPwd(ssid);
        if (!TextUtils.isEmpty(password)) {
            passwordEdit.setText(password);
            passwordEdit.setSelection(password.length());
        }
        submitButton.setOnTouchListener(touchListener);

        convertView.findViewById(R.id.submit).setOnClickListener(this);
        showPasswordIcon.setOnClickListener(new NetworkInputWiFiPasswordToggle(this));
    }

    /**
     * Dims the view to 0.6 alpha on press and restores 1.0 on release. Other actions, such as move
     * or cancel, leave the alpha unchanged.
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
                // The device network is checked before the fields. If the phone is not on it, a
                // toast is shown, Wi-Fi settings are opened and the input is not checked.
                if (!isConnectedToDevice()) {
                    showToast(R.string.plz_connect_device_ssid);
                    SettingsHelper.openWifiSettings(activity);
                    break;
                }
                if (!isInputValid()) {
                    break;
                }

                // This local ssid shadows the field. It holds what is typed in the name field,
                // which may differ from the SSID captured in onCreate.
                String ssid = getWifiName();
                String password = getPassword();
                // The password is saved before moving on, so a later visit with the same network
                // name prefills it.
                AppSettings.getInstance().setHomeWiFiPwd(ssid, password);
                Bundle bundle = new Bundle();
                bundle.putString("ap_wifi_name", ssid);
                bundle.putString("wifi_password", password);
                bundle.putString("homeBssid", bssid);
                startFragment(NetworkingWaitingWiFiFragment.newInstance(bundle));
                break;

        }
    }

    /**
     * Returns true only when both fields are non-empty. The name is checked first, and a toast is
     * shown for the first empty field.
     */
    private boolean isInputValid() {
        if (TextUtils.isEmpty(getWifiName())) {
            showToast(R.string.please_input_phone_number);
        } else if (TextUtils.isEmpty(getPassword())) {
            showToast(R.string.plz_input_password);
            return false;
        } else {
            return true;
        }
        return false;
    }

    /**
     * Reads the SSID fresh on each call, strips quotes and accepts any name starting with
     * "Voltora"; for example, VoltoraX passes and Home does not. A null helper or an empty SSID
     * counts as not connected.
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
