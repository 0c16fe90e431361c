/*
 * Dims the retry button to 60% opacity while it is pressed and restores full opacity on release.
 */
package net.alnetro.powerstripplus.fragment;

import android.view.MotionEvent;
import android.view.View;

class MainTouchListener implements View.OnTouchListener
{
  final MainFragment fragment;
  
  MainTouchListener(MainFragment mainFragment)
  {
    fragment = mainFragment;
  }
  
  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    // 1 = ACTION_UP, 0 = ACTION_DOWN
    if (event.getAction() == 1)
      fragment.retryButton.setAlpha(1.0F);
    else if (event.getAction() == 0)
      fragment.retryButton.setAlpha(0.6F);
    // Returning false leaves the event unconsumed, so the button still gets its click. Other
    // actions, such as cancel, leave the alpha as it was.
    return false;
  }
}
