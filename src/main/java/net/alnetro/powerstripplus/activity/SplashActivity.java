/*
 * Shows SplashFragment in the splash container through BaseActivity's normal startup.
 * BaseActivity.onResume skips the login check and the CoreService start for this activity.
 */
package net.alnetro.powerstripplus.activity;

import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.fragment.BaseFragment;
import net.alnetro.powerstripplus.fragment.SplashFragment;

public class SplashActivity extends BaseActivity {

  @Override protected BaseFragment createFragment() {
    return SplashFragment.newInstance();
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_splash;
  }

  @Override protected int getContainerId() {
    return R.id.splash;
  }

}
