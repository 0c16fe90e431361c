/*
 * Shows one device chosen from the roster and manages it: its name, avatar, serial number, MAC
 * address, firmware version and night mode, plus actions to delete, reboot and factory-reset it.
 * The RosterItem arrives through the fragment arguments. initViews finds the views, binds the
 * clicks and reads the device, then registers the config-change and firmware listeners with the
 * device manager; onDestroy removes those listeners again. Service calls run as deferred Rx
 * observables that RxTransformers.mainThread() delivers on the main thread, and each Subscription
 * is added to subscriptions. The static firmwareListeners map, keyed by device lid, is shared by
 * every instance: while it holds the current lid, the version row shows a progress bar instead of
 * the version. EventBus events from onCreate to onDestroy keep the screen in step with roster and
 * device-state changes.
 */
package net.alnetro.powerstripplus.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.alnetro.linkus.helper.view.RoundedImageView;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.bean.AuthedUser;
import net.alnetro.linkus.sdk.bean.DeviceInfo;
import net.alnetro.linkus.sdk.bean.FirmwareUpdateInfo;
import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.linkus.sdk.cwmprpc.CwmprpcIQ;
import net.alnetro.linkus.sdk.listener.DeviceFirmwareUpdateListener;
import net.alnetro.linkus.sdk.listener.SuccessListener;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.powerstripplus.MyApplication;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.api.ServiceLocator;
import net.alnetro.powerstripplus.bean.DeviceInfoDB;
import net.alnetro.powerstripplus.bean.GetWiFiNameResult;
import net.alnetro.powerstripplus.db.dao.DaoFactory;
import net.alnetro.powerstripplus.events.DeviceEntry;
import net.alnetro.powerstripplus.events.DeviceState;
import net.alnetro.powerstripplus.events.RosterRemovedEvent;
import net.alnetro.powerstripplus.events.RosterUpdatedEvent;
import net.alnetro.powerstripplus.rx.RxTransformers;
import net.alnetro.powerstripplus.utils.LoginManager;
import net.alnetro.powerstripplus.utils.ToastUtils;
import net.alnetro.powerstripplus.widget.ConfirmDialog;
import net.alnetro.powerstripplus.widget.avatar.AvatarLoader;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class DeviceManagerFragment extends BaseTitleFragment implements View.OnClickListener {

    /**
     * Created by registerFirmwareListener and kept so that onDestroy can remove this exact
     * listener from the device manager.
     */
    DeviceFirmwareUpdateListener firmwareUpdateListener;

    /**
     * The device shown here, read from the "rostem_item_seri" argument in initDevice and replaced
     * by a RosterUpdatedEvent with the same LID; while it is null, onClick and most actions only
     * toast choose_device.
     */
    RosterItem rosterItem;

    //固件升级监听者，key是设备lid
    public static final Map<String, DeviceFirmwareUpdateListener> firmwareListeners = new HashMap<String, DeviceFirmwareUpdateListener>();

    /**
     * Stored record for the device, loaded by lid from the device DAO, or a new DeviceInfoDB for
     * the LID when none is stored; openDeviceInfo refuses to open while it is null.
     */
    protected DeviceInfoDB deviceInfoDb = null;
    String lidCache;
    /**
     * Live device details, set by the loadDeviceInfo subscriber or by a checked DeviceState event;
     * updateDeviceView dereferences it at once, so it must be non-null there.
     */
    public DeviceInfo deviceInfo = null;

    /**
     * Created only once: the null check in registerCwmprpcListener keeps a repeated call from
     * adding a second listener.
     */
    private SuccessListener<CwmprpcIQ> cwmprpcListener;
    /**
     * Read in registerFirmwareListener through FirmwareUpdateAction.isFinished; while it does not
     * count as finished, this fragment's listener is stored under the device lid.
     */
    int firmwareUpdateStatus;

    /** The devices whose firmware is being updated. */
    public static final Set<String> updatingDevices = new HashSet<String>();

    Context context;

    private RoundedImageView portraitView;
    private TextView deviceNameView;
    private TextView serialNumberView;
    TextView authView;
    SwitchCompat nightModeSwitch;
    private TextView macAddressView;
    TextView wifiNameView;
    TextView updateFlagView;
    TextView versionView;
    LinearLayout versionUpdateLayout;
    ProgressBar versionProgressBar;

    /**
     * Packs the roster item as a Serializable under "rostem_item_seri", the same key that
     * initDevice reads and openDeviceInfo passes on, so the spelling must match in all three
     * places.
     */
    public static DeviceManagerFragment newInstance(RosterItem rosterItem) {
        DeviceManagerFragment deviceManagerFragment = new DeviceManagerFragment();
        Bundle args = new Bundle();
        args.putSerializable("rostem_item_seri", rosterItem);
        deviceManagerFragment.setArguments(args);
        return deviceManagerFragment;
    }


    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // The order matters: findViews fills the view fields that bindListeners and initDevice
        // use, and initDevice sets rosterItem before registerFirmwareListener reads
        // getDeviceLid(), which would otherwise be "".
        context = activity;
        initTitleBar(view);
        findViews(view);
        bindListeners(view);
        initDevice();
        registerCwmprpcListener();
        registerFirmwareListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device_manager1;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so events can arrive while no view
        // exists; the DeviceState handler checks getView() before touching views.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Both listeners exist only once initViews has run, hence the null checks before removing
        // them.
        if (cwmprpcListener != null)
            ManagerFactory.getDeviceManager().removeCwmprpcIQListener(cwmprpcListener);
        if (firmwareUpdateListener != null)
            ManagerFactory.getDeviceManager().removeFirmwarUpdateListener(firmwareUpdateListener);
    }

    private void findViews(View view) {
        portraitView = (RoundedImageView) view.findViewById(R.id.sd_device_portrait);
        deviceNameView = (TextView) view.findViewById(R.id.tv_device_name);
        serialNumberView = (TextView) view.findViewById(R.id.tv_serial_number);
        authView = (TextView) view.findViewById(R.id.tv_device_auth);
        nightModeSwitch = (SwitchCompat) view.findViewById(R.id.switch_device_night_mode);
        macAddressView = (TextView) view.findViewById(R.id.tv_device_mac_address);
        wifiNameView = (TextView) view.findViewById(R.id.tv_device_wifi_name);

        updateFlagView = (TextView) view.findViewById(R.id.iv_update_flag);
        versionView = (TextView) view.findViewById(R.id.tv_device_version);
        versionProgressBar = (ProgressBar) view.findViewById(R.id.pb_device_version);
        // Progress is kept on a 0 to 100 scale; updateDeviceView resets it to 0 while the device
        // is in firmwareListeners.
        versionProgressBar.setMax(100);
        versionUpdateLayout = (LinearLayout) view.findViewById(R.id.rl_device_version_update);
    }

    private void bindListeners(View view) {
        view.findViewById(R.id.rl_device_info).setOnClickListener(this);
        view.findViewById(R.id.rl_device_auth_manager).setOnClickListener(this);
        nightModeSwitch.setOnClickListener(this);
        view.findViewById(R.id.rl_device_mac_address).setOnClickListener(this);
        view.findViewById(R.id.rl_device_wifi).setOnClickListener(this);
        versionUpdateLayout.setOnClickListener(this);
        view.findViewById(R.id.rl_del_device).setOnClickListener(this);
        view.findViewById(R.id.rl_restart_device).setOnClickListener(this);
        view.findViewById(R.id.rl_reset_device).setOnClickListener(this);
        titleBar.setTitleTxt(R.string.device_manger);

        // The switch also gets the click listener above, but onClick has no case for its id and
        // falls to default, so only this checked-change listener acts on it.
        nightModeSwitch.setOnCheckedChangeListener(new NightModeCheckListener(this));
    }

    /**
     * Each failed step stops early: missing arguments or a missing roster item give a
     * choose_device toast. An offline device gets a toast only after deviceInfoDb is set, so
     * openDeviceInfo still works, but the name, avatar and live info are not loaded. When
     * deviceInfo is already set, the view is refreshed from it instead of loading again.
     */
    private void initDevice() {
        if (getArguments() == null) {
            showToast(R.string.choose_device);
            return;
        }
        rosterItem = (RosterItem) getArguments().getSerializable("rostem_item_seri");
        if (rosterItem == null) {
            showToast(R.string.choose_device);
            return;
        }


        // Only the first call loads the record; later calls on a recreated view keep the existing
        // one.
        if (deviceInfoDb == null) {
            deviceInfoDb = DaoFactory.getDeviceDao().getDevice(getDeviceLid());
            if (deviceInfoDb == null) {
                deviceInfoDb = new DeviceInfoDB(rosterItem.LID);
            }
        }

        if (!isContactOnline(rosterItem.LID)) {
            showToast(activity.getString(R.string.device_offline));
            return;
        }

        if (TextUtils.isEmpty(rosterItem.name)) {
            deviceNameView.setText(R.string.default_device_name);
        } else {
            deviceNameView.setText(rosterItem.name);
        }

        AvatarLoader.getInstance().loadAvatar(rosterItem, portraitView);
        if (deviceInfo == null) {
            loadDeviceInfo(rosterItem.LID);
        } else {
            checkFirmwareUpdate();
            updateDeviceView();

        }
    }

    private void loadDeviceInfo(final String serial) {
        // Waits 300 ms on the Rx timer, then flatMaps into LoadDeviceInfoFunc for the serial;
        // DeviceInfoSubscriber gets the result on the main thread.
        Subscription subscription = Observable.timer(300L, TimeUnit.MILLISECONDS)
                .flatMap(new LoadDeviceInfoFunc(this, serial))
                .compose(RxTransformers.mainThread())
                .subscribe(new DeviceInfoSubscriber(this));
        subscriptions.add(subscription);
    }

    /**
     * Runs the write synchronously on the calling thread and wraps the outcome as a single item:
     * the LinkusException on failure or null on success, so subscribers check for null and never
     * see onError from the service.
     */
    private Observable<LinkusException> sendDeviceCommand(String lid, String nodeName, String xml) {
        try {
            ServiceLocator.getWatchService().setDeviceParameter(lid, nodeName, xml);
        } catch (LinkusException e) {
            return Observable.just(e);
        }
        return Observable.just((LinkusException) null);
    }

    /**
     * Same pattern: the service call happens when this method runs, and a LinkusException becomes
     * a single null item instead of an error.
     */
    public Observable<GetWiFiNameResult> getWiFiName(final String lid, final String mac) {
        Observable<GetWiFiNameResult> observable = null;
        try {
            observable = Observable.just(ServiceLocator.getDeviceService().getWiFiName(lid, mac));
        } catch (LinkusException e) {
            observable = Observable.just((GetWiFiNameResult) null);
        }
        return observable;
    }

    GetWiFiNameResult wifiNameResult;

    /**
     * Looks up the Wi-Fi name for the device LID and MAC; defer makes getWiFiName run at
     * subscription, and WifiNameSubscriber receives the result, which is null on failure. The MAC
     * is captured now and is null if deviceInfo has not loaded yet.
     */
    final void checkFirmwareUpdate() {
        final String mac = deviceInfo != null ? deviceInfo.mac_address : null;
        Subscription subscription = Observable.defer(() -> getWiFiName(rosterItem.LID, mac))
                .compose(RxTransformers.mainThread())
                .subscribe(new WifiNameSubscriber(this));
        subscriptions.add(subscription);
    }

    private void registerFirmwareListener() {
        //监听固件升级信息
        firmwareUpdateListener = new FirmwareUpdateListener(this);

        // Each call adds a new listener to the device manager, and onDestroy removes only the one
        // held in firmwareUpdateListener.
        ManagerFactory.getDeviceManager().addFirmwareUpdateListener(firmwareUpdateListener);

        if (!TextUtils.isEmpty(getDeviceLid()) && !firmwareListeners.containsKey(getDeviceLid())) {
            ManagerFactory.getDeviceManager().removeFirmwarUpdateListener(firmwareListeners.get(getDeviceLid()));
            firmwareListeners.remove(getDeviceLid());
        }
        synchronized (firmwareListeners) {
            // A finished update (failed or upgraded) keeps no firmware update listener.
            if (!TextUtils.isEmpty(getDeviceLid()) && !FirmwareUpdateAction.isFinished(firmwareUpdateStatus)) {
                // Storing the listener under the lid makes updateDeviceView treat the device as
                // updating: it disables the version row and shows the progress bar.
                firmwareListeners.put(getDeviceLid(), firmwareUpdateListener);
            }
        }
    }

    private void registerCwmprpcListener() {
        if (cwmprpcListener == null) {
            cwmprpcListener = new ConfigChangeListener(this);

            ManagerFactory.getDeviceManager().addCwmprpcIQListener(cwmprpcListener);
        }
    }

    /**
     * Requires a non-null deviceInfo. If firmwareListeners has no entry for the lid, the firmware
     * list is loaded; otherwise the row shows progress 0 and ignores taps. Authorized users are
     * then loaded only for owners.
     */
    final void updateDeviceView() {
        macAddressView.setText(deviceInfo.mac_address);

        versionView.setText(deviceInfo.firmwareversion);
        // The serial number is shown after the device_serial_number_def label, concatenated
        // without a separator.
        String snStr = activity.getString(R.string.device_serial_number_def) + deviceInfo.serialnumber;
        serialNumberView.setText(snStr);
        if (!TextUtils.isEmpty(getDeviceLid()) && !firmwareListeners.containsKey(getDeviceLid())) {
            loadFirmwareInfo(deviceInfo);
        } else if (!TextUtils.isEmpty(getDeviceLid())) {
            versionUpdateLayout.setEnabled(false);
            versionView.setVisibility(View.INVISIBLE);
            versionProgressBar.setVisibility(View.VISIBLE);
            versionProgressBar.setProgress(0);
        }

        // Only auth 1 counts as owner, so a user with auth 3 loads no authorized users. A null
        // rosterItem also passes this test, but getDeviceLid() then gives "" and nothing loads.
        if (rosterItem == null || rosterItem.auth == 1) { //如果是owner
            if (deviceInfo == null)
                ToastUtils.showToast(null, R.string.no_find_device_info);
            else if (!TextUtils.isEmpty(getDeviceLid())) {
                Subscription subscription = Observable.defer(new LoadAuthedUsersCall(this))
                        .compose(RxTransformers.mainThread())
                        .subscribe(new AuthedUserSubscriber(this));
                subscriptions.add(subscription);
            }
        }
    }

    public List<AuthedUser> getAuthedUsers(String lid) {
        try {
            // On LinkusException this returns null and posts ShowErrorAction through a zero-delay
            // timer observed on the main thread, so the error is shown on the UI thread even when
            // this method runs elsewhere.
            return ServiceLocator.getDeviceService().getAuthedUsers(lid);
        } catch (LinkusException e) {
            Observable.timer(0L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ShowErrorAction(this, e));
            return null;
        }
    }

    //get firmware update info
    private void loadFirmwareInfo(final DeviceInfo deviceInfo) {
        // FirmwareListLoader runs at subscription with the given deviceInfo, and
        // FirmwareUpdateSubscriber receives its result on the main thread.
        Subscription subscription = Observable.defer(new FirmwareListLoader(this, deviceInfo))
                .compose(RxTransformers.mainThread())
                .subscribe(new FirmwareUpdateSubscriber(this));
        subscriptions.add(subscription);
    }

    /**
     * Returns null both when the service throws a LinkusException and when it returns null, so
     * callers must treat null as having no update info.
     */
    public ArrayList<FirmwareUpdateInfo> getFirmwareUpdateInfos(String serialnumber, String version) {
        ArrayList<FirmwareUpdateInfo> firmwareUpdateInfos = null;
        try {
            firmwareUpdateInfos = ServiceLocator.getDeviceService().checkFirmwareUpdate(serialnumber, version);
        } catch (LinkusException e) {
        }

        return firmwareUpdateInfos;
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing unless the user is logged in, and every branch below needs a roster
        // item.
        if (LoginManager.getLoginState() != LoginManager.LoginState.LOGIN) return;

        if (rosterItem == null) {
            showToast(R.string.choose_device);
            return;
        }

        switch (v.getId()) {
            case R.id.rl_device_info:
                openDeviceInfo();
                break;
            case R.id.rl_device_auth_manager:
                // Opening authorization management needs an owner (auth 1) and loaded deviceInfo.
                if (rosterItem != null && rosterItem.auth != 1) {
                    ToastUtils.showToast(null, R.string.not_owner);
                    return;
                }
                if (deviceInfo == null) {
                    ToastUtils.showToast(null, R.string.no_find_device_info);
                    return;
                }
                startFragment(DeviceAuthFragment.newInstance(rosterItem));
                break;
            case R.id.rl_device_version_update:
                if (rosterItem == null) {
                    showToast(R.string.no_find_device_info);
                    return;
                }

                if (deviceInfo == null) {
                    showToast(R.string.no_find_device_info);
                    return;
                }

                showToast(R.string.has_been_the_latest_version);
                break;
            case R.id.rl_del_device:
                deleteDevice();
                break;
            case R.id.rl_restart_device:
                rebootDevice();
                break;
            case R.id.rl_reset_device:
                resetDevice();
                break;

            default:
                break;
        }
    }

    /**
     * Only rosterItem and deviceInfoDb are checked; deviceInfo is passed as it is under
     * "myDeviceInfo" and may still be null if loading has not finished.
     */
    private void openDeviceInfo() {
        if (rosterItem == null || deviceInfoDb == null) {
            showToast(R.string.no_find_device_info);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("rostem_item_seri", rosterItem);
        bundle.putSerializable("myDeviceInfo", deviceInfo);
        startFragment(DeviceInfoFragment.newInstance(bundle));
    }

    final void toggleNightMode() {
        final String xmlNight = "{\"mode\":\"0\",\"normalTime\":\"-1\",\"closeTime\":\"-1\"}";
        final String xmlDay = "{\"mode\":\"2\",\"normalTime\":\"360\",\"closeTime\":\"1320\"}";

        // The switch's new checked state picks the payload: checked sends the mode "2" payload,
        // unchecked sends the mode "0" payload with both times set to "-1".
        String content = nightModeSwitch.isChecked() ? xmlDay : xmlNight;
        showProgress(R.string.waiting);

        // defer makes the write run at subscription, to node Device.DeviceInfo.NightMode; the
        // progress shown above is left for NightModeSubscriber to handle.
        Subscription sub = Observable.defer(() -> sendDeviceCommand(rosterItem.LID, "Device.DeviceInfo.NightMode", content))
                .compose(RxTransformers.mainThread())
                .subscribe(new NightModeSubscriber(this));

        subscriptions.add(sub);
    }

    private void rebootDevice() {
        // Rebooting needs the device online and a writable user, meaning any auth other than 3.
        if (!checkDeviceAvailable())
            return;
        if (!canWrite()) {
            showToast(R.string.toast_only_read);
            return;
        }
        // The dialog message appends the device name, or the socket1 string when the name is null;
        // an empty name is appended as it is.
        String deviceName = getString(R.string.if_reboot_device) +
                (rosterItem.name == null ? getString(R.string.socket1) : rosterItem.name);
        ConfirmDialog confirmDialog = new ConfirmDialog.Builder(activity)
                .setMessage(deviceName).setTitle(R.string.reboot_device).build();
        confirmDialog.show();
        confirmDialog.setConfirmListener(new DeviceClearClickListener(this));
    }

    //恢复出厂
    private void resetDevice() {
        if (!checkDeviceAvailable())
            return;
        // Read-only users (auth 3) are refused, the same rule canWrite applies; the device must
        // also be online.
        if (rosterItem.auth == 3) {
            showToast(R.string.toast_only_read);
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog.Builder(activity)
                .setTitle(R.string.reset_factory).setMessage(R.string.plz_confirm_reset_factory).build();
        dialog.show();
        dialog.setConfirmListener(new DeviceResetClickListener(this));

    }

    //删除设备
    private void deleteDevice() {
        // Owners see the owner message alone, while other users see the message followed by the
        // device name or the socket1 fallback. Unlike reboot and reset, deletion does not check
        // whether the device is online.
        String deviceName = rosterItem.isAuthOwner() ? getString(R.string.plz_confirm_remove_device_as_owner) :
                getString(R.string.plz_confirm_remove_device) +
                        (rosterItem.name == null ? getString(R.string.socket1) : rosterItem.name);
        ConfirmDialog deleteDialog = new ConfirmDialog.Builder(activity).setTitle(R.string.delete_device).setMessage(deviceName).build();
        deleteDialog.show();
        deleteDialog.setConfirmListener(new DeviceRemoveClickListener(this));
    }

    private boolean canWrite() {
        //auth为3的只读用户没有写权限
        if (rosterItem == null || rosterItem.auth == 3)
            return false;
        return true;
    }

    final boolean checkDeviceAvailable() {
        // Shows choose_device when there is no roster item, or device_offline when the LID is not
        // online, and returns false in both cases.
        if (rosterItem == null || !isContactOnline(rosterItem.LID)) {
            if (rosterItem == null) {
                showToast(R.string.choose_device);
            } else if (!isContactOnline(rosterItem.LID)) {
                showToast(R.string.device_offline);
            }
            return false;
        }
        return true;
    }

    public void onEventMainThread(DeviceEntry deviceEntry) {
        if (deviceEntry == null) return;
        // A DeviceEntry for this device finishes the hosting activity, unless MyApplication
        // reports that activity as the current one.
        if (rosterItem != null && rosterItem.LID.equals(deviceEntry.getSerial())) {
            if (!MyApplication.isCurrentActivity(this.getActivity()))
                this.getActivity().finish();
        }
    }

    public void onEventMainThread(RosterRemovedEvent event) {
        // Every RosterRemovedEvent closes this screen, whichever device it concerns, because the
        // event is not compared with this device.
        dismissProgress();
        showToast(R.string.device_deleted);
        popOrFinish();
    }

    public void onEventMainThread(RosterUpdatedEvent event) {
        if (rosterItem == null || event.items == null || event.items.size() <= 0) return;
        //设备昵称、图片更新
        for (RosterItem item : event.items) {
            // The matching item replaces rosterItem; its name is shown as it is, without the
            // default-name fallback that initDevice applies.
            if (rosterItem.LID.equals(item.LID)) {
                rosterItem = item;
                deviceNameView.setText(rosterItem.name);
                AvatarLoader.getInstance().displayAvatar(rosterItem, portraitView);
            }
        }
    }

    public void onEventMainThread(DeviceState state) {
        if (state == null)
            return;
        // Only states for this device count; a checked state that carries device info refreshes
        // deviceInfo, and any other state toasts a failure and hides progress.
        if (rosterItem == null || !rosterItem.LID.equals(state.getName()))
            return;
        if (state.getChecked()) {
            if (state.getDevice() != null && state.getDevice().mDeviceInfo != null) {
                deviceInfo = state.getDevice().mDeviceInfo;
                if (getView() != null) {
                    updateDeviceView();
                }
            } else {
                ToastUtils.showToast(null, R.string.get_device_info_failure);
                dismissProgress();
            }
        } else {
            ToastUtils.showToast(null, R.string.get_device_info_failure);
            dismissProgress();
        }

    }

    public String getDeviceLid() {
        // Returns "" when there is no roster item; callers test it with TextUtils.isEmpty to skip
        // work keyed by lid.
        return rosterItem != null ? rosterItem.LID : "";
    }

    /**
     * Removing a device the user owns resets it too, when it can be reached.
     */
    final boolean shouldFactoryReset(String lid) {
        // Only the online state of the lid decides the result; ownership is not checked here.
        return isContactOnline(lid);
    }

    final void handleError(LinkusException e) {
        // Progress is dismissed first, so the error is not shown behind a waiting dialog.
        dismissProgress();
        showError(e);
    }

    public void queryDevice(final String serial) {
        // RebootCall runs for the serial at subscription, and RebootResultSubscriber receives its
        // result on the main thread.
        Subscription subscription = Observable.defer(new RebootCall(this, serial))
                .compose(RxTransformers.mainThread())
                .subscribe(new RebootResultSubscriber(this));
        subscriptions.add(subscription);
    }

    public void syncDevice(final String serial) {
        // RemoveDeviceCall runs for the serial at subscription, and its outcome goes to
        // ErrorHandlerSubscriber on the main thread.
        Subscription subscription = Observable.defer(new RemoveDeviceCall(this, serial))
                .compose(RxTransformers.mainThread())
                .subscribe(new ErrorHandlerSubscriber(this));
        subscriptions.add(subscription);
    }

    public void loadWifiName(final String mac) {
        // The argument is passed to FactoryResetCall, whose result reaches
        // FactoryResetResultSubscriber on the main thread.
        Subscription subscription = Observable.defer(new FactoryResetCall(this, mac))
                .compose(RxTransformers.mainThread())
                .subscribe(new FactoryResetResultSubscriber(this));
        subscriptions.add(subscription);
    }
}
