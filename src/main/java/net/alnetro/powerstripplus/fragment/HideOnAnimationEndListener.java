/*
 * Wraps another animation listener. When the animation ends, it hides the main fragment's switchBg
 * view and then passes the end event to the wrapped listener, if one was given. Start and repeat
 * events are not forwarded.
 */
package net.alnetro.powerstripplus.fragment;

import android.view.View;
import android.view.animation.Animation;

class HideOnAnimationEndListener implements Animation.AnimationListener {

    final Animation.AnimationListener listener;
    final MainFragment fragment;

    /**
     * 动画执行完时的回调，隐藏背景图片
     */
    HideOnAnimationEndListener(MainFragment fragment, Animation.AnimationListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.switchBg.setVisibility(View.INVISIBLE);
        if (listener != null) {
            listener.onAnimationEnd(animation);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

}
