package net.alnetro.powerstripplus.activity;

import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.fragment.BaseFragment;

public class SplashActivity extends BaseActivity {

  @Override protected BaseFragment createFragment() {
    return null;
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_splash;
  }

  @Override protected int getContainerId() {
    return R.id.splash;
  }

}
