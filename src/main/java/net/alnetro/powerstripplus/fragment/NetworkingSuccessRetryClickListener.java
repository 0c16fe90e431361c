/*
 * Calls the success page's retry when the attached view is clicked; the clicked view itself is not
 * inspected.
 */
package net.alnetro.powerstripplus.fragment;

import android.view.View;

class NetworkingSuccessRetryClickListener implements View.OnClickListener
{
  final NetworkingSuccessFragment fragment;
  
  NetworkingSuccessRetryClickListener(NetworkingSuccessFragment successFragment)
  {
    fragment = successFragment;
  }
  
  @Override
  public void onClick(View view)
  {
    fragment.retry();
  }
}
