/*
 * Drives wired AP-mode onboarding of a device and shows its progress in step texts, with the
 * second step hidden. initViews starts onbdAPModeWiredStart with the hotspot name and password
 * from the arguments, then posts a runnable to run five seconds later. onDeviceQrInfo either
 * connects a device whose LID is present or reports activation failure. connectDevice hands a
 * device already owned to a posted task; for a new device it subscribes it under a 60-second
 * timeout, or, when logged out, leaves it in CoreService and starts login recovery. onDestroy
 * detaches both listeners and stops onboarding.
 */
package net.alnetro.powerstripplus.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

public class NetworkingWaitingWiredFragment extends BaseTitleFragment {
    LinkusLogger logger = LinkusLogger.getLogger(NetworkingWaitingWiredFragment.class.getSimpleName());
    TimeoutTask timeoutTask;
    TextView txt1;
    TextView txt3;
    TextView txt4;
    private AnimationDrawable animation;
    OnBoardingListener onboardingListener = new NetworkingWaitingWiredOnboardingListener(this);
    private OnboardingManager onboardingManager;
    private RosterItemsListener rosterListener = new NetworkingWaitingWiredRosterListener(this);

    public static NetworkingWaitingWiredFragment newInstance(Bundle bundle) {
        NetworkingWaitingWiredFragment frag = new NetworkingWaitingWiredFragment();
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
        // Relies on initViews having set onboardingManager, which happens only when arguments were
        // present.
        ManagerFactory.getRosterManager().removeRosterItemsListener(rosterListener);
        onboardingManager.stopOnBoarding();
        onboardingManager.removeOnBoardingListener(onboardingListener);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        initTitleBar(view);
        titleBar.setTitleTxt(R.string.networking);
        ImageView imgActive = (ImageView) view.findViewById(R.id.img_active);
        txt1 = (TextView) view.findViewById(R.id.tv_txt1);
        TextView txt2 = (TextView) view.findViewById(R.id.tv_txt2);
        txt3 = (TextView) view.findViewById(R.id.tv_txt3);
        txt4 = (TextView) view.findViewById(R.id.tv_txt4);
        // This screen shows only steps 1, 3 and 4.
        txt2.setVisibility(View.GONE);
        animation = (AnimationDrawable) imgActive.getBackground();
        animation.start();
        if (getArguments() != null) {
            String apWifiName = getArguments().getString("ap_wifi_name");
            String wifiPwd = getArguments().getString("wifi_password");
            getArguments().getBoolean("iswificonnect");
            // 开始配置,使用本地的ap热点
            onboardingManager = ManagerFactory.getOnboardingManager();
            onboardingManager.addOnBoardingListener(onboardingListener);
            // No network receiver is used; onboarding starts at once and no handshake is driven
            // from this class.
            onboardingManager.onbdAPModeWiredStart(apWifiName, wifiPwd);
            // 延迟5s发送消息
            MyApplication.postDelayed(new NetworkingWaitingWiredRunnable(this), 5000);
        }
    }

    void onDeviceQrInfo(DeviceQrInfo deviceInfo) {
        // Null info and an empty LID both lead to onActivateFailed.
        if (deviceInfo != null && !TextUtils.isEmpty(deviceInfo.LID)) {
            connectDevice(deviceInfo);
            MyApplication.post(new NetworkingWaitingWiredRefreshTask(this));
        } else {
            logger.e("deviceInfo is NULL");
            onActivateFailed();
        }
    }

    public void stopAnimation() {
        if (animation != null && animation.isRunning())
            animation.stop();
    }

    void skipWithLid(String lid) {
        // The text update runs only while attached. The success screen starts regardless, carrying
        // the LID as device_lid.
        if (isAdded()) {
            txt4.setText(R.string.networking_txt4);
            markStepDone(txt4);
        }
        Bundle bundle = new Bundle();
        bundle.putString("device_lid", lid);
        startFragment(NetworkingSuccessFragment.newInstance(bundle));
    }

    /**
     * 设备激活成功之后，与设备连接
     */
    protected void connectDevice(DeviceQrInfo deviceInfo) {
        RosterItem item = ManagerFactory.getRosterManager().getRosterItem(deviceInfo.LID);
        // A previously owned device skips the subscribe and the timeout entirely.
        if (item != null && item.isAuthOwner()) {// 以前添加过该设备
            MyApplication.post(new WaitingWiredDeviceRunnable(this, deviceInfo));
        } else {// 第一次添加
            // Roster listening begins before the subscribe call, and the timeout posts the step-4
            // error after 60000 ms, that is 60 s.
            ManagerFactory.getRosterManager().addRosterItemsListener(rosterListener);
            timeoutTask = new TimeoutTask(deviceInfo.LID);
            MyApplication.postDelayed(timeoutTask, 60000);
            if (ManagerFactory.getConnectionManager().isLogin()) {
                logger.e("用户已登录成功");
                try {
                    // On LinkusException only the stack trace is printed and the timeout stays
                    // armed.
                    CoreService.pendingLid = deviceInfo.LID;
                    ManagerFactory.getDeviceManager().subscribeDevice(deviceInfo, true);
                } catch (LinkusException e) {
                    e.printStackTrace();
                }
            } else {
                logger.e("延迟加好友： 等用户恢复登陆成功在加好友");
                CoreService.pendingDeviceQrInfo = deviceInfo;
                // After parking the QR info, login recovery is started with the application
                // context rather than the activity.
                CoreService.startRecoverLogin(getActivity().getApplicationContext());
            }
        }
    }

    final void onActivateFailed() {
        logger.e("ActivateFailed");
        // Unlike the Wi-Fi screen, no waiting flag exists here to clear before stopping.
        ManagerFactory.getOnboardingManager().stopOnBoarding();
        MyApplication.post(new WiredTxt3ErrorRunnable(this));
    }

    private void onTimeoutRetry() {
        MyApplication.post(new WiredTxt4ErrorRunnable(this));
    }

    /**
     * 标记成功一个步骤，会对TextView设置格式和Drawable
     */
    void markStepDone(TextView tv) {
        // Returns early when detached because getResources needs an attached fragment. Bounds are
        // set by hand because setCompoundDrawables uses them as given.
        if (!isAdded()) {
            return;
        }
        tv.setTextColor(getResources().getColor(R.color.color_4f4f4f));
        Drawable normalDrawable = getResources().getDrawable(R.mipmap.ic_check);
        normalDrawable.setBounds(0, 0, normalDrawable.getMinimumWidth(),
                normalDrawable.getMinimumHeight());
        Drawable leftDrawable = getResources().getDrawable(R.drawable.green_dot);
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(),
                leftDrawable.getMinimumHeight());
        tv.setCompoundDrawables(leftDrawable, null, normalDrawable, null);
    }

    /**
     * 标记失败
     */
    void markStepError(TextView tv) {
        // Only the text color changes; the step's drawables are left as they were.
        if (!isAdded()) {
            return;
        }
        tv.setTextColor(getResources().getColor(R.color.red));
    }


    /**
     * Keeps the LID it was armed for; run only posts the timeout display.
     */
    class TimeoutTask implements Runnable {
        public String lid;

        public TimeoutTask(String lid) {
            this.lid = lid;
        }

        @Override
        public void run() {
            onTimeoutRetry();
        }
    }
}
