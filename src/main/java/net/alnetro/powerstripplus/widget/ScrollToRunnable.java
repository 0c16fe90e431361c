/*
 * Animates a WheelView scroll by applying offsets of 0, 10, 20 and so on, 5 ms apart, up to below
 * five unit heights. It then commits the last offset and refreshes the selection. Only the sign of
 * offset is used.
 */
package net.alnetro.powerstripplus.widget;

/**
 * 滑动到某个位置
 */
class ScrollToRunnable implements Runnable {

   final WheelView wheelView;

    final int offset;

    ScrollToRunnable(WheelView wheelView, int offset) {
        this.wheelView = wheelView;
        this.offset = offset;
    }

    @Override
    public void run() {

        int i;
        for (i = 0; i < wheelView.unitHeight * 5; i += 10) {

            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            wheelView.applyScrollOffset(offset > 0 ? i : (-1 * i));
        }

        // After the loop, i is the first multiple of 10 not below unitHeight * 5, so i - 10 is the
        // last applied step; for example, unitHeight 40 ends at i = 200 and commits 190.
        wheelView.commitScrollOffset(offset > 0 ? i - 10 : (-1 * i) + 10);
        wheelView.refreshSelection();
    }
}
