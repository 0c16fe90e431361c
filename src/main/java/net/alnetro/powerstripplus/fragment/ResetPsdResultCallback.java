/*
 * Ends the password reset. Loading is hidden on every path. A null LinkusException shows a success
 * toast and returns to the LoginFragment back-stack entry; a non-null one is shown as an error.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.rx.ResultSubscriber;

class ResetPsdResultCallback extends ResultSubscriber<LinkusException> {

    private final ResetPsdDetailFragment fragment;

    ResetPsdResultCallback(ResetPsdDetailFragment resetPsdDetailFragment) {
        fragment = resetPsdDetailFragment;
    }

    @Override
    public void onResult(LinkusException exception) {
        fragment.hideLoading();
        if (exception == null) {
            fragment.showToast(R.string.reset_password_succ);
            fragment.activity.getSupportFragmentManager().popBackStack(LoginFragment.class.getSimpleName(), 0);
        } else {
            fragment.showError(exception);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        fragment.hideLoading();
        // A stream failure shows the throwable's message as a toast.
        fragment.showToast(throwable.getMessage());
    }
}
