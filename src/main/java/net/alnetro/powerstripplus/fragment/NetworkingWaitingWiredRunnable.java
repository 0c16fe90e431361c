/*
 * Runnable that marks the first step of the wired waiting page as done.
 */
package net.alnetro.powerstripplus.fragment;

class NetworkingWaitingWiredRunnable implements Runnable
{
  final NetworkingWaitingWiredFragment fragment;
  
  NetworkingWaitingWiredRunnable(NetworkingWaitingWiredFragment waitingFragment)
  {
    fragment = waitingFragment;
  }

  @Override
  public void run() {
      fragment.markStepDone(fragment.txt1);
  }
}
