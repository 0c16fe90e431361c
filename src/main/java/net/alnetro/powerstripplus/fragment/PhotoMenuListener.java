/*
 * Dispatches the feedback screen's photo menu to open the gallery, open the camera or clear the
 * photo. The position argument is compared against view ids, not list indices, and any other value
 * does nothing.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.widget.popup.ItemSelectedListener;

class PhotoMenuListener implements ItemSelectedListener {

    final FeedbackFragment fragment;

    /**
     * 图片菜单选中的回调
     */
    PhotoMenuListener(FeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(int position) {
        switch (position) {
            case R.id.from_photo_album:
            	fragment.openGallery();
                break;
            case R.id.photograph:
            	fragment.openCamera();
                break;
            case R.id.del_btn:
            	fragment.clearPhoto();
                break;
            default:
                break;
        }
    }

}
