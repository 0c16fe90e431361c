/*
 * Static helpers for Android toasts. The text and resource variants all reach showToastAt, which
 * makes a new Toast on each call. The gravity path first adds a vertical offset read once from
 * resources. The cached variants instead reuse one shared Toast and only swap its text.
 */
package net.alnetro.powerstripplus.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import net.alnetro.powerstripplus.MyApplication;
import net.alnetro.powerstripplus.R;

public final class ToastUtils {
    private ToastUtils() {
    }

    /**
     * Resolves the string through the application instance rather than the given context, then
     * shows it short at the bottom.
     */
    public static void showToast(Context context, int id) {
        showToastWithDuration(context, MyApplication.getInstance().getString(id), Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, CharSequence text) {
        showToastWithDuration(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, int id) {
        showToastWithDuration(context, MyApplication.getInstance().getString(id), Toast.LENGTH_LONG);
    }

    public static void showLongToast(Context context, CharSequence text) {
        showToastWithDuration(context, text, Toast.LENGTH_LONG);
    }

    public static void showToastWithDuration(Context context, CharSequence text, int duration) {
        showToastAtGravity(context, text, duration, Gravity.BOTTOM);
    }

    /**
     * Shared by both showCachedToast overloads. It is created on first use with the short
     * duration, and later calls keep that duration.
     */
    private static Toast lastToast;

    /**
     * Zero means not yet read, so the dimension is loaded on first use and reused after that.
     */
    private static int deltaY;

    public static void showToastAtGravity(Context context, CharSequence text, int duration,
                                          int gravity) {
        // A null context falls back to the application instance.
        if (context == null) {
            context = MyApplication.getInstance();
        }
        if (deltaY == 0)
            deltaY = context.getResources().getDimensionPixelSize(R.dimen.toast_delta_y);
        showToastAt(context, text, duration, gravity, deltaY);
    }

    public static void showToastAt(Context context, CharSequence text, int duration, int gravity,
                                   int yDirection) {
        if (context == null) {
            context = MyApplication.getInstance();
        }
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(gravity, 0, yDirection);
        toast.show();
    }

    /**
     * Null or empty text is ignored; otherwise the one shared Toast is reused and its text is
     * replaced before it is shown.
     */
    public static void showCachedToast(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            if (lastToast == null)
                lastToast = Toast.makeText(MyApplication.getInstance(), text.toString(), Toast.LENGTH_SHORT);
            lastToast.setText(text);
            lastToast.show();
        }
    }

    public static void showCachedToast(int id) {
        if (id != 0) {
            if (lastToast == null)
                lastToast = Toast.makeText(MyApplication.getInstance(), id, Toast.LENGTH_SHORT);
            lastToast.setText(id);
            lastToast.show();
        }
    }
}
