/*
 * Starts reloading the main page's timer tasks whenever the list is pulled to refresh.
 */
package net.alnetro.powerstripplus.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

class MainRefreshListener implements  SwipeRefreshLayout.OnRefreshListener
{
  final MainFragment fragment;
  
  MainRefreshListener(MainFragment mainFragment)
  {
    fragment = mainFragment;
  }
  
  @Override
  public void onRefresh()
  {
      fragment.loadTimerTasks();
  }
}
