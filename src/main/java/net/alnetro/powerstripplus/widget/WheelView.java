/*
 * Draws a vertical list of strings in five equal rows and treats the row in the middle as the
 * selection. Each Item stores its top y: layoutItems places all items from a selected index, a
 * drag shows a temporary dragOffset, and release either adds the move to every item and snaps with
 * refreshSelection or starts a FlingRunnable on a new thread. Redraws go through a Handler on the
 * main looper, so a redraw requested from any thread runs on the main thread. Row height is the
 * view height divided by five.
 */
package net.alnetro.powerstripplus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items, five rows high; the middle row is the selection. Dragging scrolls the
 * items, and a fling or release settles on the row nearest the middle.
 */
public class WheelView extends View {

    private static final int VISIBLE_ROWS = 5;

    final List<Item> items = new ArrayList<Item>();
    /**
     * Row height in pixels; it is 50 until onSizeChanged sets it to h / 5.
     */
    int unitHeight = 50;
    OnSelectListener onSelectListener;
    /**
     * Every message only invalidates the view; the message code does not matter.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            invalidate();
        }
    };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downY;
    private long downTime;
    /**
     * Travel of the current drag since ACTION_DOWN: it is drawn but not yet stored in the items.
     */
    private int dragOffset;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    public void setData(ArrayList<String> data) {
        items.clear();
        for (int i = 0; i < data.size(); i++) {
            // Ids equal the positions in data; layoutItems and the listener use them.
            items.add(new Item(i, data.get(i)));
        }
        // The first item starts in the middle row.
        layoutItems(0);
        invalidate();
    }

    /** Puts the item at the index in the middle row. */
    public void setDefault(int index) {
        // Out-of-range indexes are ignored, and positions stay as they were.
        if (index >= 0 && index < items.size()) {
            layoutItems(index);
            invalidate();
        }
    }

    public String getSelectedText() {
        for (Item item : items) {
            if (item.isSelected()) {
                return item.text;
            }
        }
        return null;
    }

    private void layoutItems(int selected) {
        for (Item item : items) {
            // Example with unitHeight 50 and selected 3: item 3 gets (3 - 3 + 2) * 50 = 100, the
            // top of the middle row, and item 0 gets -50, just above the view.
            item.y = (item.id - selected + VISIBLE_ROWS / 2) * unitHeight;
        }
    }

    /** Shows the items moved by the offset without keeping the move. */
    void applyScrollOffset(int offset) {
        // Replaced rather than added, because the offset passed is measured from the down
        // position.
        dragOffset = offset;
        handler.sendEmptyMessage(1);
    }

    void commitScrollOffset(int offset) {
        // Cleared while the same move is added to every item, so the drawn position does not jump.
        dragOffset = 0;
        for (Item item : items) {
            item.move(offset);
        }
        handler.sendEmptyMessage(1);
    }

    /** Snaps the row nearest the middle into it and reports it. */
    void refreshSelection() {
        if (items.isEmpty()) {
            return;
        }
        Item nearest = items.get(0);
        for (Item item : items) {
            // The strict comparison keeps the earlier item on a tie.
            if (Math.abs(item.distance()) < Math.abs(nearest.distance())) {
                nearest = item;
            }
        }
        // Example: a distance of 30 gives a shift of -30, moving every row up so the nearest one
        // lands exactly at 2 * unitHeight.
        int shift = -nearest.distance();
        for (Item item : items) {
            item.move(shift);
        }
        handler.sendEmptyMessage(1);
        if (onSelectListener != null) {
            // The listener runs on the thread that called refreshSelection, after the redraw has
            // been posted.
            onSelectListener.onSelect(nearest.id, nearest.text);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h > 0) {
            // Read before unitHeight changes, because isSelected measures with the old row height.
            String selected = getSelectedText();
            unitHeight = h / VISIBLE_ROWS;
            int index = 0;
            for (Item item : items) {
                // With repeated text the last match wins; when nothing is selected, selected is
                // null and the index stays 0.
                if (item.text.equals(selected)) index = item.id;
            }
            layoutItems(index);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextAlign(Paint.Align.CENTER);
        for (Item item : items) {
            int y = item.y + dragOffset;
            // Skips rows whose top is more than one row above the view or past its bottom edge.
            if (y < -unitHeight || y > unitHeight * VISIBLE_ROWS) continue;
            // Includes dragOffset, so the highlight follows the finger during a drag.
            boolean middle = Math.abs(item.distance() + dragOffset) < unitHeight / 2;
            paint.setColor(middle ? Color.rgb(0x34, 0x34, 0x34) : Color.rgb(0xb3, 0xb3, 0xb3));
            paint.setTextSize(unitHeight * (middle ? 0.55f : 0.45f));
            // drawText takes a baseline, so placing it 0.7 of a row below the top keeps the text
            // inside its row.
            canvas.drawText(item.text, getWidth() / 2f, y + unitHeight * 0.7f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downTime = System.currentTimeMillis();
                // Returning true on down makes the view receive the move and up events that
                // follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                applyScrollOffset((int) (event.getY() - downY));
                return true;
            case MotionEvent.ACTION_UP:
                int moved = (int) (event.getY() - downY);
                long time = System.currentTimeMillis() - downTime;
                // Committed before either branch, so both fling and snap start from the released
                // position.
                commitScrollOffset(moved);
                // A fling needs under 200 ms and more than one row of travel. Example with
                // 50-pixel rows: 120 px in 150 ms flings and passes 60 to FlingRunnable, while 40
                // px snaps instead.
                if (time < 200 && Math.abs(moved) > unitHeight) {
                    new Thread(new FlingRunnable(this, moved / 2)).start();
                } else {
                    refreshSelection();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnSelectListener {
        void onSelect(int id, String text);
    }

    /** One row: its index, text and current top position. */
    class Item {
        final int id;
        final String text;
        int y;

        Item(int id, String text) {
            this.id = id;
            this.text = text;
        }

        void move(int offset) {
            y += offset;
        }

        /** How far the row is from the middle row. */
        int distance() {
            // The middle row's top is 2 * unitHeight, and positive values lie below it. Example:
            // unitHeight 50 and y 130 give 30.
            return y - (VISIBLE_ROWS / 2) * unitHeight;
        }

        boolean isSelected() {
            // The bound uses integer half a row: with 50 it is 25, so distances from -24 to 24
            // count as selected.
            return Math.abs(distance()) < unitHeight / 2;
        }
    }
}
