/*
 * Marks the second step as failed, fills its error text with the AP Wi-Fi name and reveals the
 * settings text.
 */
package net.alnetro.powerstripplus.fragment;

import android.view.View;

import net.alnetro.powerstripplus.R;

class NetworkingWaitingWiFiErrorTextTask implements Runnable
{
  final NetworkingWaitingWiFiFragment fragment;
  
  NetworkingWaitingWiFiErrorTextTask(NetworkingWaitingWiFiFragment waitingFragment)
  {
    fragment = waitingFragment;
  }

  @Override
  public void run() {
      fragment.markStepError(fragment.txt2);
      // The error string needs a format placeholder for apWifiName; a placeholder with no matching
      // argument would make String.format throw.
      fragment.txt2.setText(String.format(fragment.getString(R.string.networking_txt2_error), new Object[] { fragment.apWifiName }));
      fragment.settingTxt.setVisibility(View.VISIBLE);
  }
}
