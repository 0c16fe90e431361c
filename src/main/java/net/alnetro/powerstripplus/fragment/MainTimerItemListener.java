/*
 * Opens the editor for a tapped timer. Delay timers go to the delay timer page and every other
 * timer goes to the plan timer page.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.powerstripplus.adapter.BaseRecyclerAdapter;
import net.alnetro.powerstripplus.bean.TimerTaskLocal;

class MainTimerItemListener implements BaseRecyclerAdapter.OnItemClickListener {
final MainFragment fragment;
MainTimerItemListener(MainFragment mainFragment) {
	fragment = mainFragment;
}
@Override
public void onItemClick(int position) {
  // position indexes the adapter's current items and must be in range; a null entry at that
  // position is ignored.
  TimerTaskLocal timerTask = (TimerTaskLocal)fragment.taskAdapter.getItems().get(position);
  if (timerTask != null)
  {
    if (timerTask.isDelayTimer())
      fragment.openDelayTimer(timerTask);
    else
      fragment.openPlanTimer(timerTask);
  }
}
}
