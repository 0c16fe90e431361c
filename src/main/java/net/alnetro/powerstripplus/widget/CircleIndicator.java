/*
 * Row of dot views that mirrors the pages of a ViewPager. Construction or applyConfig stores
 * sizes, animators and drawables. initAnimators then fills unset values with defaults and loads
 * one shared animator for selecting and one for unselecting. setViewPager builds one dot per
 * adapter page and registers this view as page listener; onPageSelected then moves the selected
 * drawable and animation from the dot at currentPosition to the new one. setViewPager must run
 * before setOnPageChangeListener.
 */
package net.alnetro.powerstripplus.widget;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AnimatorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.res.Styleable;

public class CircleIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private static final int DEFAULT_SIZE_DP = 5;

    /**
     * -1 marks an unset size; initAnimators turns any negative value into 5 dp.
     */
    private int margin = -1;
    private int dotWidth = -1;
    private int dotHeight = -1;
    private int selectedAnimatorResId = R.animator.scale_with_alpha;
    /**
     * 0 means the selected animator is played backwards for unselecting.
     */
    private int unselectedAnimatorResId = 0;
    private int selectedDrawableId = R.drawable.bg_indicator_selected;
    private int unselectedDrawableId = R.drawable.bg_indicator_unselected;

    /**
     * One instance of each is shared by every dot, and callers end it before retargeting, which
     * snaps the previous dot to the animation's final state.
     */
    private Animator selectedAnimator;
    private Animator unselectedAnimator;
    private int currentPosition = 0;
    private ViewPager viewPager;

    public CircleIndicator(Context context) {
        super(context);
        init(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // read style parameters
        readAttributes(context, attrs);
        // init animators default resource
        initAnimators(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Values are read by position in the Styleable.CircleIndicator array, so indexes 0 to
            // 6 must follow its order; absent sizes keep -1.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.CircleIndicator);
            dotWidth = typedArray.getDimensionPixelSize(
                    0, dotWidth);
            dotHeight = typedArray.getDimensionPixelSize(
                    1, dotHeight);
            margin = typedArray.getDimensionPixelSize(
                    2, margin);

            selectedAnimatorResId = typedArray.getResourceId(
                    3,
                    R.animator.scale_with_alpha);
            unselectedAnimatorResId = typedArray.getResourceId(
                    4, 0);
            selectedDrawableId = typedArray.getResourceId(
                    5, R.drawable.bg_indicator_selected);
            unselectedDrawableId = typedArray.getResourceId(
                    6, R.drawable.bg_indicator_unselected);

            typedArray.recycle();
        }
    }

    /**
     * Setup size and margin of dot.
     *
     * @param dotWidth dot width
     * @param dotHeight dot height
     * @param margin margin between dots
     */
    public void setup(int dotWidth, int dotHeight,
                      int margin) {

        // Resets animators and drawables to the defaults, discarding any set by attributes or by
        // an earlier applyConfig.
        applyConfig(dotWidth, dotHeight, margin, R.animator.scale_with_alpha, 0,
                R.drawable.bg_indicator_selected, R.drawable.bg_indicator_unselected);
    }

    /**
     * CircleIndicator config
     * @param dotWidth dot width
     * @param dotHeight dot height
     * @param margin margin between dots
     * @param selectedAnimatorResId selected animator
     * @param unselectedAnimatorResId unselected animator
     * @param selectedDrawableId selected drawable
     * @param unselectedDrawableId unselected drawable
     */
    public void applyConfig(
            int dotWidth,
            int dotHeight,
            int margin,
            @AnimatorRes int selectedAnimatorResId,
            @AnimatorRes int unselectedAnimatorResId,
            @DrawableRes int selectedDrawableId,
            @DrawableRes int unselectedDrawableId) {

        this.dotWidth = dotWidth;
        this.dotHeight = dotHeight;
        this.margin = margin;
        this.selectedAnimatorResId = selectedAnimatorResId;
        this.unselectedAnimatorResId = unselectedAnimatorResId;
        this.selectedDrawableId = selectedDrawableId;
        this.unselectedDrawableId = unselectedDrawableId;

        // Animators are reloaded at once, but existing dots keep their old size and drawables
        // until setViewPager rebuilds them.
        initAnimators(getContext());
    }

    private void initAnimators(Context context) {
        // Example: with density 2.0, an unset size becomes 5 * 2 + 0.5 = 10.5, truncated to 10 px.
        dotWidth = (dotWidth < 0) ? dpToPx(DEFAULT_SIZE_DP) : dotWidth;
        dotHeight = (dotHeight < 0) ? dpToPx(DEFAULT_SIZE_DP) : dotHeight;
        margin = (margin < 0) ? dpToPx(DEFAULT_SIZE_DP) : margin;

        selectedAnimatorResId = (selectedAnimatorResId == 0) ? R.animator.scale_with_alpha : selectedAnimatorResId;
        selectedAnimator = AnimatorInflater.loadAnimator(context, selectedAnimatorResId);

        if (unselectedAnimatorResId == 0) {
            // Reuses the selected animation with ReverseInterpolator, so fraction 0.25 is played
            // as 0.75 and the animation runs from its end state back to its start.
            unselectedAnimator = AnimatorInflater.loadAnimator(context, selectedAnimatorResId);
            unselectedAnimator.setInterpolator(new ReverseInterpolator());
        } else {
            unselectedAnimator = AnimatorInflater.loadAnimator(context, unselectedAnimatorResId);
        }

        selectedDrawableId = (selectedDrawableId == 0) ? R.drawable.bg_indicator_selected : selectedDrawableId;
        // With no unselected drawable, both states use the same background and only the animations
        // tell them apart.
        unselectedDrawableId = (unselectedDrawableId == 0) ? selectedDrawableId : unselectedDrawableId;
    }

    /**
     * Create circle indicators with ViewPager.
     *
     * @param viewPager ViewPager with items
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // rebuildIndicators selects dot 0, so onPageSelected below unselects that one.
        currentPosition = 0;
        rebuildIndicators(this.viewPager);
        // Removing first keeps repeated calls from registering this view twice.
        this.viewPager.removeOnPageChangeListener(this);
        this.viewPager.addOnPageChangeListener(this);
        // Moves the selection to the pager's current page; with no adapter or no pages, nothing
        // happens.
        this.onPageSelected(this.viewPager.getCurrentItem());
    }

    /**
     * Registers an additional page change listener on the attached ViewPager.
     *
     * @param listener page change listener
     */
    @Deprecated
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Throws when setViewPager has not run yet. Removing first keeps the same listener from
        // being registered twice.
        if (null == viewPager)
            throw new NullPointerException("can not find Viewpager , setViewPager first");
        viewPager.removeOnPageChangeListener(listener);
        viewPager.addOnPageChangeListener(listener);
    }

    /**
     * ViewPager onPageScrolled
     *
     * @param position
     * @param positionOffset
     * @param positionOffsetPixels
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * ViewPager onPageSelected
     *
     * @param position
     */
    @Override
    public void onPageSelected(int position) {
        // A missing or empty adapter leaves the dots untouched, matching rebuildIndicators, which
        // adds none in that case.
        if (viewPager.getAdapter() == null || viewPager.getAdapter().getCount() <= 0)
            return;
        // Ending running animations jumps them to their final values before they are retargeted to
        // other dots.
        if (unselectedAnimator.isRunning()) unselectedAnimator.end();
        if (selectedAnimator.isRunning()) selectedAnimator.end();

        // Both positions are used directly as child indexes, so they must be below the dot count
        // built by rebuildIndicators.
        View currentIndicator = getChildAt(currentPosition);
        currentIndicator.setBackgroundResource(unselectedDrawableId);
        unselectedAnimator.setTarget(currentIndicator);
        unselectedAnimator.start();

        View selectedIndicator = getChildAt(position);
        selectedIndicator.setBackgroundResource(selectedDrawableId);
        selectedAnimator.setTarget(selectedIndicator);
        selectedAnimator.start();
        currentPosition = position;
    }

    /**
     * ViewPager onPageScrollStateChanged
     *
     * @param state
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Validate viewPager and reinitialize all indicators.
     *
     * @param viewPager viewPager
     */
    private void rebuildIndicators(ViewPager viewPager) {
        // any views added before are removed
        this.removeAllViews();

        if (viewPager.getAdapter() == null) return;
        int count = viewPager.getAdapter().getCount();

        if (count <= 0) return;
        // The first dot starts selected, matching the currentPosition of 0 set by setViewPager.
        addIndicatorDot(selectedDrawableId, selectedAnimator);

        for (int i = 1; i < count; i++) {
            addIndicatorDot(unselectedDrawableId, unselectedAnimator);
        }
    }

    private void addIndicatorDot(@DrawableRes int indicatorBackgroundResId, Animator animator) {
        // Because every unselected dot shares one animator, each call ends the previous run. With
        // 4 pages, dots 1 and 2 jump to their end state and only dot 3 animates.
        if (animator.isRunning()) animator.end();
        View indicator = new View(getContext());
        indicator.setBackgroundResource(indicatorBackgroundResId);
        // Sizes are in pixels, from attributes, from setup values or from the 5 dp default.
        addView(indicator, dotWidth, dotHeight);

        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        indicator.setLayoutParams(lp);

        animator.setTarget(indicator);
        animator.start();
    }

    private class ReverseInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float value) {
            // Maps 0 to 1 and 1 to 0, so the animation runs in reverse.
            return Math.abs(1.0f - value);
        }
    }

    public int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 5 dp at density 1.5 gives
        // 7.5 + 0.5 = 8.
        return (int) (dp * density + 0.5f);
    }
}
