/*
 * Handles clicks on the profile card rows. Avatar clicks open the photo dialog and nickname clicks
 * open the editor; the QR row shows the QR code, and the other QR row calls onEmptyCallback.
 */
package net.alnetro.powerstripplus.fragment;

import android.view.View;

import net.alnetro.powerstripplus.R;

class VCardClickListener implements View.OnClickListener {
    final VCardFragment fragment;
    VCardClickListener(VCardFragment f) {
        fragment = f;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar_layout:
            case R.id.avatar:
                // The avatar and nickname rows act only when rejectLocalOnly returns false, and
                // then only for items without read-only authorisation.
                if (!fragment.rejectLocalOnly(fragment.rosterItem)) {
                    // Read-only authorisation blocks editing; a toast is shown and the switch is
                    // left, with no loading left showing.
                    if (fragment.rosterItem.isAuthRead()) {
                        fragment.showToast(R.string.device_control_unautherized);
                        fragment.hideLoading();
                        break;
                    }
                    // The keyboard is hidden with the avatar view's window token before the dialog
                    // opens. With no avatar image this step is skipped.
                    if (fragment.avatarImage != null) {
                        fragment.hideKeyboard(fragment.avatarImage.getWindowToken());
                    }
                    fragment.showDialog();
                }
                break;
            case R.id.nickname_layout:
                if (!fragment.rejectLocalOnly(fragment.rosterItem)) {
                    if (fragment.rosterItem.isAuthRead()) {
                        fragment.showToast(R.string.device_control_unautherized);
                        fragment.hideLoading();
                        break;
                    }
                    // The editor starts from the nickname currently shown.
                    fragment.openEditText(fragment.nicknameText.getText().toString());
                }
                break;
            case R.id.qr_code_layout:
                fragment.showQrCode();
                break;
            case R.id.weixin_qr_code_layout:
                fragment.onEmptyCallback();
                break;
        }
    }
}
