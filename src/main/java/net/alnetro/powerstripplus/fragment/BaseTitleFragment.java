/*
 * Adds a title bar, a loading overlay and back handling to BaseFragment. initTitleBar finds the
 * CommonTitleBar and gives its left button a listener bound to this fragment. initLoading fills
 * the inherited loading fields used by the show and hide helpers. popOrFinish pops one fragment or
 * closes the activity when at most one entry remains.
 */
package net.alnetro.powerstripplus.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.view.MotionEvent;
import android.widget.TextView;

import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.linkus.sdk.manager.PresenceManager;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.utils.KeyboardUtils;
import net.alnetro.powerstripplus.widget.CommonTitleBar;

public abstract class BaseTitleFragment extends BaseFragment {

  public CommonTitleBar titleBar;

  public LinkusLogger titleLogger=LinkusLogger.getLogger(BaseTitleFragment.class.getSimpleName());

  public void initTitleBar(View view){
    if(view!=null){
      // Layouts without a title_layout view leave titleBar null, and subclasses that call
      // titleBar.setTitleTxt then fail.
      titleBar = (CommonTitleBar) view.findViewById(R.id.title_layout);
      if(titleBar!=null){
        titleBar.setLeftButtonImg(R.drawable.back_select);
        titleBar.setLeftBtnOnclickListener(new BaseTitleClickListener(this));
      }
    }
  }

  /**
   * Call after the layout is inflated. Views absent from it stay null and the BaseFragment helpers
   * skip them. A tap on the overlay goes to BaseTitleHeaderClickListener.
   */
  public void initLoading(View view) {
    loadingView = view.findViewById(R.id.loading);
    progressBar = (ProgressBar) view.findViewById(R.id.dialogMainIcon);
    loadingText = (TextView) view.findViewById(R.id.loadingText);
    if (loadingView != null) {
      loadingView.setOnClickListener(new BaseTitleHeaderClickListener(this));
    }
  }

  public void popOrFinish() {
    if (activity != null) {
      // Example: with two back-stack entries one is popped; with one or none the activity finishes
      // instead of leaving an empty host.
      if (activity.getSupportFragmentManager().getBackStackEntryCount() > 1) {
        if (activity != null) {
          activity.getSupportFragmentManager().popBackStack();
        }
      } else {
        activity.finish();
      }
    }

  }

  /**
   * Any exception from the presence check is swallowed and reported as offline.
   */
  public boolean isContactOnline(String jid){
    boolean isOnline = false;
    try {
      ManagerFactory.getPreferenceManager();
      isOnline = PresenceManager.isAvailable(jid);
    } catch (Exception e) {
    }

    return isOnline;
  }

  public void checkKeyboard(View parentView) {
    if (activity != null && parentView != null) {
      // Goes back through popOrFinish only when hideKeyboard returns false; a true result keeps
      // the current screen.
      if (!KeyboardUtils.hideKeyboard(activity,
          parentView.getWindowToken()))
        popOrFinish();
    }
  }

  /** Dims a pressed view and restores it on release. */
  void applyTouchAlpha(MotionEvent event, View view) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      view.setAlpha(0.6f);
    } else if (event.getAction() == MotionEvent.ACTION_UP) {
      view.setAlpha(1f);
    }
  }
}
