/*
 * Relays onboarding progress to the Wi-Fi waiting page. Success passes the parsed device info,
 * both handshake callbacks report the handshake as done, and error and timeout both report
 * activation failure. The reconnect callback posts a task that marks the first step done.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.onboarding.DeviceQrInfo;
import net.alnetro.linkus.sdk.onboarding.OnBoardingListener;
import net.alnetro.linkus.sdk.onboarding.OnboardingManager;
import net.alnetro.powerstripplus.MyApplication;

class NetworkingWaitingWiFiOnboardingListener extends OnBoardingListener
{
  final NetworkingWaitingWiFiFragment fragment;
  
  NetworkingWaitingWiFiOnboardingListener(NetworkingWaitingWiFiFragment waitingFragment)
  {
    fragment = waitingFragment;
  }
  
  @Override
  public void onBoardingSuccess(String deviceJson)
  {
    fragment.onDeviceQrInfo(DeviceQrInfo.parseWithJson(deviceJson));
  }
  
  @Override
  public void onWaitingReconnectWiFi()
  {
      // Only this callback goes through MyApplication.post; the others call the fragment directly
      // from within the callback.
      MyApplication.post(new NetworkingWaitingWiFiReconnectTask(this));
  }
  
  @Override
  public void onSendDeviceSearchData()
  {
    fragment.onHandshakeDone();
  }
  
  @Override
  public void onSendDeviceConfirmData()
  {
    fragment.onHandshakeDone();
  }
  
  @Override
  public void onBoardingError(OnboardingManager.ErrorCode errorCode)
  {
    fragment.onActivateFailed();
  }
  
  @Override
  public void onBoardingTimeout()
  {
    fragment.onActivateFailed();
  }
}
