/*
 * Describes sample timer presets shown as an introduction, each with a timer kind, an edit mode,
 * an image and on/off time strings. genTimerIntroductionList builds a fixed set of six presets,
 * all in add mode; the rest of the class is plain getters and setters.
 */
package net.alnetro.powerstripplus.bean;

import java.util.ArrayList;
import java.util.List;

import net.alnetro.powerstripplus.R;

public class TimerIntroduction {
    /**
     * Edit-mode codes, stored in timerEditType.
     */
    public static final int TYPE_TIMER_ADD = 0X0000;//添加定时
    public static final int TYPE_TIMER_EDIT = 0X0005;//编辑定时

    /**
     * Timer-kind codes, stored in timerType.
     */
    public static final int TYPE_TIMER_DELAY = 0X0050;
    public static final int TYPE_TIMER_PLAN = 0X0100;

    /**
     * String key names for a timer task and its on and off times.
     */
    public static final String KEY_TIMER_TASK = "TimerEditTask";//编辑定时任务
    public static final String KEY_TIMER_ONTIME = "TimerOnTime";//打开定时器
    public static final String KEY_TIMER_OFFTIME = "TimerOffTime";//关闭定时器

    private int timerType;
    private int timerEditType;
    /**
     * Picture for the preset, taken from R.mipmap.
     */
    private int imgResId;
    /**
     * Times are kept as text; the presets use both "H:m" and "HH:mm" layouts, and a time left
     * unset stays null.
     */
    private String onTime;
    private String offTime;

    /**
     * Returns a new list on each call, so a caller may change it without affecting later calls.
     */
    public static List<TimerIntroduction> genTimerIntroductionList() {
        List<TimerIntroduction> timerIntroductionList = new ArrayList<>();

        // Delay presets set only an off time, "4:0" here and "1:0" in the fifth, so their onTime
        // stays null.
        TimerIntroduction timerIntroduction_1 = new TimerIntroduction();
        timerIntroduction_1.setTimerType(TimerIntroduction.TYPE_TIMER_DELAY);
        timerIntroduction_1.setImgResId(R.mipmap.introduction_1);
        timerIntroduction_1.setTimerEditType(TimerIntroduction.TYPE_TIMER_ADD);
        timerIntroduction_1.setOffTime("4:0");
        timerIntroductionList.add(timerIntroduction_1);

        // Plan presets set both times in "HH:mm" form, here 09:00 to 13:00.
        TimerIntroduction timerIntroduction_2 = new TimerIntroduction();
        timerIntroduction_2.setTimerType(TimerIntroduction.TYPE_TIMER_PLAN);
        timerIntroduction_2.setImgResId(R.mipmap.introduction_2);
        timerIntroduction_2.setTimerEditType(TimerIntroduction.TYPE_TIMER_ADD);
        timerIntroduction_2.setOnTime("09:00");
        timerIntroduction_2.setOffTime("13:00");
        timerIntroductionList.add(timerIntroduction_2);

        TimerIntroduction timerIntroduction_3 = new TimerIntroduction();
        timerIntroduction_3.setTimerType(TimerIntroduction.TYPE_TIMER_PLAN);
        timerIntroduction_3.setImgResId(R.mipmap.introduction_3);
        timerIntroduction_3.setTimerEditType(TimerIntroduction.TYPE_TIMER_ADD);
        timerIntroduction_3.setOnTime("07:00");
        timerIntroduction_3.setOffTime("21:00");
        timerIntroductionList.add(timerIntroduction_3);

        TimerIntroduction timerIntroduction_4 = new TimerIntroduction();
        timerIntroduction_4.setTimerType(TimerIntroduction.TYPE_TIMER_PLAN);
        timerIntroduction_4.setImgResId(R.mipmap.introduction_4);
        timerIntroduction_4.setTimerEditType(TimerIntroduction.TYPE_TIMER_ADD);
        timerIntroduction_4.setOnTime("10:00");
        timerIntroduction_4.setOffTime("16:00");
        timerIntroductionList.add(timerIntroduction_4);

        TimerIntroduction timerIntroduction_5 = new TimerIntroduction();
        timerIntroduction_5.setTimerType(TimerIntroduction.TYPE_TIMER_DELAY);
        timerIntroduction_5.setImgResId(R.mipmap.introduction_5);
        timerIntroduction_5.setTimerEditType(TimerIntroduction.TYPE_TIMER_ADD);
        timerIntroduction_5.setOffTime("1:0");
        timerIntroductionList.add(timerIntroduction_5);

        // This plan preset sets only an off time, so unlike the other plan presets its onTime
        // stays null.
        TimerIntroduction timerIntroduction_6 = new TimerIntroduction();
        timerIntroduction_6.setTimerType(TimerIntroduction.TYPE_TIMER_PLAN);
        timerIntroduction_6.setImgResId(R.mipmap.introduction_6);
        timerIntroduction_6.setTimerEditType(TimerIntroduction.TYPE_TIMER_ADD);
        timerIntroduction_6.setOffTime("05:00");
        timerIntroductionList.add(timerIntroduction_6);

        return timerIntroductionList;
    }

    public int getTimerType() {
        return timerType;
    }

    public void setTimerType(int timerType) {
        this.timerType = timerType;
    }

    public int getTimerEditType() {
        return timerEditType;
    }

    public void setTimerEditType(int timerEditType) {
        this.timerEditType = timerEditType;
    }

    public int getImgResId() {
        return imgResId;
    }

    public void setImgResId(int imgResId) {
        this.imgResId = imgResId;
    }

    public String getOnTime() {
        return onTime;
    }

    public void setOnTime(String onTime) {
        this.onTime = onTime;
    }

    public String getOffTime() {
        return offTime;
    }

    public void setOffTime(String offTime) {
        this.offTime = offTime;
    }



}
