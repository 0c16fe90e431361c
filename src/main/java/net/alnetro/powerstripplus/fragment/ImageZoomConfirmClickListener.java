/*
 * Confirms an image crop. It clips the zoom view, returns a thumbnail of the clip under
 * "head_protrait" with RESULT_OK, and closes the fragment. With no zoom view or a null clip, the
 * click does nothing and the screen stays open.
 */
package net.alnetro.powerstripplus.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import net.alnetro.linkus.helper.ImageUtils;

class ImageZoomConfirmClickListener implements View.OnClickListener {

    final ImageZoomFragment fragment;

    /**
     * 图片裁剪确认点击事件监听
     */
    ImageZoomConfirmClickListener(ImageZoomFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    public void onClick(View v) {
        Bitmap clip = null;
        if (fragment.zoomView != null) {
            clip = fragment.zoomView.clip();
        }
        if (clip != null) {
            Intent intent = new Intent();
            intent.putExtra("head_protrait", ImageUtils.createThumbnail(clip));
            fragment.activity.setResult(Activity.RESULT_OK, intent);
            fragment.popOrFinish();
        }
    }

}
