/*
 * Launches the camera so the user can take a new photo for the device info fragment, with the
 * image written to a file on external storage.
 */
package net.alnetro.powerstripplus.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

import net.alnetro.powerstripplus.R;

class CameraCaptureClickListener implements View.OnClickListener {

    final DeviceInfoFragment fragment;

    CameraCaptureClickListener(DeviceInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.popupWindow.dismiss();
        Intent intent;
        try {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With external storage removed there is nowhere to write the photo, so only a toast is
        // shown and the camera is never started.
        if (Environment.MEDIA_REMOVED.equals(Environment.getExternalStorageState())){
            fragment.showToast(R.string.find_storage_path_failure);
        } else {

                // The capture goes to head.jpg at the external storage root; request code 2 marks
                // a camera result, as opposed to gallery code 1.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head.jpg")));
                fragment.startActivityForResult(intent, 2);
            }
        } catch (Exception e) {
            // Any exception, such as no app handling the capture intent, ends in the
            // capture-failure toast.
            fragment.showToast(R.string.invoking_image_capture_failure);
        }

    }
}
