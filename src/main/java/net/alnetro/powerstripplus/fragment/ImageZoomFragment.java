/*
 * Shows the image at the "originalUri" argument in a zoomable ImageViewTouch in cut-image mode,
 * with a finish button handled by ImageZoomConfirmClickListener; if loading fails, it logs the
 * error, shows a toast and leaves the screen.
 */
package net.alnetro.powerstripplus.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import net.alnetro.linkus.helper.ImageUtils;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.activity.ImageZoomActivity;
import net.alnetro.powerstripplus.widget.zoomimage.ImageViewTouch;

public class ImageZoomFragment extends BaseTitleFragment {
  
  /**
   * Log lines use ImageZoomActivity's simple name as their tag.
   */
  private static LinkusLogger logger = LinkusLogger.getLogger(ImageZoomActivity.class.getSimpleName());
  
  /**
   * newInstance writes the URI under this key, and initViews reads it back.
   */
  public static final String originalUriKey = "originalUri";
  
  ImageViewTouch zoomView;
  
  public static ImageZoomFragment newInstance(Uri originalUri) {
    ImageZoomFragment imageZoomFragment = new ImageZoomFragment();
    Bundle args = new Bundle();
    args.putParcelable(originalUriKey, originalUri);
    imageZoomFragment.setArguments(args);
    return imageZoomFragment;
  }
  
  @Override
  protected void initViews(View view, Bundle savedInstanceState) {
    initTitleBar(view);
    
    titleBar.setTitleTxt(R.string.crop_iamge);
    titleBar.showRightArea();
    titleBar.setRightTxtBtn(R.string.finish);
    titleBar.setRightBtnOnclickListener(new ImageZoomConfirmClickListener(this));
    
    zoomView = (ImageViewTouch) view.findViewById(R.id.zoom_view);
    zoomView.setCutImageMode(true);
    
    try {
      // Stays null when there are no arguments, and is passed to loadBitmap as it is.
      Uri originalUri = null;
      if (getArguments() != null) {
        originalUri = getArguments().getParcelable(originalUriKey);
      }
      
      Bitmap bm = ImageUtils.loadBitmap(activity, originalUri);
      
      // No matrix is given, and zoom is limited to between 0.1 and 8.0 times.
      zoomView.setImageBitmap(bm, null, 0.1f, 8.0f);
    } catch (Exception e) {
      logger.e(e);
      showToast(R.string.photo_get_err);
      // Leaves the screen, so no empty zoom view is shown.
      popOrFinish();
    }
  }
    
    
  @Override
  protected int getLayoutId() {
    return R.layout.frag_imagezoom;
  }

  @Override
  public void onRetry() {
  }
}
