/*
 * Base for popups that inflate a layout into a PopupWindow of a caller-given size and show it
 * either at a location in a parent view or as a drop-down under an anchor. The constructor builds
 * the window right away through initPopup, and subclasses choose the layout by overriding
 * getLayoutResId; the show methods rebuild the window only if it is still null. For list popups,
 * createAdapter turns parallel arrays of icon and string resource ids into row maps. It binds the
 * keys from getAdapterKeys to the view ids from getAdapterViewIds, position by position.
 */
package net.alnetro.linkus.helper.view.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.alnetro.linkus.helper.AppResources;
import net.alnetro.linkus.helper.app.AbstractActivity;

public class BasePopup {
    public AbstractActivity activity;

    protected LinearLayout contentView;

    protected LayoutInflater inflater;
    protected PopupWindow popupWindow;
    protected Resources resources;
    private int width;
    private int height;

    public BasePopup(AbstractActivity activity, int width, int height) {
        this.activity = activity;
        resources = activity.getResources();
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.width = width;
        this.height = height;
        // This runs from the constructor, so an overriding getLayoutResId executes before any
        // subclass field initializers and must not rely on them.
        initPopup();
    }

    protected void initPopup() {
        if (popupWindow == null) {
            // The layout's root must be a LinearLayout, or the cast throws ClassCastException.
            contentView = (LinearLayout)inflater.inflate(getLayoutResId(), null);
            popupWindow = new PopupWindow(contentView, width, height, true);
            // Outside touches dismiss the popup, and the background drawable set on the next line
            // is what lets the window receive them.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }

    }

    protected int getLayoutResId() {
        return AppResources.Layout.popup_base;
    }

    protected View findContentView(int id) {
        return contentView.findViewById(id);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (popupWindow == null) {
            initPopup();
        }
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void showAtLocation(View parent, int gravity) {
        this.showAtLocation(parent, gravity, 0, 0);
    }

    public void showAtBottom() {
        // Despite the name, this places the window on the decor view with no gravity at offset
        // 0,0, so where it appears depends on the window's size and layout.
        this.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (popupWindow == null) {
            initPopup();
        }
        popupWindow.showAsDropDown(anchor, xoff, yoff);
    }

    public void showAsDropDown(View anchor) {
        if (popupWindow == null) {
            initPopup();
        }
        popupWindow.showAsDropDown(anchor);
    }

    protected SimpleAdapter createAdapter(int[] iconResIds, int[] contentResIds) {
        return new SimpleAdapter(activity, buildItemData(iconResIds, contentResIds),
                AppResources.Layout.item_popup_base, getAdapterKeys(), getAdapterViewIds());
    }

    /**
     * Example: icons {a, b} and strings {s1, s2} give two maps, {img_id=a, content=text of s1,
     * id=0} and {img_id=b, content=text of s2, id=1}. The id entry is not among the adapter keys,
     * so it is never bound to a view.
     */
    protected List<? extends Map<String, ?>> buildItemData(int[] iconResIds, int[] contentResIds) {
        // Arrays of different lengths would pair icons with the wrong text, so they are rejected
        // before any string lookup.
        if (iconResIds.length != contentResIds.length) {
            throw new IllegalArgumentException("iconResIds length != contentResIds length");
        }
        List<HashMap<String, Object>> data = new ArrayList<>();
        for (int i = 0; i < contentResIds.length; i++) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("img_id", iconResIds[i]);
            item.put("content", resources.getString(contentResIds[i]));
            item.put("id", i);
            data.add(item);
        }
        return data;
    }

    /**
     * Must match getAdapterViewIds in length and order, because the nth key fills the nth view id.
     */
    protected String[] getAdapterKeys() {
        return new String[] {
                "img_id", "content"
        };
    }

    protected int[] getAdapterViewIds() {
        return new int[] {
                AppResources.Id.popup_icon, AppResources.Id.popup_content,
        };
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }


}
