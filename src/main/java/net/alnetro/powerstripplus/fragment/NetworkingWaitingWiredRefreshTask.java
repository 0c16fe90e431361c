/*
 * Marks the first and third steps of the wired waiting page done together in a single run.
 */
package net.alnetro.powerstripplus.fragment;

class NetworkingWaitingWiredRefreshTask implements Runnable
{
  final NetworkingWaitingWiredFragment fragment;
  
  NetworkingWaitingWiredRefreshTask(NetworkingWaitingWiredFragment waitingFragment)
  {
    fragment = waitingFragment;
  }

  @Override
  public void run() {
      fragment.markStepDone(fragment.txt1);
      fragment.markStepDone(fragment.txt3);
  }
}
