/*
 * Handles the result of sending feedback. Loading is hidden on success, on a returned error and on
 * stream failure.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.rx.ResultSubscriber;

class FeedbackSubscriber extends ResultSubscriber<LinkusException> {

    final FeedbackFragment fragment;

    /**
     * 提交反馈的回调
     */
    FeedbackSubscriber(FeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNext(LinkusException value) {
        fragment.hideLoading();
        // A null value means the send succeeded. The text fields are emptied, the photo button
        // gets its default image back and photoUri is cleared, so the next submission carries no
        // old attachment.
        if (value == null) {
            fragment.feedbackEditText.setText("");
            fragment.emailEditText.setText("");
            fragment.snapshotButton.setImageResource(R.drawable.btn_photo_normal);
            fragment.photoUri = null;
            fragment.showToast(R.string.feedback_success);
        } else {
            fragment.showError(value);
        }
    }

    @Override
    public void onFailure(Throwable error) {
        // On failure, the throwable's message is shown before loading is hidden.
        fragment.showToast(error.getMessage());
        fragment.hideLoading();
    }
}
