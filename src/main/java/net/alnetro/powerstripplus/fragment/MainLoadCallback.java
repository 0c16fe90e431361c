/*
 * Ends a load started from the main page. Success only hides the progress indicator, while failure
 * also clears switching and redraws the switch from switchOn.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.powerstripplus.rx.ResultSubscriber;

class MainLoadCallback extends ResultSubscriber<LinkusException> {
final MainFragment fragment;
MainLoadCallback(MainFragment mainFragment) {
	fragment = mainFragment;
}
@Override
public void onResult(LinkusException exception)
  {
    // A non-null exception is handled as a failure.
    if (exception == null)
      fragment.dismissProgress();
    else
      onFailure(exception);
  }
  
  @Override
  public void onFailure(Throwable throwable)
  {
    // onResult sends a non-null exception here as well, so both error paths reset the same state.
    fragment.dismissProgress();
    fragment.switching = false;
    fragment.updateSwitchState(fragment.switchOn);
  }
}
