package net.alnetro.powerstripplus.bean;

import java.util.Comparator;

/**
 * Orders timers by when they next switch, the soonest first.
 */
public class TimerTaskComparator implements Comparator<TimerTaskLocal> {

    @Override
    public int compare(TimerTaskLocal a, TimerTaskLocal b) {
        // A timer without a time gives -1, so it sorts before all timers that have one.
        return Long.compare(a.nextRunMillis(), b.nextRunMillis());
    }
}
