/*
 * Scroll view that lets its single child stretch past the top or bottom while dragging, then
 * springs it back. Moves are handled in onTouchEvent: when the scroll view sits at an edge, the
 * child's own scroll offset is shifted by a fraction of the finger movement. On release, a nonzero
 * offset starts a rebound driven by ScrollHandler messages every 25 ms until the offset reaches
 * zero. onInterceptTouchEvent records the down position, so both touch methods share lastTouchY.
 */
package net.alnetro.powerstripplus.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import java.lang.ref.WeakReference;

/**
 * 自定义弹性ScrollView类 
 * 通过拦截ontouch事件，实现弹性滑动的效果
 */
public class BounceScrollView extends ScrollView {
	
    Context context;

    // Value of scroll limit
    private static final int SCROLL_LIMIT = 200;
    // Elastic Factor
    private static final float BOUNCE_FACTOR = 0.3F;

    // Content UI elements
    private View contentView;

    /**
     * Set on down and updated on each move, so each move step uses only the change since the
     * previous event.
     */
    private float lastTouchY;

    // Amount of displacement
    private int scrollStart = 0;
    /**
     * Cleared by any bounce move, which stops a rebound still in progress at its next tick.
     */
    private boolean isRebounding = false;
    private int reboundStep = 0;

    private final ScrollHandler handler = new ScrollHandler(this);

    public BounceScrollView(Context context) {
        super(context);
        this.context = context;
    }

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BounceScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first child is bounced; with no child, contentView stays null and touches go
        // straight to ScrollView.
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Content shorter than the view is stretched to the full view height, so isAtEdge sees a
        // scroll range of zero instead of a negative one.
        if (contentView != null && contentView.getMeasuredHeight() < h) {
            contentView.measure(MeasureSpec.makeMeasureSpec(w,
                            MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            contentView.setMinimumHeight(h);
            contentView.requestLayout();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            this.lastTouchY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.contentView == null)
            return super.onTouchEvent(ev);
        else {
            dispatchTouchMove(ev);
            return super.onTouchEvent(ev);
        }
    }

    private void dispatchTouchMove(MotionEvent ev) {
        float nowLastY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                if (contentView.getScrollY() != 0) {
                    this.isRebounding = true;
                    startRebound();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                nowLastY = ev.getY();
                // Positive when the finger moves up. Example: a 50 px upward drag with
                // BOUNCE_FACTOR 0.3 scrolls the child by 15 px.
                int deltaY = (int) (lastTouchY - nowLastY);
                lastTouchY = nowLastY;

                if (isAtEdge()) {
                    int contentY = contentView.getScrollY();
                    // Offset is only added while it lies strictly between -200 and 200.
                    if (contentY < SCROLL_LIMIT && contentY > -SCROLL_LIMIT) {
                        contentView.scrollBy(0, (int) (deltaY * BOUNCE_FACTOR));
                        this.isRebounding = false;
                    }
                }
                break;
            default:
                break;
        }
    }

    private boolean isAtEdge() {
        int thisMeasuredHeight = contentView.getMeasuredHeight()
                - getHeight();
        int y = getScrollY();
        // Top when scrolled to 0, bottom when scrolled to the child height minus the view height.
        return (y == 0 || y == thisMeasuredHeight);
    }

    private void startRebound() {
        this.scrollStart = contentView.getScrollY();
        // The rebound runs in ten equal steps. Example: an offset of 150 gives a step of 15 and
        // reaches 0 after ten ticks; an offset under 10 goes back in one step.
        this.reboundStep = Math.abs(this.scrollStart) < 10 ? this.scrollStart : this.scrollStart / 10;
        handler.sendEmptyMessage(0);
    }

    private static class ScrollHandler extends Handler {
        private final WeakReference<BounceScrollView> viewRef;

        public ScrollHandler(BounceScrollView view) {
            viewRef = new WeakReference<BounceScrollView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            BounceScrollView view = viewRef.get();
            // Stops when the view is gone, when the offset has reached zero, or when a new drag
            // cleared isRebounding.
            if (view == null || view.scrollStart == 0 || !view.isRebounding)
                return;

            view.scrollStart -= view.reboundStep;
            // Clamps an overshoot from integer steps: an offset of 155 has a step of 15 and leaves
            // 5 after ten ticks. The eleventh tick would give -10, so the offset is set to 0
            // instead.
            if ((view.reboundStep < 0 && view.scrollStart > 0)
                    || (view.reboundStep > 0 && view.scrollStart < 0)) {
                view.scrollStart = 0;
            }
            view.contentView.scrollTo(0, view.scrollStart);
            sendEmptyMessageDelayed(0, 25);
        }
    }
}
