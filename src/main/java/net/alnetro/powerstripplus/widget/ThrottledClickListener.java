/*
 * Base click listener that drops clicks arriving within minInterval ms (500 by default) of the
 * last accepted one and forwards the rest to onThrottledClick.
 */
package net.alnetro.powerstripplus.widget;

import android.view.View;

public abstract class ThrottledClickListener implements View.OnClickListener {

    /**
     * This field is static, so every instance shares it, and a click on any throttled view also
     * blocks the others.
     */
    private static long lastClickTime;
    private long minInterval = 500;

    public ThrottledClickListener() {
    }

    public ThrottledClickListener(long minInterval) {
        this.minInterval = minInterval;
    }

    @Override
    public void onClick(View v) {
        // With 500 ms, a click accepted at 1000 makes one at 1400 dropped and one at 1600
        // accepted. Dropped clicks do not move the timestamp, and a clock reading not after it
        // lets the click through.
        if (System.currentTimeMillis() > lastClickTime
                && (System.currentTimeMillis() - lastClickTime) <= minInterval) {
            return;
        }
        onThrottledClick(v);
        lastClickTime = System.currentTimeMillis();
    }

    public abstract void onThrottledClick(View v);
}
