/*
 * When a dialog is cancelled, it redraws the switch from switchOn, clears switching and dismisses
 * the progress indicator.
 */
package net.alnetro.powerstripplus.fragment;

import android.content.DialogInterface;

class MainCancelListener implements DialogInterface.OnCancelListener {
final MainFragment fragment;
MainCancelListener(MainFragment mainFragment) {
	fragment = mainFragment;
}
@Override
public void onCancel(DialogInterface dialog)
{
  fragment.updateSwitchState(fragment.switchOn);
  fragment.switching = false;
  fragment.dismissProgress();
}
}
