/*
 * Ends a pull-to-refresh of timer tasks. The spinner stops on every outcome, and the list is
 * redrawn from timerTasks only when no exception came back.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.powerstripplus.rx.ResultSubscriber;

class MainRefreshCallback extends ResultSubscriber<LinkusException> {
final MainFragment fragment;
MainRefreshCallback(MainFragment mainFragment) {
	fragment = mainFragment;
}
@Override
public void onResult(LinkusException exception)
{
  fragment.taskList.onRefreshComplete();
  if (exception == null)
    fragment.showTimerTasks(fragment.timerTasks);
}

@Override
public void onFailure(Throwable throwable)
{
  // Stopping the spinner here means a failed load still ends the refresh gesture.
  fragment.taskList.onRefreshComplete();
}
}
