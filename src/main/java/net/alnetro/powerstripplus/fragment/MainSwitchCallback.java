/*
 * Applies the result of a switch request. Success with a reported state sets and draws switchOn;
 * failure draws the opposite of switchOn.
 */
package net.alnetro.powerstripplus.fragment;

import android.text.TextUtils;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.powerstripplus.rx.ResultSubscriber;

class MainSwitchCallback extends ResultSubscriber<LinkusException> {
final MainFragment fragment;
MainSwitchCallback(MainFragment mainFragment) {
	fragment = mainFragment;
}
@Override
public void onResult(LinkusException exception)
{
  if ((exception == null) && (!TextUtils.isEmpty(fragment.switchState)))
  {
    // Only "1" reads as on, and any other non-empty value sets switchOn false. An empty or null
    // switchState leaves switchOn unchanged.
    fragment.switchOn = "1".equals(fragment.switchState);
    fragment.updateSwitchState(fragment.switchOn);
  }
}

@Override
public void onFailure(Throwable throwable)
{
  fragment.updateSwitchState(!fragment.switchOn);
}
}
