/*
 * Animates a fling on a WheelView by moving every item one unit per step in the direction of
 * velocity's sign. After each move it sends a what=1 message to the view's handler and sleeps 2
 * ms. Once the step count runs out, it reports the id and text of the first item that reports
 * itself selected to onSelectListener.
 */
package net.alnetro.powerstripplus.widget;

import android.os.Message;

/**
 * 滑动任务，逐步移动各项
 */
class FlingRunnable implements Runnable {

   final WheelView wheelView;

    final int velocity;

    FlingRunnable(WheelView wheelView, int velocity) {
        this.wheelView = wheelView;
        this.velocity = velocity;
    }

    @Override
    public void run() {

        // i counts down from |velocity|; j is the direction, +1 for a positive velocity and -1
        // otherwise.
        int i = this.velocity > 0 ? this.velocity : (-1 * this.velocity);
        int j = this.velocity > 0 ? 1 : -1;
        while (true) {
            --i;
            // Example: velocity 5 gives four one-unit moves as i goes 4, 3, 2, 1; at i = 0 the
            // final move is j * 0, so nothing shifts.
            if (i <= 0) {
                for (WheelView.Item linkage : wheelView.items) {
                    linkage.move(j * i);
                }
                Message msg = new Message();
                msg.what = 1;
                this.wheelView.handler.sendMessage(msg);

                try {
                    // Each step sleeps on the thread running this, so the whole fling blocks that
                    // thread for about 2 ms per step.
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Only the first selected item is reported, and a null listener is skipped.
                for (WheelView.Item linkage : wheelView.items) {
                    if (linkage.isSelected()) {
                        if (this.wheelView.onSelectListener != null) {
                            this.wheelView.onSelectListener.onSelect(linkage.id, linkage.text);
                        }
                        break;
                    }
                }
                break;
            }
            for (WheelView.Item linkage : this.wheelView.items) {
                linkage.move(1 * j);
            }
            Message msg = new Message();
            msg.what = 1;
            this.wheelView.handler.sendMessage(msg);

            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
