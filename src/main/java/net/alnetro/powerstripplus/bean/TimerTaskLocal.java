package net.alnetro.powerstripplus.bean;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * One timer of a strip. A delay timer (type 5) switches once, its times counted in seconds from
 * when it was set; a plan timer switches at times of day (seconds after midnight) on the chosen
 * weekdays, 1 Monday to 7 Sunday, or once when none is chosen. A time of -1 is not set.
 */
public class TimerTaskLocal extends BaseData {

    public static final int TYPE_DELAY = 5;

    public static final int TYPE_PLAN = 1;

    public int type;

    public long onTimeSecond = -1;

    public long offTimeSecond = -1;

    /** When the timer was set, in seconds since the epoch. */
    public long timeStampSeconds;

    public ArrayList<Integer> weekdays = new ArrayList<Integer>();

    public TimerTaskLocal(int type) {
        this.type = type;
        // Together with type this is the timer's identity in equals, so two timers of the same
        // type made in the same second are equal.
        this.timeStampSeconds = System.currentTimeMillis() / 1000;
    }

    public boolean isDelayTimer() {
        return type == TYPE_DELAY;
    }

    public boolean isOnTimerEnable() {
        return onTimeSecond >= 0;
    }

    public boolean isOffTimerEnable() {
        return offTimeSecond >= 0;
    }

    /** "HH:mm" of the on time, "--:--" when it is not set. */
    public String getOnTime() {
        return formatSeconds(onTimeSecond);
    }

    public String getOffTime() {
        return formatSeconds(offTimeSecond);
    }

    /** The chosen weekdays by their short names, empty for a timer that runs once. */
    public String getRepeatStr() {
        String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        StringBuilder sb = new StringBuilder();
        for (Integer day : weekdays) {
            if (sb.length() > 0) sb.append(' ');
            // DateFormatSymbols starts at 1 for Sunday: 7 gives 7 % 7 + 1 = 1, Sunday; 1 gives 2,
            // Monday.
            sb.append(names[day % 7 + 1]);
        }
        return sb.toString();
    }

    /** The clock time of the next switching, "HH:mm". */
    public String getExecuteTimeStr() {
        long next = nextRunMillis();
        if (next < 0) {
            return "--:--";
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(next);
        return String.format(Locale.US, "%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    /** For a delay timer: the time left until it switches, "HH:mm". */
    public String getDelayNextTimeStr() {
        long next = nextRunMillis();
        if (next < 0) {
            return "--:--";
        }
        // Rounds up to whole minutes: 61 s left shows 00:02, and a time already passed shows
        // 00:00.
        long left = Math.max(0, (next - System.currentTimeMillis() + 59999) / 60000);
        return String.format(Locale.US, "%02d:%02d", left / 60, left % 60);
    }

    /** When the timer next switches, in epoch milliseconds; -1 without a time. */
    long nextRunMillis() {
        // When both times are set, the on time is used.
        long seconds = isOnTimerEnable() ? onTimeSecond : offTimeSecond;
        if (seconds < 0) {
            return -1;
        }
        if (isDelayTimer()) {
            // e.g. a timer set at 1000 s with 600 s gives 1,600,000 ms.
            return (timeStampSeconds + seconds) * 1000;
        }
        Calendar c = Calendar.getInstance();
        long now = c.getTimeInMillis();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long time = c.getTimeInMillis() + seconds * 1000;
        // A time of day that has already passed today moves one day on; the weekdays are not
        // consulted here.
        return time < now ? time + 24 * 3600 * 1000L : time;
    }

    private static String formatSeconds(long seconds) {
        if (seconds < 0) {
            return "--:--";
        }
        // e.g. 3725 s gives "01:02".
        return String.format(Locale.US, "%02d:%02d", seconds / 3600, seconds % 3600 / 60);
    }

    @Override
    public boolean equals(Object o) {
        // Only type and set time count, so a timer is still found in a list after its times
        // change.
        return o instanceof TimerTaskLocal && ((TimerTaskLocal) o).type == type
                && ((TimerTaskLocal) o).timeStampSeconds == timeStampSeconds;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal timers hash alike.
        return (int) (timeStampSeconds * 31 + type);
    }
}
