/*
 * Drives the home screen for one power-strip device: it picks a device from the local roster DAO
 * or from roster events, shows its presence, switch, night-light and timer-task state, and lets
 * the user toggle the socket or open the timer editors. EventBus delivers roster, presence,
 * connection and refresh events on the main thread, and several of them end in loadDevice or
 * refreshDevice, which redraw the top area and start the background requests. Each request wraps a
 * fetch method in Observable.fromCallable with the shared mainThread transformer and adds its
 * Subscription to subscriptions. The fetch writes its result straight into a field (timerTasks,
 * switchState or nightMode) and emits only a LinkusException or null to a callback object. The
 * device field and the cached timerTasks are the shared state: resetViews clears the cache so the
 * next refreshDevice refetches it, and the switching flag blocks a second toggle until it is
 * cleared.
 */
package net.alnetro.powerstripplus.fragment;

import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.linkus.sdk.cwmprpc.CwmprpcIQ;
import net.alnetro.linkus.sdk.listener.SuccessListener;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.linkus.sdk.manager.PresenceManager;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.adapter.IntroductionVPAdapter;
import net.alnetro.powerstripplus.adapter.TimerPlanAdapter;
import net.alnetro.powerstripplus.api.ServiceLocator;
import net.alnetro.powerstripplus.bean.TimerTaskComparator;
import net.alnetro.powerstripplus.bean.TimerTaskLocal;
import net.alnetro.powerstripplus.db.dao.DaoFactory;
import net.alnetro.powerstripplus.events.AuthStateEvent;
import net.alnetro.powerstripplus.events.ConnectionStateEvent;
import net.alnetro.powerstripplus.events.DataChangedEvent;
import net.alnetro.powerstripplus.events.PresenceEvent;
import net.alnetro.powerstripplus.events.RefreshEvent;
import net.alnetro.powerstripplus.events.RosterAddedEvent;
import net.alnetro.powerstripplus.events.RosterItemHolder;
import net.alnetro.powerstripplus.events.RosterRemovedEvent;
import net.alnetro.powerstripplus.events.RosterUpdatedEvent;
import net.alnetro.powerstripplus.events.StringEvent;
import net.alnetro.powerstripplus.rx.RxTransformers;
import net.alnetro.powerstripplus.utils.AppSettings;
import net.alnetro.powerstripplus.utils.TimerUtils;
import net.alnetro.powerstripplus.widget.CircleIndicator;
import net.alnetro.powerstripplus.widget.CommonTitleBar;
import android.support.v7.widget.LinearLayoutManager;
import net.alnetro.powerstripplus.widget.superrecyclerview.SuperRecyclerView;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;

/**
 * 主页
 */
public class MainFragment extends BaseFragment implements View.OnClickListener {
    private LinkusLogger logger = LinkusLogger.getLogger(MainFragment.class.getSimpleName());

    /**
     * Creates a fragment with no arguments; the device is chosen later by loadDevice or by the
     * roster event handlers.
     */
    public static MainFragment newInstance() {
        return new MainFragment();
    }

    //***************************************Properties*********************************************/
    private SuccessListener<CwmprpcIQ> cwmprpcListener;

    /**
     * The device shown on screen, or null when none is chosen; its LID keys every device request
     * and every isCurrentDevice check.
     */
    RosterItem device;
    /**
     * Set from PresenceManager in showDeviceData and from PresenceEvent; it gates the top-area
     * switch icons in updateSwitchState and the timer editors in buildTimerBundle.
     */
    private boolean deviceOnline;                //设备是否在线
    /**
     * Decides which value sendSwitchCommand sends (true sends "0", false sends "1") and whether
     * the timeline is drawn green.
     */
    boolean switchOn;                    //根据插座开关
    /**
     * Written by AuthStateEvent and by fetchNightMode; it drives the visibility of nightModeIcon.
     */
    boolean nightMode;                    //夜灯开关
    /**
     * Set by toggleSwitch just before the command is sent and cleared in onPause; while true,
     * further taps on the switch are ignored.
     */
    boolean switching;            //正在开关开关

    /**
     * Task cache for the current device: resetViews sets it to null, fetchTimerTasks replaces it,
     * and refreshDevice refetches only while it is null or empty.
     */
    List<TimerTaskLocal> timerTasks = new ArrayList<>();
    //***************************************Properties*********************************************/

    //***************************************Views*************************************************/
    private CommonTitleBar titleBar;
    /**
     * Shown instead of contentLayout while ConnectionStateEvent reports no connection.
     */
    private RelativeLayout outlineLayout;
    private RelativeLayout contentLayout;
    Button retryButton;
    //(视图已初始化且设备存在时)设备控制区域
    private View topHalf1;    //有设备时显示
    private View topHalf2;    //无设备时显示 点击跳转到添加设备页面
    /**
     * Pull-to-refresh list of timer tasks; its refresh listener is set in bindListeners and its
     * adapter in showTimerTasks.
     */
    SuperRecyclerView taskList;              //任务列表
    /**
     * Shown in place of the task list whenever there are no tasks; the close button hides it.
     */
    private FrameLayout introductionLayout;

    private TextView offlineText;            //离线显示
    private ImageView uncontrollableIcon;    //插座不可控状态icon
    private ImageView controllableIcon;    //插座可控状态icon
    ImageView nightModeIcon;    //夜灯状态
    private ImageView wifiIcon;    //wifi状态icon
    private ImageView usbIcon;    //usb状态icon
    /**
     * Shared by the pulsing alpha animation and the one-shot scale animation; each start clears
     * whatever animation is running on it.
     */
    ImageView switchBg;        //开关背景（扩散效果）
    private ImageView switchIcon;    //开关icon

    /**
     * Green only while the socket is on (and, in showTimerTasks, the device is also online), grey
     * otherwise.
     */
    private View timeline;                    //时间轴
    private View listTopLine;                //列表上方的虚线

    //(视图已初始化且设备存在时)延时任务区域
    private ImageView addDelayTaskIcon;
    //(视图已初始化且设备存在时)计划任务区域
    private ImageView addPlanTaskIcon;
    private ViewPager introductionPager;
    private CircleIndicator pagerIndicator;
    //**********************************************************************************/
    private IntroductionVPAdapter introductionAdapter;
    /**
     * Created on the first non-empty task list and reused; setActive receives deviceOnline and
     * setOnline receives switchOn.
     */
    TimerPlanAdapter taskAdapter;  //任务列表适配器
    //***************************************Views*************************************************/

    private AlphaAnimation alphaAnim;
    /**
     * Both animations are built lazily on first use and then reused.
     */
    private ScaleAnimation scaleAnim;

    /**
     * Registers for EventBus here and unregisters in onDestroy, so events keep arriving while the
     * fragment is paused, for as long as it exists.
     */
    @Override
    public void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only a logged-in session loads the device; otherwise the offline text shows the
        // logged-out status instead.
        if (ManagerFactory.getConnectionManager().isLogin()) {
            loadDevice();
        } else {
            offlineText.setText(R.string.status_logout);
        }

        // The same listener instance is added on every resume and removed on every pause.
        registerListener(); //为设备注册监听
    }

    @Override
    public void onPause() {
        super.onPause();
        // Null only if no resume has registered the listener yet.
        if (cwmprpcListener != null) {
            ManagerFactory.getDeviceManager().removeCwmprpcIQListener(cwmprpcListener);
        }
        // Clears the toggle guard so a command still pending when the screen was left does not
        // lock the switch on return.
        switching = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获取fragment的布局文件id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.frag_main;
    }

    /**
     * 初始化各个布局
     */
    @Override
    protected void initViews(View vRoot, Bundle savedInstanceState) {
        // Views must be bound before resetViews touches them; resetViews then draws the no-device
        // state, and setTitle fills in the title for whatever device is already held.
        bindViews(vRoot);
        resetViews();
        setTitle(device);
        bindListeners(vRoot);

        onLayoutReady();
    }

    private void bindViews(View vRoot) {
        titleBar = (CommonTitleBar) vRoot.findViewById(R.id.titleBar);
        outlineLayout = (RelativeLayout) vRoot.findViewById(R.id.rl_outline);
        contentLayout = (RelativeLayout) vRoot.findViewById(R.id.rl_content);
        retryButton = (Button) vRoot.findViewById(R.id.btn_retry);
        topHalf1 = vRoot.findViewById(R.id.rl_top_half1);  //有设备时显示
        topHalf2 = vRoot.findViewById(R.id.iv_top_half2);
        taskList = (SuperRecyclerView) vRoot.findViewById(R.id.rc_task);
        introductionLayout = (FrameLayout) vRoot.findViewById(R.id.rl_introduction);

        offlineText = (TextView) vRoot.findViewById(R.id.tv_device_offline);         //离线显示
        uncontrollableIcon = (ImageView) vRoot.findViewById(R.id.iv_socket_uncontrollable);
        controllableIcon = (ImageView) vRoot.findViewById(R.id.iv_socket_controllable);  //可控制且可定时
        nightModeIcon = (ImageView) vRoot.findViewById(R.id.iv_night_mode);
        wifiIcon = (ImageView) vRoot.findViewById(R.id.iv_wifi_state);
        usbIcon = (ImageView) vRoot.findViewById(R.id.iv_socket_usb);
        switchBg = (ImageView) vRoot.findViewById(R.id.iv_switch_bg);         //辐射环
        switchIcon = (ImageView) vRoot.findViewById(R.id.iv_switch);

        timeline = vRoot.findViewById(R.id.v_timeline);
        listTopLine = vRoot.findViewById(R.id.list_top_line);

        addDelayTaskIcon = (ImageView) vRoot.findViewById(R.id.iv_add_delay_task);   //延时定时器icon
        addPlanTaskIcon = (ImageView) vRoot.findViewById(R.id.iv_add_plan_task);     //计划定时器icon
        introductionPager = (ViewPager) vRoot.findViewById(R.id.vp_introduction);
        pagerIndicator = (CircleIndicator) vRoot.findViewById(R.id.indicator_introduction);

        // Colour cycle for the swipe-to-refresh spinner.
        taskList.setRefreshingColorResources(
                android.R.color.holo_blue_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light,
                android.R.color.holo_red_light);

        taskList.setLayoutManager(new LinearLayoutManager(activity));
    }

    /**
     * Returns every widget to the no-device, switched-off look and drops the task cache; it runs
     * on first layout, when the shown device is removed or replaced, and from showDeviceData when
     * the device is null.
     */
    private void resetViews() {
        titleBar.setLeftButtonImg(R.drawable.menu_select);
        titleBar.setRightButtonImg(R.drawable.more_select);
        titleBar.refreshButtons();

        topHalf1.setVisibility(View.INVISIBLE);
        topHalf2.setVisibility(View.VISIBLE);
        introductionLayout.setVisibility(View.VISIBLE);
        taskList.setVisibility(View.INVISIBLE);
        listTopLine.setVisibility(View.INVISIBLE);
        offlineText.setVisibility(View.VISIBLE);
        offlineText.setText("");
        uncontrollableIcon.setImageResource(R.mipmap.socket_uncontrollable_off);
        controllableIcon.setImageResource(R.mipmap.socket_controllable_off);
        nightModeIcon.setVisibility(View.INVISIBLE);
        wifiIcon.setImageResource(R.mipmap.ic_wifi_off1);
        usbIcon.setImageResource(R.mipmap.socket_usb_off);
        switchIcon.setImageResource(R.mipmap.ic_switch_off1);
        // Also hides the switch background, not just its animation.
        stopSwitchBgAnim();

        timeline.setVisibility(View.INVISIBLE);
        // The cached tasks belong to the device shown before, so refreshDevice fetches the next one's.
        timerTasks = null;

        addDelayTaskIcon.setImageResource(R.drawable.add_delay_slelect);
        addPlanTaskIcon.setImageResource(R.drawable.add_plan_slelect);

        // The introduction pager is built once and kept, since resetViews runs again every time
        // the device changes.
        if (introductionAdapter == null) {
            introductionAdapter = new IntroductionVPAdapter(getContext(), null);
            introductionPager.setAdapter(introductionAdapter);
            pagerIndicator.setViewPager(introductionPager);
        }
    }

    /**
     * Falls back to the default-name string when the device's name is empty, and to the no-device
     * title when item is null.
     */
    private void setTitle(RosterItem item) {
        if (item != null) {
            titleBar.setTitleTxt(TextUtils.isEmpty(item.name) ? activity.getString(R.string.device_name_def) : item.name);
        } else {
            titleBar.setTitleTxt(activity.getString(R.string.title_no_device));
        }
    }

    /**
     * Plain views route to onClick, while the title buttons, the refresh gesture and the retry
     * button get helper listener objects built around this fragment.
     */
    private void bindListeners(View vRoot) {
        vRoot.findViewById(R.id.ll_add_delay_task).setOnClickListener(this);
        vRoot.findViewById(R.id.ll_add_plan_task).setOnClickListener(this);
        vRoot.findViewById(R.id.ad_close).setOnClickListener(this);
        topHalf2.setOnClickListener(this);
        switchIcon.setOnClickListener(this);

        titleBar.setLeftBtnOnclickListener(new MainClickListener(this));
        titleBar.setRightBtnOnclickListener(new MainDeviceClickListener(this));

        taskList.setRefreshListener(new MainRefreshListener(this));

        retryButton.setOnTouchListener(new MainTouchListener(this));
    }

    private void onLayoutReady() {
    }

    /**
     * Created only once so that onPause removes the same instance this method adds.
     */
    private void registerListener() {
        if (cwmprpcListener == null) {
            cwmprpcListener = new MainSwitchListener(this);
        }
        ManagerFactory.getDeviceManager().addCwmprpcIQListener(cwmprpcListener);

    }
/********************************************End*****************************************************/

    /**
     * 收到定时器更新的事件
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(StringEvent event) {
        // EventBus calls onEventMainThread handlers on the main thread, so they touch views
        // directly. The event's value is a device LID, and only an event for the shown device,
        // while logged in, reloads its timers.
        if (device != null && device.LID.equals(event.value) && ManagerFactory.getConnectionManager().isLogin())
            loadTimerTasks();
    }

    /**
     * 收到夜灯状态的事件
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(AuthStateEvent event) {
        // The event's connected flag is used as the night-light state; true shows the icon.
        this.nightMode = event.connected;
        nightModeIcon.setVisibility(nightMode ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 收到网络状态更改的事件
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(ConnectionStateEvent event) {
        // keepAlive is also read by the PresenceEvent handler, which drops presence changes while
        // it is false.
        this.keepAlive = event.connected;
        if (!keepAlive) {
            outlineLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            outlineLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(DataChangedEvent event) {
        // Re-reads the current device, or picks the first stored one, and redraws.
        loadDevice();
    }

    /**
     * 收到设备被删除的事件
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(RosterRemovedEvent event) {
        // A null or empty list drops the current device outright, and loadDevice picks the first
        // stored item again.
        if (event.items == null || event.items.size() == 0) {
            this.device = null;
            resetViews();
            setTitle(device);
            loadDevice();
        } else {
            // Each removed item is compared by LID; on a match the device is dropped, the view is
            // reset and loadDevice picks the first stored item instead.
            for (RosterItem item : event.items) {
                if (isCurrentDevice(item)) {
                    this.device = null;
                    resetViews();
                    setTitle(device);
                    loadDevice();
                }
            }
        }
    }

    /**
     * 收到更改当前设备的事件
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(RosterItemHolder event) {
        // Same LID: the device is reloaded from the roster manager and redrawn without clearing
        // the task cache. A different item, or no current device, makes the event's item the shown
        // device after a full reset.
        if (isCurrentDevice(event.getItem())) {
            this.device = ManagerFactory.getRosterManager().getRosterItem(device.LID);
            refreshDevice(device);
        } else {
            this.device = event.getItem();
            resetViews();
            setTitle(device);
            loadDevice();
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(RefreshEvent event) {
        loadDevice();
    }

    /**
     * 收到设备状态更新的事件
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(RosterUpdatedEvent event) {
        // With no device yet, the first updated item is adopted. Otherwise only an update carrying
        // the shown LID redraws it and refetches its timers.
        if (event.items == null || event.items.size() == 0) {
            return;
        }
        if (device == null) {
            this.device = event.items.get(0);
            refreshDevice(device);
        } else {
            if (updateDeviceFromList(event.items)) {
                refreshDevice(device);
                loadTimerTasks();
            }
        }
    }

    /**
     * 收到设备被添加的事件
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(RosterAddedEvent event) {
        // Additions matter only when nothing is shown; the first added item then becomes the
        // device, and an existing device is never replaced here.
        if (event.items == null || event.items.size() == 0) {
            return;
        }
        logger.i("RosterItemAddedEvent:" + event.items.size());
        if (device == null) {
            this.device = event.items.get(0);
            logger.i("devicelid:" + device.LID);
            refreshDevice(device);
        }
    }

    /**
     * 设备上下线监听
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(PresenceEvent event) {
        // While keepAlive is false the outline layout is showing, and presence changes are
        // dropped.
        if (!keepAlive) {
            return;
        }
        if (isCurrentDevice(event.item)) {
            // Presence is read from the event's item here, whereas showDeviceData looks it up by
            // LID.
            deviceOnline = PresenceManager.isAvailable(event.item);
            logger.i("PresenceChangeEvent_isDeviceOnLine:" + deviceOnline);
            refreshOnlineState();
        }
    }
    /********************************************End****************************************************/

    private void loadDevice() {
        // Without a device, the first item from the roster DAO is taken, and an empty store leaves
        // device null. With a device, a fresh copy is fetched by LID from the roster manager. In
        // both cases refreshDevice redraws, and a null device there resets the views.
        if (device == null) {
            List<RosterItem> items = DaoFactory.getRosterDao().getAllItems();
            if (items != null && !items.isEmpty()) {
                this.device = items.get(0);
            }
        } else {
            this.device = ManagerFactory.getRosterManager().getRosterItem(device.LID);
            logger.i("initDeviceDataAndView:mDevice=" + device);
        }

        refreshDevice(device);
    }

    /**
     * A null or empty list hides the list, its top line and the timeline and shows the
     * introduction panel instead.
     */
    void showTimerTasks(List<TimerTaskLocal> taskList) {
        if (taskList == null || taskList.size() == 0) {
            this.taskList.setVisibility(View.INVISIBLE);
            listTopLine.setVisibility(View.INVISIBLE);
            introductionLayout.setVisibility(View.VISIBLE);
            timeline.setVisibility(View.INVISIBLE);
            return;
        }
        timeline.setVisibility(View.VISIBLE);
        // Green (#77bd26) only when the device is online and the socket is on; online but switched
        // off, for example, gives grey (#B3B3B3).
        timeline.setBackgroundColor(Color.parseColor(deviceOnline && switchOn ? "#77bd26" : "#B3B3B3"));
        introductionLayout.setVisibility(View.INVISIBLE);
        this.taskList.setVisibility(View.VISIBLE);
        listTopLine.setVisibility(View.VISIBLE);

        // The first non-empty list builds the adapter with the item listener and both flags. Later
        // calls push the flags and the new list into it and redraw.
        if (taskAdapter == null) {
            taskAdapter = new TimerPlanAdapter(taskList);
            taskAdapter.setOnItemClickListener(new MainTimerItemListener(this));
            taskAdapter.setActive(deviceOnline);
            taskAdapter.setOnline(switchOn);
            this.taskList.setAdapter(taskAdapter);
        } else {
            taskAdapter.setActive(deviceOnline);
            taskAdapter.setOnline(switchOn);
            taskAdapter.setItems(taskList);
            taskAdapter.notifyDataSetChanged();
        }
    }

    /**
     * For a device, this shows the control area, reads presence by LID and remembers the LID and
     * name in AppSettings for later sessions. For null, it resets the views and blanks both saved
     * values.
     */
    private void showDeviceData(RosterItem device) {
        if (device != null) {
            titleBar.setTitleTxt(TextUtils.isEmpty(device.name) ? activity.getString(R.string.device_name_def) : device.name);

            topHalf1.setVisibility(View.VISIBLE);
            topHalf2.setVisibility(View.INVISIBLE);

            deviceOnline = PresenceManager.isAvailable(device.LID);
            logger.i("initTopViewWithDeviceData_isDeviceOnLine:" + deviceOnline);
            refreshOnlineState();

            AppSettings.getInstance().setLastDeviceLid(device.LID);
            AppSettings.getInstance().setLastDeviceName(device.name);
        } else {
            logger.i("device is null!");
            resetViews();
            AppSettings.getInstance().setLastDeviceLid("");
            AppSettings.getInstance().setLastDeviceName("");
        }
    }

    /**
     * Redraws the top area for the current presence and passes deviceOnline to the adapter as its
     * active flag.
     */
    private void refreshOnlineState() {
        if (deviceOnline) {
            showOnlineState();
        } else {
            logger.i("device is outline!");
            showOfflineState();
        }

        if (taskAdapter != null) {
            taskAdapter.setActive(deviceOnline);
            taskAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Devices are matched by LID alone, so a fresh RosterItem instance for the same device counts
     * as current.
     */
    private boolean isCurrentDevice(RosterItem item) {
        return device != null && item != null && device.LID.equals(item.LID);
    }

    /**
     * clearAnimation is reached only once the pulse animation exists; the background is hidden
     * either way.
     */
    private void stopSwitchBgAnim() {
        if (alphaAnim != null) {
            switchBg.clearAnimation();
        }
        switchBg.setVisibility(View.INVISIBLE);
    }

//********************************************Methods****************************************************

    private void requestNightMode() {
        // Skipped when logged out or when there is no device.
        if (!ManagerFactory.getConnectionManager().isLogin() || device == null) {
            return;
        }
        String router = "Device.DeviceInfo.NightMode";
        // As with the timer tasks, fetchNightMode runs on the io thread when subscribed and
        // writes nightMode itself. Only a LinkusException or null is emitted, so the callback
        // learns whether the call failed, not the new mode.
        final String lid = device.LID;
        // The LID is copied before subscribing, so a device change during the request cannot
        // retarget it.
        Subscription subscription = Observable.fromCallable(() -> fetchNightMode(lid, router))
                .compose(RxTransformers.<LinkusException>mainThread())
                .subscribe(new MainVisibilityCallback(this));
        subscriptions.add(subscription);
    }

    /**
     * Parses a non-empty reply as JSON, and any positive "mode" turns the night light on:
     * {"mode":1} gives true, {"mode":0} gives false. An empty reply or unparsable JSON leaves
     * nightMode unchanged, and only the service's LinkusException is returned.
     */
    private LinkusException fetchNightMode(String deviceLID, String propertyPath) {
        LinkusException linkusException = null;
        try {
            String res = ServiceLocator.getBaseService().getDeviceParameter(deviceLID, propertyPath);
            if (!TextUtils.isEmpty(res)) {
                nightMode = new JSONObject(res).getInt("mode") > 0;
            }
        } catch (LinkusException e) {
            linkusException = e;
        } catch (JSONException ignore) {
        }
        return linkusException;
    }

    final void loadTimerTasks() {
        // Nothing is requested when logged out or when there is no device.
        if (!ManagerFactory.getConnectionManager().isLogin() || device == null) {
            return;
        }

        // The progress view is shown only when the user did not start this load with the pull
        // gesture, so two spinners never show at once.
        if (taskList.getSwipeToRefresh() == null || !taskList.getSwipeToRefresh().isRefreshing()) {
            taskList.showProgress();
        }
        // The deferred fetch runs on the io thread and the callback on the main thread, as the
        // transformer sets them. The fetch also replaces the timerTasks field directly, so the
        // callback reads the fresh list from the field, not from the emitted value.
        final String lid = device.LID;
        // The fetch targets the LID copied above, that is, the device shown when the load started.
        Subscription subscription = Observable.fromCallable(() -> fetchTimerTasks(lid))
                .compose(RxTransformers.<LinkusException>mainThread())
                .subscribe(new MainRefreshCallback(this));
        subscriptions.add(subscription);
    }

    /**
     * The service result replaces the cache, even when it is null or empty, and a non-empty list
     * is sorted in place with TimerTaskComparator before the callback reads it.
     */
    private LinkusException fetchTimerTasks(String deviceLID) {
        LinkusException linkusException = null;
        try {
            timerTasks = ServiceLocator.getDeviceService().getTimerTasks(deviceLID);
            if (timerTasks != null && !timerTasks.isEmpty()) {
                Collections.sort(timerTasks, new TimerTaskComparator());
            }
        } catch (LinkusException e) {
            linkusException = e;
        }
        return linkusException;
    }

    /**
     * Raw reply text of the socket switch query, written by fetchSwitchState and kept unparsed
     * here.
     */
    String switchState;
    /**
     * Unlike the timer and night-light loads, this request does not check the login state; only a
     * missing device skips it.
     */
    private void loadSwitchState() {
        if (device == null) {
            return;
        }
        final String lid = device.LID;
        Subscription subscription = Observable.fromCallable(() -> fetchSwitchState(lid, "Device.SmartPlug.Socket.1.Switch"))
                .compose(RxTransformers.<LinkusException>mainThread())
                .subscribe(new MainSwitchCallback(this));
        subscriptions.add(subscription);
    }

     private LinkusException fetchSwitchState(String deviceLID, String propertyPath) {
        LinkusException linkusException = null;
        try {
            switchState = ServiceLocator.getBaseService().getDeviceParameter(deviceLID, propertyPath);
        } catch (LinkusException e) {
            linkusException = e;
        }
        return linkusException;
    }

 //********************************************Methods****************************************************
    private void refreshDevice(RosterItem item) {
        // Draws the device first, then starts the requests. Tasks are refetched only when the
        // cache is null or empty, so a device with cached tasks keeps them, while the switch and
        // night-light state are queried on every call with a device.
        showDeviceData(item);
        if (item != null) {
            if (timerTasks == null || timerTasks.size() == 0) {
                logger.i("timerTaskList为空");
                loadTimerTasks();
            }
            loadSwitchState();
            requestNightMode();
        }
    }

    /**
     * Replaces device with the first item sharing its LID and reports whether one was found; it
     * returns false for a null or empty list or when no device is set.
     */
    private boolean updateDeviceFromList(List<RosterItem> items) {
        if (items == null || items.size() == 0 || null == device) {
            return false;
        }
        for (RosterItem item : items) {
            if (device.LID.equals(item.LID)) {
                this.device = item;
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Both timer entries go through buildTimerBundle, which refuses them when the device is
        // missing or offline or the permission check fails.
        switch (v.getId()) {
            case R.id.iv_switch:
                toggleSwitch();
                break;
            case R.id.ll_add_plan_task: // 添加计划任务
                // Null opens the plan editor for a new task.
                openPlanTimer((TimerTaskLocal) null);
                break;
            case R.id.ll_add_delay_task: // 添加延时任务
                // With a device set, the delay editor gets that device's delay task from
                // TimerUtils; without one, null is passed and buildTimerBundle shows the offline
                // toast.
                openDelayTimer(device != null ? TimerUtils.getDelayTimerTask(device.LID) : (TimerTaskLocal) null);
                break;
            case R.id.iv_top_half2:
                startFragment(AddDeviceFragment.newInstance());
                break;
            case R.id.ad_close:
                // This only hides the introduction panel; showTimerTasks shows it again the next
                // time the task list is empty.
                introductionLayout.setVisibility(View.INVISIBLE);
                break;
        }
    }
    /**********************************************End*********************************************/
    private void startSwitchBgAnim() {
        // The pulse fades in over 1000 ms and back out in reverse, repeating until
        // stopSwitchBgAnim clears it, so one full cycle takes 2 s.
        if (alphaAnim == null) {
            alphaAnim = new AlphaAnimation(0f, 1f);
            alphaAnim.setDuration(1000);
            alphaAnim.setRepeatCount(Animation.INFINITE);
            alphaAnim.setRepeatMode(Animation.REVERSE);
        }

        switchBg.setVisibility(View.VISIBLE);
        // Clearing first stops a running scale or pulse so the new pulse starts from its first
        // frame.
        switchBg.clearAnimation();
        switchBg.startAnimation(alphaAnim);
    }

    private void startScaleAnim(Animation.AnimationListener listener) {
        if (scaleAnim == null) {
            // Grows the background from 0 to 1.2 times its size around its centre in 200 ms; with
            // fillAfter false the final scale is not kept once it ends.
            scaleAnim = new ScaleAnimation(0f, 1.2f, 0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnim.setDuration(200);
            scaleAnim.setFillAfter(false);
            // The wrapped end listener is attached only when the animation is first built, so the
            // listener passed on that first call is the one kept for later calls.
            scaleAnim.setAnimationListener(new HideOnAnimationEndListener(this, listener));
        }

        switchBg.setVisibility(View.VISIBLE);
        switchBg.clearAnimation();
        switchBg.startAnimation(scaleAnim);
    }

    /**
     * A new SoundPool is made on every tap. Loading is asynchronous, so playback is left to the
     * load-complete listener, which is given the returned sound ID.
     */
    private void playSwitchSound() {
        // Up to 10 simultaneous streams, played on the music stream.
        @SuppressWarnings("deprecation") SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        int soundId = soundPool.load(getContext(), R.raw.sound_switch, 0 /* priority */);
        soundPool.setOnLoadCompleteListener(new PlaySoundOnLoadListener(this, soundId));
    }

    //***************************************Methods(used by above space)*********************************************/
    private void showOfflineState() {
        // Greys every status icon, turns both add-task buttons off and stops the pulse, whatever
        // the switch state.
        offlineText.setVisibility(View.VISIBLE);
        offlineText.setText(R.string.failed_device_offline);
        uncontrollableIcon.setImageResource(R.mipmap.socket_uncontrollable_off);
        wifiIcon.setImageResource(R.mipmap.ic_wifi_off1);
        usbIcon.setImageResource(R.mipmap.socket_usb_off);
        addDelayTaskIcon.setImageResource(R.mipmap.btn_add_delay_task_off);
        addPlanTaskIcon.setImageResource(R.mipmap.btn_add_plan_task_off);
        controllableIcon.setImageResource(R.mipmap.socket_controllable_off);
        switchIcon.setImageResource(R.mipmap.ic_switch_off1);
        timeline.setBackgroundColor(Color.parseColor("#B3B3B3"));
        stopSwitchBgAnim();
    }

    /**
     * Lights the status icons. The add-task buttons are enabled only when a device exists and
     * isAuthRead is false; otherwise the un-auth status text is shown and the buttons stay off.
     * The switch icon itself is left to updateSwitchState.
     */
    private void showOnlineState() {
        offlineText.setVisibility(View.INVISIBLE);
        uncontrollableIcon.setImageResource(R.mipmap.socket_uncontrollable_on);
        wifiIcon.setImageResource(R.mipmap.ic_wifi_on1);
        usbIcon.setImageResource(R.mipmap.socket_usb_on);
        if (device != null && !device.isAuthRead()) {//判断是否有设定权限
            addDelayTaskIcon.setImageResource(R.drawable.add_delay_slelect);
            addPlanTaskIcon.setImageResource(R.drawable.add_plan_slelect);
        } else {
            offlineText.setVisibility(View.VISIBLE);
            offlineText.setText(R.string.status_un_auth);
            addDelayTaskIcon.setImageResource(R.mipmap.btn_add_delay_task_off);
            addPlanTaskIcon.setImageResource(R.mipmap.btn_add_plan_task_off);
        }
        timeline.setBackgroundColor(Color.parseColor(switchOn ? "#77bd26" : "#B3B3B3"));
    }

    /**
     * The top icons, pulse and timeline change only while deviceOnline is true, but the adapter
     * always receives the new state. This method does not assign switchOn.
     */
    void updateSwitchState(boolean on) {
        //顶部区域
        if (deviceOnline) {
            if (on) {
                controllableIcon.setImageResource(R.mipmap.socket_controllable_on);
                switchIcon.setImageResource(R.mipmap.ic_switch_on1);
                startSwitchBgAnim();
            } else {
                controllableIcon.setImageResource(R.mipmap.socket_controllable_off);
                switchIcon.setImageResource(R.mipmap.ic_switch_off1);
                stopSwitchBgAnim();
            }
            timeline.setBackgroundColor(Color.parseColor(on ? "#77bd26" : "#B3B3B3"));
        }
//底部列表区域
        if (taskAdapter != null) {
            taskAdapter.setOnline(on);
            taskAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Checks, in order: a toggle already pending, then no device or logged out, then read-only
     * permission. Only after all three pass does it play the sound, show the scale burst if the
     * socket is on, set the switching guard and show a cancelable progress dialog before the
     * command goes out.
     */
    private void toggleSwitch() {
        if (switching) {
            return;
        }
        if (device == null || !ManagerFactory.getConnectionManager().isLogin()) {
            showToast(R.string.failed_device_offline);
            return;
        }
        if (device.isAuthRead()) {
            showToast(R.string.permission_invalid);
        } else {
            playSwitchSound();
            // The scale burst plays only when the socket is currently on, that is, when it is
            // about to be switched off.
            if (switchOn) {
                startScaleAnim(null);
            }
            switching = true;
            showCancelableProgress(R.string.waiting, new MainCancelListener(this));
            sendSwitchCommand();
        }
    }

    private void sendSwitchCommand() {
        // Sends the opposite of the current state: switchOn true sends "0", false sends "1".
        final String value = switchOn ? "0" : "1";
        final String lid = device.LID;
        Subscription subscription = Observable.fromCallable(() -> setSwitch(lid, "Device.SmartPlug.Socket.1.Switch", value))
                .compose(RxTransformers.<LinkusException>mainThread())
                .subscribe(new MainLoadCallback(this));
        subscriptions.add(subscription);
    }

    /**
     * Any LinkusException is returned rather than thrown, so MainLoadCallback receives it as the
     * emitted value; null means the set call did not throw.
     */
    private LinkusException setSwitch(String deviceLid, String propertyPath, String propertyValue) {
        LinkusException linkusException = null;
        try {
            ServiceLocator.getBaseService().setDeviceParameter(deviceLid, propertyPath, propertyValue);
        } catch (LinkusException e) {
            linkusException = e;
        }
        return linkusException;
    }

    //*****************************跳转到添加/编辑计划任务界面（延时、计划）***********************************************
    void openPlanTimer(TimerTaskLocal task) {
        // No editor opens when buildTimerBundle returns null, because it has already shown the
        // reason as a toast.
        final Bundle args = buildTimerBundle(task);
        if (args != null) {
            startFragment(PlanTimerSettingFragment.newInstance(args));
        }
    }

    void openDelayTimer(TimerTaskLocal task) {
        final Bundle args = buildTimerBundle(task);
        if (args != null) {
            startFragment(DelayTimerSettingFragment.newInstance(args));
        }
    }

    /**
     * Returns null after a toast when the device is missing or offline, or when isAuthRead is
     * true. Otherwise the bundle carries deviceLID plus TimerEditType 5 and the task under
     * TimerEditTask when a task is given, or TimerEditType 0 alone for a new task.
     */
    private Bundle buildTimerBundle(TimerTaskLocal task) {
        Bundle args = null;
        if (device == null || !deviceOnline) {
            showToast(R.string.failed_device_offline);
        } else if (device.isAuthRead()) {
            showToast(R.string.permission_invalid);
        } else {
            args = new Bundle();
            args.putString("deviceLID", device.LID);
            if (task != null) {
                args.putInt("TimerEditType", 5);
                args.putSerializable("TimerEditTask", task);
            } else {
                args.putInt("TimerEditType", 0);
            }
        }
        return args;
    }
}
