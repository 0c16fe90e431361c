/*
 * Maps photo menu choices to the fragment: the photograph item takes a photo and the album item
 * picks an image from the gallery. Other ids are ignored.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.widget.popup.ItemSelectedListener;

class VCardPhotoMenuListener implements ItemSelectedListener {
    final VCardFragment fragment;
    VCardPhotoMenuListener(VCardFragment f) {
        fragment = f;
    }
    @Override
    public void onItemSelected(int id) {
        switch (id) {
            case R.id.photograph:
                fragment.takePhoto();
                break;
            case R.id.from_photo_album:
                fragment.pickImageFromGallery();
                break;
        }
    }
}
