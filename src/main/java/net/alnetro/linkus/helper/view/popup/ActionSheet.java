/*
 * Builds a full-screen popup whose inflated base layout holds a linear content area, lets callers
 * append views to it, and animates that area in and out from the bottom. The constructor inflates
 * the layout and loads both animations, so show and dismiss can be called right away. Show
 * displays the window over the activity's decor view and then starts the slide-in, while dismiss
 * only starts the slide-out, whose listener is attached in initAnimations. A click that reaches
 * the root layout calls dismiss through DismissClickListener.
 */
package net.alnetro.linkus.helper.view.popup;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import net.alnetro.linkus.helper.AppResources;

public class ActionSheet {
    public Activity activity;

    public RelativeLayout rootView;
    public LinearLayout contentView;

    public PopupWindow popupWindow;
    public LayoutInflater inflater;
    public Resources resources;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;

    public ActionSheet(Activity activity) {
        this.activity = activity;

        resources = activity.getResources();
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        initPopup();
        initAnimations();
    }

    private void initPopup() {
        if (popupWindow == null) {
            // Inflated with no parent, so the root's own layout params are not applied; the
            // PopupWindow below sets the size instead.
            rootView = (RelativeLayout)inflater.inflate(AppResources.Layout.action_sheet_base, null);
            contentView = (LinearLayout)rootView.findViewById(AppResources.Id.action_sheet_contentView);
            rootView.setOnClickListener(new DismissClickListener(this));
            // 使用软件图层（关闭硬件加速）
            if(Build.VERSION.SDK_INT >= 11) {
                rootView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            
            // -1 is match-parent for both width and height, so the sheet covers the whole window;
            // the last argument makes the window focusable.
            popupWindow = new PopupWindow(rootView, -1, -1, true);
            popupWindow.setFocusable(true);
            // A non-null background lets the popup window react to outside touches and the back
            // key.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setAnimationStyle(AppResources.Style.PopupAnimation);
        }
    }

    private void initAnimations() {
        slideOutAnimation = AnimationUtils.loadAnimation(activity, AppResources.Anim.slide_out_to_bottom);
        // Only the slide-out carries a listener, so whatever follows a dismiss is decided there
        // rather than in dismiss itself.
        slideOutAnimation.setAnimationListener(new AnimationEndListener(this));
        slideInAnimation = AnimationUtils.loadAnimation(activity, AppResources.Anim.slide_in_from_bottom);
    }

    public void addContentView(View view) {
        if (contentView != null) {
            contentView.addView(view);
        }
    }

    public void dismiss() {
        if (contentView != null) {
            // This does not hide the window directly; if contentView is null, nothing happens at
            // all.
            contentView.startAnimation(slideOutAnimation);
        }
    }

    public void show() {
        if (popupWindow == null) {
            initPopup();
        }
        // The window is shown before the slide-in starts, so the animation runs on a view that is
        // already attached.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        if (contentView != null) {
            contentView.startAnimation(slideInAnimation);
        }
    }
}
