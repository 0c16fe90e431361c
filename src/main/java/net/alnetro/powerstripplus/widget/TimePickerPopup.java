/*
 * Full-screen popup that holds a TimePicker under a title, with close and OK buttons. The
 * three-argument constructor inflates the layout, sets up the window and configures the picker by
 * mode, and the other constructors delegate to it. OK passes the picker's time string to the
 * registered TimeSelectListener and then dismisses the popup, while close only dismisses it.
 */
package net.alnetro.powerstripplus.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.bean.TimerIntroduction;

/**
 * 计时选择器弹窗
 */
public class TimePickerPopup extends PopupWindow {
    private Context context;

    /**
     * Package-private, like timeSelectListener, so OkClickListener can read the selected time and
     * notify the listener.
     */
    TimePicker timePicker;
    private TextView titleView;

    TimeSelectListener timeSelectListener;

    public TimePickerPopup(Context context) {
        // Defaults to no title, which keeps the layout's own title text, and to plan mode.
        this(context, (String) null, TimerIntroduction.TYPE_TIMER_PLAN);
        this.context = context;
        setAnimationStyle(R.style.PopupAnimation);
    }

    public TimePickerPopup(Context context, int titleRes, int mode) {
        this(context, context.getString(titleRes), mode);
        this.context = context;
        setAnimationStyle(R.style.PopupAnimation);
    }

    public TimePickerPopup(Context context, String title, int mode) {
        // The context is not passed to PopupWindow; here it is used only for inflating and for
        // string lookup.
        super();
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_timepicker_pop, null);
        setContentView(view);
        setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.PopupAnimation);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x50000000));
        setFocusable(true);

        titleView = (TextView) view
                .findViewById(R.id.tv_title_time_picker);
        timePicker = (TimePicker) view.findViewById(R.id.time_picker);
        // 80: 时长（5分钟步进）；256: 时刻（1分钟步进）
        if (mode == TimerIntroduction.TYPE_TIMER_DELAY) {
            // Delay-mode labels carry a leading space, unlike plan mode, and both boolean flags
            // are false.
            timePicker.configure(" 小时", " 分钟", false, false, 5);
        } else if (mode == TimerIntroduction.TYPE_TIMER_PLAN) {
            timePicker.configure("时", "分", true, true, 1);
        } else {
            // Any other mode skips configure() and only calls refresh().
            timePicker.refresh();
        }

        // A null or empty title keeps whatever text the layout gives the title view.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        view.findViewById(R.id.tv_close_time_picker).setOnClickListener(new CloseClickListener(this));
        view.findViewById(R.id.tv_ok_time_picker).setOnClickListener(new OkClickListener(this));
    }

    public void setTitle(int titleRes) {
        setTitle(context.getString(titleRes));
    }

    public void setTitle(String title) {
        // Empty titles are ignored and the current text stays.
        if (!TextUtils.isEmpty(title) && titleView != null) {
            titleView.setText(title);
        }
    }

    public void setStartTime(String time) {
        if (timePicker != null) {
            // The string is passed to TimePicker unchanged; its accepted format is whatever
            // setStartTime expects.
            timePicker.setStartTime(time);
        }
    }

    /**
     * 时间被确认的回调
     */
    public void setOnTimeSelectListener(TimeSelectListener listener) {
        // Replaces any earlier listener; with null, OK only dismisses the popup.
        this.timeSelectListener = listener;
    }

    public interface TimeSelectListener {
        void onTimeSelected(String time);
    }
}
