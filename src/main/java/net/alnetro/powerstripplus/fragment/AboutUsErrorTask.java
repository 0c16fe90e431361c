/*
 * Holds an error on the about page together with its fragment so that, when run later, the
 * fragment shows that error.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.LinkusException;

class AboutUsErrorTask implements Runnable
{
  final AboutUsFragment fragment;
  final LinkusException error;
  
  AboutUsErrorTask(AboutUsFragment aboutUsFragment, LinkusException exception)
  {
    fragment = aboutUsFragment;
    error = exception;
  }

  @Override
  public void run() {
    fragment.showError(error);
  }
}
