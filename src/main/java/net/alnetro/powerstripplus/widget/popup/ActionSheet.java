/*
 * Base bottom sheet shown in a full-screen PopupWindow over the activity's decor view. The
 * constructor inflates a root layout that dismisses on a tap or the back key, and a content column
 * that subclasses fill through addContentView or directly. show() opens the window and slides the
 * column in, while dismiss() only starts the slide-out animation on the column.
 */
package net.alnetro.powerstripplus.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import net.alnetro.powerstripplus.R;

public class ActionSheet {
    public Activity activity;
    public LayoutInflater inflater;
    public Resources resources;

    public PopupWindow popupWindow;
    private Animation hideAnimation;
    private Animation showAnimation;
    public RelativeLayout rootLayout;
    /**
     * The column that holds the sheet's rows; subclasses add their buttons here.
     */
    public LinearLayout contentView;

    public ActionSheet(Activity activity) {
        this.activity = activity;
        resources = activity.getResources();
        inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        initPopup();
        initAnimations();
    }

    private void initPopup() {
        if (popupWindow == null) {
            rootLayout = (RelativeLayout) inflater.inflate(R.layout.action_sheet_base, null);
            contentView = (LinearLayout) rootLayout.findViewById(R.id.action_sheet_contentView);

            // Any click that reaches the root, such as a tap on the area outside the content,
            // dismisses the sheet.
            rootLayout.setOnClickListener(new DismissClickListener(this));
            // The root must be focusable in touch mode to receive key events for the back-key
            // listener.
            rootLayout.setFocusableInTouchMode(true);
            rootLayout.setOnKeyListener(new BackKeyListener(this));
            //使用软件绘制层
            if (Build.VERSION.SDK_INT >= 11) {
                rootLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            }
            // Full-screen and focusable, so the window takes touches and keys across the whole
            // activity.
            popupWindow = new PopupWindow(rootLayout,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.PopupAnimation);
        }

    }


    private void initAnimations() {
        hideAnimation = AnimationUtils.loadAnimation(activity,
                R.anim.slide_out_to_bottom);
        // dismiss() only starts this animation and never closes the window itself; anything done
        // when the slide-out ends happens in this listener.
        hideAnimation.setAnimationListener(new HideAnimationListener(this));

        showAnimation = AnimationUtils.loadAnimation(activity,
                R.anim.slide_in_from_bottom);

    }

    public void addContentView(View view){
        if (contentView!=null){
            contentView.addView(view);
        }
    }

    public void dismiss() {
        if (contentView != null) {
            contentView.startAnimation(hideAnimation);
        }
    }

    public void show() {
        // popupWindow is public, so it is rebuilt here if outside code cleared it.
        if (popupWindow == null) {
            initPopup();
        }
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        if (contentView != null) {
            contentView.startAnimation(showAnimation);
        }
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

}
