/*
 * Hosts the auth-accept screen by passing an alarm_info_id from the launching intent to
 * AuthAcceptFragment. BaseActivity.onCreate calls handleIntent before createFragment, so the id is
 * already read when the Bundle is built.
 */
package net.alnetro.powerstripplus.activity;

import android.content.Intent;
import android.os.Bundle;

import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.fragment.AuthAcceptFragment;
import net.alnetro.powerstripplus.fragment.BaseFragment;

public class AuthAcceptActivity extends BaseActivity {

  /**
   * Stays -1 when the launching intent has no alarm_info_id extra, and the fragment then receives
   * -1.
   */
  private long alarmInfoId = -1;

  @Override protected BaseFragment createFragment() {
    Bundle bundle = new Bundle();
    bundle.putLong("alarm_info_id", alarmInfoId);
    return AuthAcceptFragment.newInstance(bundle);
  }

  @Override protected void handleIntent(Intent intent) {
    super.handleIntent(intent);
    alarmInfoId = getIntent().getLongExtra("alarm_info_id", -1);
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_authaccept;
  }

  @Override protected int getContainerId() {
    return R.id.frame_content;
  }

}
