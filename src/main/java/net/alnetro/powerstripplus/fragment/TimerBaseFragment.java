/*
 * Shared base for the timer editing screens. onCreate reads the arguments bundle to choose add
 * mode or edit mode. onViewCreated then fills the on and off time labels, dims or brightens the
 * title bar's save button, and shows either the delete button (when a task was passed in) or an
 * introduction pager. Subclasses supply the title and the task, and use showTimePicker,
 * parseTimeToSeconds, isValidTimeStr and the button helpers while the user edits. Deleting ends in
 * saveTimerTask, which uploads the device's whole stored timer list as one JSON parameter, guarded
 * by the isSaving flag.
 */
package net.alnetro.powerstripplus.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import net.alnetro.linkus.helper.app.ErrorMessages;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.adapter.IntroductionVPAdapter;
import net.alnetro.powerstripplus.api.ServiceLocator;
import net.alnetro.powerstripplus.bean.TimerIntroduction;
import net.alnetro.powerstripplus.bean.TimerTask;
import net.alnetro.powerstripplus.bean.TimerTaskLocal;
import net.alnetro.powerstripplus.events.StringEvent;
import net.alnetro.powerstripplus.rx.RxTransformers;
import net.alnetro.powerstripplus.utils.TimerUtils;
import net.alnetro.powerstripplus.widget.CircleIndicator;
import net.alnetro.powerstripplus.widget.TimePickerPopup;

public abstract class TimerBaseFragment extends BaseTitleFragment implements View.OnClickListener {

    /**
     * These keys are read in onCreate and written in navigateToTimerSetting, so both sides must
     * use the same names.
     */
    public static final String KEY_DEVICE_LID = "deviceLID";
    public static final String KEY_TIMER_EDIT_TYPE = "TimerEditType";
    public static final String KEY_TIMER_EDIT_TASK = "TimerEditTask";
    public static final String KEY_TIMER_ON_TIME = "TimerOnTime";
    public static final String KEY_TIMER_OFF_TIME = "TimerOffTime";

    /**
     * EDIT_TYPE_ADD equals getInt's default of 0, so a bundle without an edit type opens in add
     * mode; any other value, such as EDIT_TYPE_LOCAL_TASK, means edit mode.
     */
    public static final int EDIT_TYPE_ADD = 0;
    public static final int EDIT_TYPE_LOCAL_TASK = 5;

    /**
     * Compared with TimerIntroduction.getTimerType() in navigateToTimerSetting to pick the plan or
     * the delay settings screen; other values open nothing.
     */
    public static final int TIMER_TYPE_DELAY = 0x50;
    public static final int TIMER_TYPE_PLAN = 0x100;

    protected View container;
    protected TextView offTimeView;
    protected TextView onTimeView;
    protected TextView deleteView;
    protected SwitchCompat repeatSwitch;

    protected View rightButton;
    protected View introductionLayout;

    /**
     * Label texts start equal to unsetTimeText and are replaced from the arguments only in add
     * mode.
     */
    protected String onTimeText;
    protected String offTimeText;
    protected String unsetTimeText;

    /**
     * Non-null only in edit mode when the bundle carried a task; onViewCreated uses it to choose
     * the delete button over the introduction pager.
     */
    protected TimerTaskLocal timerTask;
    protected String deviceLid;
    protected int editType;
    protected boolean isAddMode = true;

    protected boolean onTimeChanged = false;
    protected boolean offTimeChanged = false;
    protected boolean repeatChanged = false;

    /**
     * Kept so that a popup that is still showing can be dismissed before a new one opens.
     */
    private TimePickerPopup timePicker;
    private PagerAdapter introAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One string fills all three fields, so isValidTimeStr can reject a label still showing
        // the unset text.
        unsetTimeText = onTimeText = offTimeText = activity.getString(R.string.timer_unset);
        if (getArguments() != null) {
            editType = getArguments().getInt(KEY_TIMER_EDIT_TYPE);
            isAddMode = (editType == EDIT_TYPE_ADD);
            // deviceLid falls back to "" when the key is missing, but stays null when there are no
            // arguments at all, which is why onClick checks it for null.
            deviceLid = getArguments().getString(KEY_DEVICE_LID, "");
            if (isAddMode) {
                //在列表点击添加按钮跳转，onTime和offTime字符串创建时会收到
                onTimeText = getArguments().getString(KEY_TIMER_ON_TIME, unsetTimeText);
                offTimeText = getArguments().getString(KEY_TIMER_OFF_TIME, unsetTimeText);
            } else {
                //在列表点击已有的定时任务，编辑跳转，或者本地计时任务跳转，onTime和offTime字符串由本地任务实体计算得到
                timerTask = (TimerTaskLocal) getArguments().getSerializable(KEY_TIMER_EDIT_TASK);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //控件初始化
        container = view.findViewById(R.id.container);
        rightButton = titleBar.getRightButton(); //获取右边的保存按钮
        onTimeView = (TextView) view.findViewById(R.id.tv_set_state_on);
        offTimeView = (TextView) view.findViewById(R.id.tv_set_state_off);
        repeatSwitch = (SwitchCompat) view.findViewById(R.id.switch_timer_repeat);
        deleteView = (TextView) view.findViewById(R.id.iv_del_timer);
        introductionLayout = view.findViewById(R.id.rl_introduction);
        ViewPager introVP = (ViewPager) view.findViewById(R.id.vp_introduction);
        CircleIndicator introIndicator = (CircleIndicator) view.findViewById(R.id.indicator_introduction);

        //按钮和文本修改
        deleteView.setOnTouchListener(deleteTouchListener); //删除按钮透明效果
        titleBar.setTitleTxt(activity.getString(getTitleResId())); //修改标题文本
        titleBar.setRightTxtBtn(activity.getString(R.string.save));

        //修改onTime和offTime按钮的状态
        onTimeView.setText(onTimeText);
        offTimeView.setText(offTimeText);
        // Alpha only changes the look; the click listener bound later stays active. In edit mode
        // the button starts dim; in add mode it is bright when either time, e.g. "07:30", passes
        // isValidTimeStr.
        if (rightButton != null) rightButton.setAlpha((isAddMode
            && (isValidTimeStr(onTimeText) || isValidTimeStr(offTimeText))) ? 1f : 0.5f);

        //根据TimerTaskLocal实体的值显示初始化状态，只适合非添加模式
        if (timerTask != null) {
            // A delay task shows only one side: if both are enabled, the on time wins and the off
            // label keeps its unset text.
            if (timerTask.isDelayTimer()) {
                if (timerTask.isOnTimerEnable()) {
                    onTimeView.setTextColor(getResources().getColor(R.color.color_77bd26));
                    onTimeView.setText(timerTask.getOnTime());
                } else if (timerTask.isOffTimerEnable()) {
                    offTimeView.setTextColor(getResources().getColor(R.color.color_77bd26));
                    offTimeView.setText(timerTask.getOffTime());
                }
            } else {
                // A plan task can show both times, each highlighted on its own.
                if (timerTask.isOnTimerEnable()) {
                    onTimeView.setTextColor(getResources().getColor(R.color.color_77bd26));
                    onTimeView.setText(timerTask.getOnTime());
                }
                if (timerTask.isOffTimerEnable()) {
                    offTimeView.setTextColor(getResources().getColor(R.color.color_77bd26));
                    offTimeView.setText(timerTask.getOffTime());
                }
            }
            deleteView.setVisibility(View.VISIBLE);
            introductionLayout.setVisibility(View.GONE);
        } else {
            //这里要做处理，否则总是重复创建
            if (introAdapter == null) {
                introAdapter = new IntroductionVPAdapter(getContext(), new IntroductionItemListener(this));
            }
            introVP.setAdapter(introAdapter);
            introIndicator.setViewPager(introVP);
            introductionLayout.setVisibility(View.VISIBLE);
            deleteView.setVisibility(View.GONE);
        }


        //点击监听器设定
        bindClickListeners(view);
    }

    private View.OnTouchListener deleteTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            applyTouchAlpha(motionEvent, (TextView) view);
            // Returning false leaves the event unconsumed, so the click still reaches onClick.
            return false;
        }
    };

    /**
     * Dims the view while pressed and restores it on release; other actions leave the alpha as it
     * is.
     */
    void applyTouchAlpha(MotionEvent event, TextView textView) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            textView.setAlpha(1f);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            textView.setAlpha(0.6f);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_del_timer:
                // 停止定时任务
                if (deviceLid != null && ManagerFactory.getConnectionManager().isLogin()
                    && timerTask != null && TimerUtils.removeTimerTask(deviceLid, timerTask)) {
                    // The task only has to be non-null here; what gets uploaded is the device's
                    // remaining task list.
                    saveTimerTask(timerTask, false);
                } else {
                    showToast(R.string.failed_timer_del);
                }
                break;
        }
    }

    protected void bindClickListeners(View view) {
        //点击监听器
        view.findViewById(R.id.rl_timer_on).setOnClickListener(this);
        view.findViewById(R.id.rl_timer_off).setOnClickListener(this);
        deleteView.setOnClickListener(this);
        titleBar.showLeftArea();
        titleBar.setLeftBtnOnclickListener(new TimerBaseClickListener(this)); //返回按钮点击事件
        titleBar.setRightBtnOnclickListener(new TimerSaveClickListener(this)); //保存按钮点击事件
    }


    private void navigateToTimerSetting(TimerIntroduction data) {
        if (data != null) {
            boolean isPlanTimer = TIMER_TYPE_PLAN == data.getTimerType();
            boolean isDelayTimer = TIMER_TYPE_DELAY == data.getTimerType();
            if (isPlanTimer || isDelayTimer) {
                //首先检测当前延时计时中是否有对应类型的设置
                Bundle bundle = new Bundle();
                bundle.putString(KEY_DEVICE_LID, deviceLid);
                // An existing local delay task takes priority: its screen opens in local-task edit
                // mode with that task, ignoring the introduction's edit type and times.
                if (isDelayTimer) {
                    // This local variable hides the field of the same name.
                    TimerTaskLocal timerTask = TimerUtils.getDelayTimerTask(deviceLid);
                    if (timerTask != null) {
                        bundle.putInt(KEY_TIMER_EDIT_TYPE, EDIT_TYPE_LOCAL_TASK);
                        bundle.putSerializable(KEY_TIMER_EDIT_TASK, timerTask);
                        startFragment(DelayTimerSettingFragment.newInstance(bundle));
                        return;
                    }
                }
                // With no stored delay task, or for a plan timer, the screen opens with the
                // introduction's own edit type and preset times.
                bundle.putInt(KEY_TIMER_EDIT_TYPE, data.getTimerEditType());
                bundle.putString(KEY_TIMER_ON_TIME, data.getOnTime());
                bundle.putString(KEY_TIMER_OFF_TIME, data.getOffTime());
                if (isPlanTimer) {
                    startFragment(PlanTimerSettingFragment.newInstance(bundle));
                } else {
                    startFragment(DelayTimerSettingFragment.newInstance(bundle));
                }
            }
        }
    }

    boolean isSaving;

    /**
     * The given task gates the call and, via isAdd, picks the failure message; the body is the
     * JSON of TimerUtils.getTimerTasks(deviceLid), stored as the "Device.DeviceInfo.Timer"
     * parameter.
     */
    void saveTimerTask(TimerTaskLocal timerTaskLocal, boolean isAdd) {
        // The isSaving flag blocks a second save while one is in flight, so repeated taps on save
        // or delete send only one request. It is set before the request is built, and the failure
        // path here clears it again.
        if (timerTaskLocal != null && !isSaving) {
            try {
                isSaving = true;
                logger.i("TimerJson:" + TimerTask.genTimerJsonStr(TimerUtils.getTimerTasks(deviceLid)));
                // The service call runs right here while the argument to just is evaluated, so a
                // LinkusException it throws reaches the catch below instead of the subscriber; the
                // subscription is added to subscriptions.
                rx.Subscription subscription = rx.Observable
                    .just((ServiceLocator.getWatchService().setDeviceParameterSucceeded(
                        deviceLid, "Device.DeviceInfo.Timer",
                        TimerTask.genTimerJsonStr(TimerUtils.getTimerTasks(deviceLid)))))
                    .compose(RxTransformers.mainThread())
                    .subscribe(new TimerSaveCallback(this, isAdd));
                subscriptions.add(subscription);
            } catch (LinkusException e) {
                e.printStackTrace();
                if (isAdd) {
                    showToast(ErrorMessages.getErrorMessage(e, activity) + activity.getString(R.string.failed_timer_add));
                } else {
                    showToast(ErrorMessages.getErrorMessage(e, activity) + activity.getString(R.string.failed_timer_del));
                }
                // The event carries the device id so listeners can reload that device's timers
                // after the failure.
                EventBus.getDefault().post(new StringEvent(deviceLid)); //失败以后刷新界面
                dismissProgress();
                isSaving = false;
            }
        }
    }


    protected void showTimePicker(int titleRes, int mode,
                               String startTime, TimePickerPopup.TimeSelectListener listener) {
        // Both branches build a fresh popup with the new title, mode and listener; the first one
        // also dismisses a popup that is still showing, so two never stack.
        if (timePicker != null && timePicker.isShowing()) {
            timePicker.dismiss();
            timePicker = new TimePickerPopup(getContext(), titleRes, mode);
            timePicker.setOnTimeSelectListener(listener);
        } else {
            timePicker = new TimePickerPopup(getContext(), titleRes, mode);
            timePicker.setOnTimeSelectListener(listener);
        }
        timePicker.setStartTime(startTime);
        timePicker.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Only "H:M" with exactly two numeric parts counts: "07:30" gives 7*3600 + 30*60 = 27000.
     * Null, empty, "7" or "1:2:3" give -1, and "a:b" logs the parse error and also gives -1.
     */
    protected long parseTimeToSeconds(String timeStr) {
        long result = -1;
        if (!TextUtils.isEmpty(timeStr)) {
            try {
                String[] timeArray = timeStr.split(":");
                if (timeArray.length == 2) {
                    result = 60 * 60 * Integer.parseInt(timeArray[0]) + 60 * Integer.parseInt(timeArray[1]);
                }
            } catch (NumberFormatException e) {
                logger.e("TimerBaseFragment#parseTimeSecondFromTimeStr: " + e.toString());
            }
        }
        return result;
    }

    /**
     * 判断时间字符串是否为设定过的时间字符串
     *
     * @param timeStr 需要验证的时间字符串
     * @return 时间字符串是否合法
     */
    protected boolean isValidTimeStr(String timeStr) {
        // Only these exact strings are rejected, so "0:00" or "00:0" still count as set; "07:30"
        // passes.
        return !TextUtils.isEmpty(timeStr)
            && !timeStr.equals("0:0")
            && !timeStr.equals("00:00")
            && !timeStr.equals(unsetTimeText);
    }

    /**
     * Both helpers skip a title bar without a right button and change only the alpha, not whether
     * clicks are accepted.
     */
    protected void disableRightButton() {
        if (rightButton != null) rightButton.setAlpha(0.5f);
    }

    protected void enableRightButton() {
        if (rightButton != null) rightButton.setAlpha(1f);
    }

    protected abstract int getTitleResId();

    protected abstract TimerTaskLocal getTimerTask();

    /**
     * An instance field set at construction, so it is ready before onCreate and is shared by
     * saveTimerTask and parseTimeToSeconds.
     */
    LinkusLogger logger = LinkusLogger.getLogger(TimerBaseFragment.class.getSimpleName());
}
