/*
 * After a successful request, shows the night mode icon when nightMode is true and hides it
 * otherwise; a failure changes nothing.
 */
package net.alnetro.powerstripplus.fragment;

import android.view.View;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.powerstripplus.rx.ResultSubscriber;

class MainVisibilityCallback extends ResultSubscriber<LinkusException> {
final MainFragment fragment;
MainVisibilityCallback(MainFragment mainFragment) {
	fragment = mainFragment;
}
@Override
public void onResult(LinkusException exception)
  {
    if (exception == null)
      fragment.nightModeIcon.setVisibility(fragment.nightMode ? View.VISIBLE : View.INVISIBLE);
  }
  
  @Override
  public void onFailure(Throwable throwable)
  {
  }
}
