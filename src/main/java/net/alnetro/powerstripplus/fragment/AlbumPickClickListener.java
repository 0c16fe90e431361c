/*
 * Opens the system gallery so the user can choose an image for the device info fragment, after
 * closing that fragment's popup menu.
 */
package net.alnetro.powerstripplus.fragment;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import net.alnetro.powerstripplus.R;

class AlbumPickClickListener implements View.OnClickListener {

    final DeviceInfoFragment fragment;

    AlbumPickClickListener(DeviceInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The popup is closed before the launch is tried, so it is gone whether the picker opens
        // or fails.
        fragment.popupWindow.dismiss();

        Intent intent;
        try {
            intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // Request code 1 marks a gallery pick, as opposed to the camera capture, which uses 2;
            // if launching throws, the stack trace is printed and a failure toast is shown.
            fragment.startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
            fragment.showToast(R.string.invoking_pick_failure);
        }
    }
}
