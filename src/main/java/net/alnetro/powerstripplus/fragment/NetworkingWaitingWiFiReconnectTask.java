/*
 * Marks the first step of the Wi-Fi waiting page done; the onboarding listener posts it while
 * waiting to reconnect to Wi-Fi.
 */
package net.alnetro.powerstripplus.fragment;

class NetworkingWaitingWiFiReconnectTask implements Runnable
{
  final NetworkingWaitingWiFiOnboardingListener listener;
  
  NetworkingWaitingWiFiReconnectTask(NetworkingWaitingWiFiOnboardingListener onboardingListener)
  {
    listener = onboardingListener;
  }

  @Override
  public void run() {
      listener.fragment.markStepDone(listener.fragment.txt1);
  }
}
