/*
 * Relays onboarding results to the wired waiting page. Success passes the parsed device info,
 * while error and timeout are each logged under their own message and both report activation
 * failure. The error code itself is not examined.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.onboarding.DeviceQrInfo;
import net.alnetro.linkus.sdk.onboarding.OnBoardingListener;
import net.alnetro.linkus.sdk.onboarding.OnboardingManager;

class NetworkingWaitingWiredOnboardingListener extends OnBoardingListener
{
  final NetworkingWaitingWiredFragment fragment;
  
  NetworkingWaitingWiredOnboardingListener(NetworkingWaitingWiredFragment waitingFragment)
  {
    fragment = waitingFragment;
  }
  
  @Override
  public void onBoardingSuccess(String deviceJson)
  {
    fragment.onDeviceQrInfo(DeviceQrInfo.parseWithJson(deviceJson));
  }
  
  @Override
  public void onBoardingError(OnboardingManager.ErrorCode errorCode)
  {
    fragment.logger.e("onBoardingError");
    fragment.onActivateFailed();
  }
  
  @Override
  public void onBoardingTimeout()
  {
    fragment.logger.e("onBoardingTimeout");
    fragment.onActivateFailed();
  }
}
