/*
 * Shows the login fragment and passes it any LinkusException that BaseActivity.gotoLoginWithError
 * put in the intent. createFragment returns null, so BaseActivity adds nothing, and onCreate puts
 * LoginFragment in the container itself after the base setup.
 */
package net.alnetro.powerstripplus.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.powerstripplus.MyApplication;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.fragment.BaseFragment;
import net.alnetro.powerstripplus.fragment.LoginFragment;

public class LoginActivity extends BaseActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Null when the activity was opened through gotoLogin without an error; createWithError
    // receives the value as it is.
    LinkusException e = (LinkusException) getIntent().getSerializableExtra("LinkusException");
    showLoginFragment(e);
  }

  private void showLoginFragment(LinkusException le) {
    LoginFragment fragment = LoginFragment.createWithError(le);
    if (fragment != null) {
      // Replaces the container without custom animations and pushes one back stack entry tagged by
      // the class name.
      if (getContainerId() > 0) {
        getSupportFragmentManager()
            .beginTransaction()
            .replace(getContainerId(), fragment, fragment.getClass().getSimpleName())
            .addToBackStack(fragment.getClass().getSimpleName())
            .commitAllowingStateLoss();
      }
    }
  }

  @Override protected BaseFragment createFragment() {
    return null;
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_login;
  }

  @Override protected int getContainerId() {
    return R.id.frame_content;
  }

  /**
   * When the current fragment is a LoginFragment the activity finishes. The case has no break, so
   * control falls into default, and the key still reaches BaseActivity.onKeyDown, which calls
   * popFragment as well.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        if (MyApplication.currentFragment != null
            && MyApplication.currentFragment instanceof LoginFragment) {
          finish();
        }
      default:
    }
    return super.onKeyDown(keyCode, event);
  }
}
