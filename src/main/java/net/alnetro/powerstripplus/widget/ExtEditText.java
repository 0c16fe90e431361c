package net.alnetro.powerstripplus.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class ExtEditText extends EditText {
	/**
	 * Indices into getCompoundDrawables, which are ordered left, top, right, bottom.
	 */
	final int DRAWABLE_LEFT = 0;
	final int DRAWABLE_TOP = 1;
	final int DRAWABLE_RIGHT = 2;
	final int DRAWABLE_BOTTOM = 3;

	private DrawableLeftListener leftListener;
	private DrawableRightListener rightListener;

	public ExtEditText(Context context) {
		super(context);
	}

	public ExtEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExtEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(21)
	public ExtEditText(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public void setDrawableLeftListener(DrawableLeftListener listener) {
		this.leftListener = listener;
	}


	public void setDrawableRightListener(DrawableRightListener listener) {
		this.rightListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				if (rightListener != null) {
					Drawable drawableRight = getCompoundDrawables()[DRAWABLE_RIGHT];
					// A tap counts as hitting the right drawable when its X in the view reaches the
					// width minus the drawable width and the right padding. The right drawable is
					// checked before the left one.
					if (drawableRight != null
							&& event.getX() >= (getWidth()
							- drawableRight.getBounds().width() - getPaddingRight())) {
						// Returning true consumes the up event, so EditText does not process it.
						rightListener.onDrawableClick(this);
						return true;
					}
				}
				if (leftListener != null) {
					Drawable drawableLeft = getCompoundDrawables()[DRAWABLE_LEFT];
					// A tap counts as hitting the left drawable when its X in the view is within the
					// left padding plus the drawable width.
					if (drawableLeft != null
							&& event.getX() <= drawableLeft.getBounds().width() + getPaddingLeft()) {
						leftListener.onDrawableClick(this);
						return true;
					}
				}
				break;
		}

		return super.onTouchEvent(event);
	}

	public interface DrawableLeftListener {
		void onDrawableClick(View v);
	}

	public interface DrawableRightListener {
		void onDrawableClick(View v);
	}
}
