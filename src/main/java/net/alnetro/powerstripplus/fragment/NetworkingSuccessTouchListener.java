/*
 * Applies the fragment's pressed-state alpha to the submit button during its touch events; touches
 * on other views are left alone.
 */
package net.alnetro.powerstripplus.fragment;

import android.view.MotionEvent;
import android.view.View;

import net.alnetro.powerstripplus.R;

class NetworkingSuccessTouchListener implements View.OnTouchListener
{
  final NetworkingSuccessFragment fragment;
  
  NetworkingSuccessTouchListener(NetworkingSuccessFragment successFragment)
  {
    fragment = successFragment;
  }
  
  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    switch (view.getId())
    {
    case R.id.submit: 
      fragment.applyPressAlpha(event, fragment.submitButton);
    }
    // Returning false lets the button's normal click handling still run.
    return false;
  }
}
