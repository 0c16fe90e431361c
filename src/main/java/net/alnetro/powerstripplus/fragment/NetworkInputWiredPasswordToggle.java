/*
 * Toggles whether the wired password field shows its text. Each click swaps the eye icon, switches
 * the input type and flips passwordVisible.
 */
package net.alnetro.powerstripplus.fragment;

import android.view.View;

import net.alnetro.powerstripplus.R;

class NetworkInputWiredPasswordToggle implements View.OnClickListener
{
  final NetworkInputWiredFragment fragment;
  
  NetworkInputWiredPasswordToggle(NetworkInputWiredFragment wiredFragment)
  {
    fragment = wiredFragment;
  }
  
  @Override
  public void onClick(View view)
  {
    // input type 144 shows the password as plain text, 129 masks it
    if (!fragment.passwordVisible)
    {
      fragment.showPasswordIcon.setImageDrawable(fragment.getResources().getDrawable(R.mipmap.ic_show));
      fragment.passwordEdit.setInputType(144);
      // The cursor goes after the last character so typing continues at the end of the existing
      // text.
      fragment.passwordEdit.setSelection(fragment.passwordEdit.length());
    }
    else
    {
      fragment.showPasswordIcon.setImageDrawable(fragment.getResources().getDrawable(R.mipmap.ic_notshow));
      fragment.passwordEdit.setInputType(129);
      fragment.passwordEdit.setSelection(fragment.passwordEdit.length());
    }
    // The flag is flipped after the view change, so it records the state just applied and picks
    // the other branch on the next click.
    fragment.passwordVisible = (!fragment.passwordVisible);
  }
}
