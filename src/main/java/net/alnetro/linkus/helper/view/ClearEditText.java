/*
 * Adds a clear icon at the end of a text field. The icon shows only while the field has focus and
 * text, and a tap on it empties the field and calls the listener. The field listens to its own
 * focus and text changes to keep the icon in step, and a touch hit-test on the end padding detects
 * the tap.
 */
package net.alnetro.linkus.helper.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * A text field with a clear icon at its end while it has focus and text; tapping the icon empties
 * the field and tells the listener.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

    private Drawable clearIcon;
    private OnClearIconClickListener mOnClearIconClickListener;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // An end drawable set in the layout serves as the icon; otherwise a system one is used.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // setCompoundDrawables draws by the drawable's bounds, so the bounds are set to its
        // intrinsic size once here.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        // Only one focus listener is kept, so one set later replaces this and the icon stops
        // following focus.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    public void setmOnClearIconClickListener(OnClearIconClickListener listener) {
        mOnClearIconClickListener = listener;
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearIcon : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Counts only on release inside the end drawable's strip. With width 600, right padding 20
        // and total right padding 80, x must lie between 520 and 580.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()
                && event.getX() < getWidth() - getPaddingRight()) {
            // Emptying the text goes through onTextChanged, which hides the icon.
            setText("");
            if (mOnClearIconClickListener != null) {
                mOnClearIconClickListener.onClear(this);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        setClearIconVisible(hasFocus && length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        setClearIconVisible(hasFocus() && s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public interface OnClearIconClickListener {
        void onClear(View v);
    }
}
