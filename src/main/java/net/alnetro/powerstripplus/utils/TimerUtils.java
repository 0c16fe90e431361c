package net.alnetro.powerstripplus.utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.api.DeviceService;
import net.alnetro.powerstripplus.bean.TimerTaskLocal;

/**
 * The timers of each strip as last loaded, changed here before the list is written back to the
 * strip.
 */
public class TimerUtils {

    /** The strip's timers; an empty list is kept for a strip not loaded yet. */
    public static List<TimerTaskLocal> getTimerTasks(String lid) {
        // The cached list itself is returned, so every change made here changes the cache.
        List<TimerTaskLocal> tasks = DeviceService.timerTaskCache.get(lid);
        if (tasks == null) {
            tasks = new ArrayList<TimerTaskLocal>();
            DeviceService.timerTaskCache.put(lid, tasks);
        }
        return tasks;
    }

    /** A strip has at most one delay timer; null when it has none. */
    public static TimerTaskLocal getDelayTimerTask(String lid) {
        for (TimerTaskLocal task : getTimerTasks(lid)) {
            if (task.isDelayTimer()) {
                return task;
            }
        }
        return null;
    }

    /**
     * Matches by the task's equals.
     */
    public static boolean removeTimerTask(String lid, TimerTaskLocal task) {
        return getTimerTasks(lid).remove(task);
    }

    /** Adds the timer; a second delay timer is refused with its message. */
    public static boolean validateAddTask(String lid, TimerTaskLocal task) {
        if (task.isDelayTimer() && getDelayTimerTask(lid) != null) {
            ToastUtils.showToast(null, R.string.multi_delay_time);
            return false;
        }
        // Any other timer is appended with no duplicate check.
        getTimerTasks(lid).add(task);
        return true;
    }

    /** Puts the edited timer in place of the stored one. */
    public static boolean validateEditTask(String lid, TimerTaskLocal task) {
        List<TimerTaskLocal> tasks = getTimerTasks(lid);
        // Found by equals; when absent, the task is appended, so this always returns true.
        int index = tasks.indexOf(task);
        if (index < 0) {
            tasks.add(task);
        } else {
            tasks.set(index, task);
        }
        return true;
    }

    /** Calendar's Sunday-first day numbers to 1 Monday through 7 Sunday. */
    public static int convertWeekday(int calendarDay) {
        // Calendar.MONDAY (2) gives 1, SATURDAY (7) gives 6, SUNDAY (1) gives 7.
        return calendarDay == Calendar.SUNDAY ? 7 : calendarDay - 1;
    }
}
