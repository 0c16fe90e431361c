/*
 * Stand-in for the WeChat device-authorisation screen: the WeChat sign-in service is not part of
 * this build, so the screen closes at once and the device screen stays as it was.
 */
package net.alnetro.powerstripplus.activity;

import android.app.Activity;
import android.os.Bundle;

public class WeixinAuthActivity extends Activity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // No result is set, so a caller waiting for one gets RESULT_CANCELED.
    finish();
  }
}
