/*
 * Holds the ActionSheet given at construction and, when the animation it listens to ends,
 * dismisses that sheet's popupWindow if one is set. The start and repeat callbacks do nothing.
 */
package net.alnetro.powerstripplus.widget.popup;

import android.view.animation.Animation;

/**
 * Closes the action sheet's window once its slide-out animation has ended.
 */
class HideAnimationListener implements Animation.AnimationListener {
    final ActionSheet actionSheet;

    HideAnimationListener(ActionSheet actionSheet) {
        this.actionSheet = actionSheet;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (actionSheet.popupWindow != null) {
            actionSheet.popupWindow.dismiss();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
