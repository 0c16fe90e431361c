/*
 * TextView subclass whose only change is that isFocused always returns true. Its three
 * constructors just pass through, and real focus handling, such as requestFocus, is left as in
 * TextView.
 */
package net.alnetro.powerstripplus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FocusTextView extends TextView {
    public FocusTextView(Context context) {
        super(context);
    }

    public FocusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //让view始终获得焦点，可实现文字跑马灯效果
    @Override
    public boolean isFocused() {
        return true;
    }
}
