/*
 * Small pop-up menu shown near a list item, with a single move-group button. Clicks go through
 * DeviceMenuClickListener, which forwards the view id to the ItemSelectedListener and closes the
 * window. showAt picks a background and a vertical offset from the anchor's position.
 */
package net.alnetro.powerstripplus.widget.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import net.alnetro.powerstripplus.R;

public class DeviceMenu {
    private LayoutInflater inflater;
    private Resources resources;
    private PopupWindow popupWindow;

    /**
     * Package-private so the click listener can reach it; it may be null, in which case clicks
     * only close the menu.
     */
    ItemSelectedListener callback;
    private View menuView;
    /**
     * Initialized before the constructor body runs, so initMenu can attach it.
     */
    private View.OnClickListener clickListener = new DeviceMenuClickListener(this);

    public DeviceMenu(Context context, ItemSelectedListener callback) {
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        resources = context.getResources();
        this.callback = callback;
        initMenu();
    }

    private void initMenu() {
        if (popupWindow == null) {
            menuView = inflater.inflate(R.layout.device_relative_menu, null);
            Button moveGroupBtn = (Button) menuView.findViewById(R.id.move_group);
            moveGroupBtn.setOnClickListener(clickListener);
            popupWindow = new PopupWindow(menuView,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.update();
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // An empty background drawable lets the outside-touchable setting take effect, since
            // on older platform versions a PopupWindow without a background does not handle
            // outside touches.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void showAt(View anchor) {
        if (popupWindow == null) {
            initMenu();
        }
        // The anchor's top is in its parent's coordinates. With top 30 and height 60, the first
        // branch places the menu at y = 45 + 30 + 60 = 135; with top 200, the second places it at
        // 200 plus the list_pop_down dimension.
        if (anchor.getTop() <= 45) {
            menuView.setBackgroundResource(R.drawable.list_pop_bg_r);
            popupWindow.showAtLocation(anchor,
                    Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0,
                    45 + anchor.getTop() + anchor.getHeight());
        } else {
            menuView.setBackgroundResource(R.drawable.list_pop_bg_n);
            popupWindow.showAtLocation(anchor,
                    Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0,
                    anchor.getTop() + resources.getDimensionPixelSize(R.dimen.list_pop_down));
        }
    }
}
