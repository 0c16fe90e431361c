/*
 * Handles a device report that arrives after a switch command. It hides the progress indicator.
 * When the report comes from the selected device and carries a change list, it updates switchOn
 * from the socket key, schedules a redraw 200 ms later and clears switching. A night mode entry,
 * when present, is parsed as JSON.
 */
package net.alnetro.powerstripplus.fragment;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import net.alnetro.linkus.sdk.cwmprpc.CwmprpcIQ;
import net.alnetro.linkus.sdk.cwmprpc.Inform;
import net.alnetro.linkus.sdk.listener.SuccessListener;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

class MainSwitchListener implements SuccessListener {
final MainFragment fragment;
MainSwitchListener(MainFragment mainFragment) {
	fragment = mainFragment;
}
@Override
public void onSuccess(Object result)
{
  handleResponse((CwmprpcIQ)result);
}

public void handleResponse(CwmprpcIQ cwmprpcIQ)
{
  // The indicator is hidden before any check, so it closes even for null reports or reports from
  // other devices.
  fragment.dismissProgress();
  if ((fragment.device != null) && (cwmprpcIQ != null))
  {
    Inform inform = cwmprpcIQ.inform;
    // A report without a change list is ignored. The sender test is a substring match: a from
    // value that contains the selected device's LID anywhere counts as that device.
    if ((inform != null) && (inform.configChangedList != null))
    	if ((!TextUtils.isEmpty(cwmprpcIQ.getFrom())) && (cwmprpcIQ.getFrom().contains(fragment.device.LID)))
      	{
        // A change list without the socket switch key keeps the switch state; any value other than
        // "1" reads as off.
        if (inform.configChangedList.containsKey("Device.SmartPlug.Socket.1.Switch"))
          fragment.switchOn = "1".equals(inform.configChangedList.get("Device.SmartPlug.Socket.1.Switch"));
        // update the switch view shortly afterwards on the main thread
    		Observable.timer(200L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new MainSwitchDelayListener(this));
        // switching is cleared at once, while the redraw waits on the 200 ms timer, so during that
        // interval the flag is off but the view is not yet updated.
        fragment.switching = false;
        if (inform.configChangedList.containsKey("Device.DeviceInfo.NightMode"))
        {
          String nightMode = inform.configChangedList.get("Device.DeviceInfo.NightMode");
          if (nightMode != null)
          {
                try {
                  // A malformed value throws, is caught and printed, and leaves switchOn and
                  // switching as already set.
                  new JSONObject(nightMode).getInt("mode");
                } catch (Exception e) {
                  e.printStackTrace();
                }
          }
        }
      }
  	}
  }
  
}
