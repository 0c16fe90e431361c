/*
 * Marks the third step of the Wi-Fi waiting page as failed, shows that step's error text and stops
 * the animation.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.powerstripplus.R;

class NetworkingWaitingWiFiErrorTask implements Runnable
{
  final NetworkingWaitingWiFiFragment fragment;
  
  NetworkingWaitingWiFiErrorTask(NetworkingWaitingWiFiFragment waitingFragment)
  {
    fragment = waitingFragment;
  }

  @Override
  public void run() {
      fragment.markStepError(fragment.txt3);
      fragment.txt3.setText(fragment.getString(R.string.networking_txt3_error));
      fragment.stopAnimation();
  }
}
