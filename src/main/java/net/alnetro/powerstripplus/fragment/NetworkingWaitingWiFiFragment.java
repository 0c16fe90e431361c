/*
 * Drives direct Wi-Fi onboarding of a device and shows its progress in four step texts next to a
 * looping animation. initViews reads the hotspot name, password and home BSSID from the arguments,
 * registers the onboarding listener and a Wi-Fi state receiver, then starts onboarding. The
 * receiver calls the handshake once the phone reports the hotspot SSID. When device QR info
 * arrives, onDeviceQrInfo stops watching Wi-Fi and either fails or connects the device; a new
 * device is subscribed under a 60-second timeout. The handshakeDone and waitingForWifi flags are
 * shared with the receiver and allow at most one handshake call per fragment.
 */
package net.alnetro.powerstripplus.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.alnetro.linkus.helper.SystemHelper;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.linkus.sdk.listener.RosterItemsListener;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.linkus.sdk.onboarding.DeviceQrInfo;
import net.alnetro.linkus.sdk.onboarding.OnBoardingListener;
import net.alnetro.linkus.sdk.onboarding.OnboardingManager;
import net.alnetro.powerstripplus.MyApplication;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.service.CoreService;

public class NetworkingWaitingWiFiFragment extends BaseTitleFragment implements View.OnClickListener {
    LinkusLogger logger = LinkusLogger.getLogger(NetworkingWaitingWiFiFragment.class.getSimpleName());
    String apWifiName;// ap热点的wifi
    private OnboardingManager onboardingManager;
    /**
     * Set true after the first matching SSID, so later network broadcasts never call onbdHandshake
     * again.
     */
    private boolean handshakeDone = false;
    /**
     * True only from the start of onboarding until device info or a failure arrives; the receiver
     * ignores every broadcast outside that window.
     */
    private boolean waitingForWifi = false;
    /**
     * Non-null only while registered; unregisterNetReceiver depends on this to run at most once.
     */
    private BroadcastReceiver netReceiver;// 网络状态监听广播
    /**
     * Assigned only on the first-time-add path of connectDevice.
     */
    TimeoutTask timeoutTask;
    TextView txt1;
    TextView txt2;
    TextView txt3;
    private TextView txt4;
    TextView settingTxt;// 设置按钮
    private AnimationDrawable animation;
    /**
     * Kept as fields so the same listener instances can be removed in onDestroy.
     */
    OnBoardingListener onboardingListener = new NetworkingWaitingWiFiOnboardingListener(this);
    private RosterItemsListener rosterListener = new NetworkingWaitingWiFiRosterListener(this);

    public static NetworkingWaitingWiFiFragment newInstance(Bundle bundle) {
        NetworkingWaitingWiFiFragment frag = new NetworkingWaitingWiFiFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_networking;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Receiver cleanup comes last and does nothing if onDeviceQrInfo already released it.
        onboardingManager.stopOnBoarding();
        // As in the wired screen, a destroyed fragment gets no more onboarding callbacks.
        onboardingManager.removeOnBoardingListener(onboardingListener);
        // This undoes the registration that connectDevice makes on its first-time-add path.
        ManagerFactory.getRosterManager().removeRosterItemsListener(rosterListener);
        unregisterNetReceiver();
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        initTitleBar(view);
        titleBar.setTitleTxt(R.string.networking);
        ImageView imgActive = (ImageView) view.findViewById(R.id.img_active);
        txt1 = (TextView) view.findViewById(R.id.tv_txt1);
        txt2 = (TextView) view.findViewById(R.id.tv_txt2);
        txt3 = (TextView) view.findViewById(R.id.tv_txt3);
        txt4 = (TextView) view.findViewById(R.id.tv_txt4);
        settingTxt = (TextView) view.findViewById(R.id.tv_setting);
        // The cast requires img_active to have an AnimationDrawable background; it keeps running
        // until stopAnimation.
        animation = (AnimationDrawable) imgActive.getBackground();
        animation.start();
        view.findViewById(R.id.tv_setting).setOnClickListener(this);
        // Without arguments nothing starts: no manager, listener or receiver is set up.
        if (getArguments() != null) {
            this.apWifiName = getArguments().getString("ap_wifi_name");// 获得wifi的名称
            String wifiPwd = getArguments().getString("wifi_password");// 获得wifi的密码
            String homeBssid = getArguments().getString("homeBssid");
            // 开始配置,使用本地的ap热点
            onboardingManager = ManagerFactory.getOnboardingManager();
            onboardingManager.addOnBoardingListener(onboardingListener);
            // Flags are reset before the receiver is registered, so its first broadcast is judged
            // against a fresh state.
            handshakeDone = false;
            waitingForWifi = true;
            // Registered before onbdDirectStart, so no network change after the start goes unseen.
            registerNetReceiver();// 注册监听网络变化的广播
            onboardingManager.onbdDirectStart(apWifiName, wifiPwd, homeBssid);
        }
    }

    void onDeviceQrInfo(DeviceQrInfo deviceInfo) {
        logger.e("ActivateSuccess");
        logger.e("DeviceQrInfo=" + deviceInfo.toString());
        // Device info ends the Wi-Fi phase whatever the outcome: later broadcasts are ignored and
        // the receiver is released.
        waitingForWifi = false;
        unregisterNetReceiver();
        // A null or empty LID counts as a failed activation.
        if (TextUtils.isEmpty(deviceInfo.LID)) {
            logger.e("deviceInfo is NULL");
            onActivateFailed();
        } else {
            connectDevice(deviceInfo);
            MyApplication.post(new NetworkingWaitingWiFiRunnable(this));
        }
    }

    public void stopAnimation() {
        // The null and isRunning checks make calls before initViews, or after a stop, do nothing.
        if (animation != null && animation.isRunning())
            animation.stop();
    }

    void skipWithLid(String lid) {
        logger.i("skip with:" + lid);
        // The text update needs an attached fragment for getString and resources. The success
        // screen is opened either way, with the LID under device_lid.
        if (isAdded() && !isDetached()) {
            txt4.setText(getString(R.string.networking_txt4));
            markStepDone(txt4);
        }
        Bundle bundle = new Bundle();
        bundle.putString("device_lid", lid);
        logger.i("skip with2:" + lid);
        startFragment(NetworkingSuccessFragment.newInstance(bundle));
    }

    /**
     * 设备激活成功之后，与设备连接
     */
    protected void connectDevice(DeviceQrInfo deviceInfo) {
        // An existing roster entry with isAuthOwner true means the device was added before, so it
        // is not subscribed and no timeout is set. Anything else, including no entry, takes the
        // first-time path.
        RosterItem item = ManagerFactory.getRosterManager().getRosterItem(deviceInfo.LID);
        if (item != null && item.isAuthOwner()) {// 以前添加过该设备
            MyApplication.post(new NetworkingWaitingWiFiDeviceTask(this, deviceInfo));
        } else {// 第一次添加
            // Roster listening begins before the subscribe call so the new entry's arrival can be
            // observed. The timeout runs onTimeout after 60000 ms, that is 60 s.
            ManagerFactory.getRosterManager().addRosterItemsListener(rosterListener);
            timeoutTask = new TimeoutTask(deviceInfo.LID);
            MyApplication.postDelayed(timeoutTask, 60000);
            if (ManagerFactory.getConnectionManager().isLogin()) {
                logger.e("用户已登录成功");
                try {
                    // pendingLid is set before subscribing. If subscribeDevice throws, the error
                    // is only logged and the timeout stays armed.
                    CoreService.pendingLid = deviceInfo.LID;
                    ManagerFactory.getDeviceManager().subscribeDevice(deviceInfo, true);
                } catch (LinkusException e) {
                    e.printStackTrace();
                    logger.e(e.getMessage());
                }
            } else {
                logger.e("延迟加好友： 等用户恢复登陆成功在加好友");
                // While logged out, the QR info is left in CoreService and no subscribe happens
                // here; unlike the wired screen, no login recovery is started.
                CoreService.pendingDeviceQrInfo = deviceInfo;
            }
        }
    }

    final void onActivateFailed() {
        logger.e("ActivateFailed");
        // Clearing the flag makes the receiver stop reacting even if it is still registered.
        waitingForWifi = false;
        ManagerFactory.getOnboardingManager().stopOnBoarding();
        MyApplication.post(new NetworkingWaitingWiFiErrorTask(this));
    }

    /**
     * SSID 名称不匹配
     */
    private void showWifiMismatch() {
        MyApplication.post(new NetworkingWaitingWiFiErrorTextTask(this));
    }

    final void onHandshakeDone() {
        MyApplication.post(new NetworkingWaitingWiFiTextTask(this));
    }

    /**
     * 注销网络变化广播
     */
    private void unregisterNetReceiver() {
        // Unregistering an Android receiver that is not registered throws, so the field is nulled
        // after the first call.
        if (netReceiver != null) {
            activity.unregisterReceiver(netReceiver);
            netReceiver = null;
        }
    }

    /**
     * 注册网络变化广播
     */
    private void registerNetReceiver() {
        netReceiver = new NetChangeReceiver();
        IntentFilter filter = new IntentFilter();
        // Only network state changes are observed; the SSID is read fresh from WifiManager, not
        // from the intent.
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        activity.registerReceiver(netReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 设置按钮
            case R.id.tv_setting:
                SystemHelper.openSettings(activity);
                break;
        }
    }

    /**
     * 超时
     */
    private void onTimeout() {
        // Turns the last step red with its error text and halts the animation.
        markStepError(txt4);
        txt4.setText(R.string.networking_txt4_error);
        stopAnimation();
    }

    /**
     * 标记成功一个步骤，会对TextView设置格式和Drawable
     */
    void markStepDone(TextView tv) {
        // Drawables get explicit bounds at their minimum size because setCompoundDrawables uses
        // bounds as set. The green dot goes on the left and the check mark on the right.
        if (isAdded()) {
            tv.setTextColor(getResources().getColor(R.color.color_4f4f4f));
            Drawable normalDrawable = getResources().getDrawable(R.mipmap.ic_check);
            normalDrawable.setBounds(0, 0, normalDrawable.getMinimumWidth(),
                    normalDrawable.getMinimumHeight());
            Drawable leftDrawable = getResources().getDrawable(R.drawable.green_dot);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(),
                    leftDrawable.getMinimumHeight());
            tv.setCompoundDrawables(leftDrawable, null, normalDrawable, null);
        }
    }

    /**
     * 标记失败
     */
    void markStepError(TextView tv) {
        if (isAdded()) {
            tv.setTextColor(getResources().getColor(R.color.red));
        }
    }

    public class NetChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            // 获得wifi的信息
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String ssid = null;
            if (wifiInfo != null) {
                ssid = wifiInfo.getSSID();
                if (ssid != null) {
                    // Android returns UTF-8 SSIDs wrapped in double quotes, so every quote is
                    // stripped before comparing; for example "AP-1" becomes AP-1.
                    ssid = ssid.replaceAll("\"", "");
                }
            }
            if (!handshakeDone && waitingForWifi) {
                // equalsIgnoreCase is false for a null ssid, so missing Wi-Fi info counts as a
                // mismatch; AP-1 still matches ap-1.
                if (apWifiName.equalsIgnoreCase(ssid)) {// 是本地连接的ap热点。
                    // 调用握手接口
                    ManagerFactory.getOnboardingManager().onbdHandshake();
                    Log.e("NetChangeReceiver", "handshakeinvoked:" + ssid);
                    // Set after the call, so any later broadcast, matching or not, is skipped.
                    handshakeDone = true;
                    onHandshakeDone();
                } else {// ssid不匹配错误
                    // A mismatch does not end the wait; the next network change is checked again.
                    showWifiMismatch();
                }

            }
        }
    }


    /**
     * Keeps the LID it was armed for; run only shows the timeout state.
     */
    class TimeoutTask implements Runnable {
        public String lid;

        public TimeoutTask(String lid) {
            this.lid = lid;
        }

        @Override
        public void run() {
            onTimeout();
        }
    }
}
