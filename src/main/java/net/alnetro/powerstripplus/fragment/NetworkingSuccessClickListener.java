/*
 * Saves the nickname entered on the networking success page when the attached view is clicked.
 */
package net.alnetro.powerstripplus.fragment;

import android.view.View;

class NetworkingSuccessClickListener implements View.OnClickListener
{
  final NetworkingSuccessFragment fragment;
  
  NetworkingSuccessClickListener(NetworkingSuccessFragment successFragment)
  {
    fragment = successFragment;
  }
  
  @Override
  public void onClick(View view)
  {
    fragment.saveNickname();
  }
}
