/*
 * Restores the second step's normal text, marks the step done and hides the settings text,
 * reversing what the error text task shows.
 */
package net.alnetro.powerstripplus.fragment;

import android.view.View;

import net.alnetro.powerstripplus.R;

class NetworkingWaitingWiFiTextTask implements Runnable
{
  final NetworkingWaitingWiFiFragment fragment;
  
  NetworkingWaitingWiFiTextTask(NetworkingWaitingWiFiFragment waitingFragment)
  {
    fragment = waitingFragment;
  }
  
  @Override
  public void run()
  {
    fragment.txt2.setText(R.string.networking_txt2);
    fragment.markStepDone(fragment.txt2);
    fragment.settingTxt.setVisibility(View.INVISIBLE);
  }
}
