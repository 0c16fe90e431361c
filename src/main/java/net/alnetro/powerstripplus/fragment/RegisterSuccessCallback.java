/*
 * Completes registration. A null LinkusException counts as success: it shows a toast and pops back
 * to the LoginFragment entry. A non-null one is shown as an error.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.rx.ResultSubscriber;

class RegisterSuccessCallback extends ResultSubscriber<LinkusException> {

    private final RegisterDetailFragment fragment;

    RegisterSuccessCallback(RegisterDetailFragment registerDetailFragment) {
        fragment = registerDetailFragment;
    }

    @Override
    public void onResult(LinkusException exception) {
        if (exception == null) {
            fragment.showToast(R.string.register_success);
            // Flag 0 pops every entry above the LoginFragment entry but keeps that entry on the
            // stack.
            fragment.activity.getSupportFragmentManager().popBackStack(LoginFragment.class.getSimpleName(), 0);
        } else {
            fragment.showError(exception);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
    }
}
