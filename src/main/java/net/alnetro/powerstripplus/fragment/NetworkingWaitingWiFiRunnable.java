/*
 * Runnable that marks the third step of the Wi-Fi waiting page as done.
 */
package net.alnetro.powerstripplus.fragment;

class NetworkingWaitingWiFiRunnable implements Runnable
{
  final NetworkingWaitingWiFiFragment fragment;
  
  NetworkingWaitingWiFiRunnable(NetworkingWaitingWiFiFragment waitingFragment)
  {
    fragment = waitingFragment;
  }

  @Override
  public void run() {
      fragment.markStepDone(fragment.txt3);
  }
}
