/*
 * Moves the Wi-Fi waiting page on with the LID from parsed device QR info, held as a Runnable so
 * it can be posted and run later.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.onboarding.DeviceQrInfo;

class NetworkingWaitingWiFiDeviceTask implements Runnable
{
  final NetworkingWaitingWiFiFragment fragment;
  final DeviceQrInfo info;
  
  NetworkingWaitingWiFiDeviceTask(NetworkingWaitingWiFiFragment waitingFragment, DeviceQrInfo deviceQrInfo)
  {
    fragment = waitingFragment;
    info = deviceQrInfo;
  }

  @Override
  public void run() {
      fragment.skipWithLid(info.LID);
  }
}
