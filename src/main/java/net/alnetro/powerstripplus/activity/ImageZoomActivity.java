/*
 * Shows ImageZoomFragment for the Uri in the launching intent's data. handleIntent stores it
 * before BaseActivity.onCreate calls createFragment.
 */
package net.alnetro.powerstripplus.activity;

import android.content.Intent;
import android.net.Uri;

import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.fragment.BaseFragment;
import net.alnetro.powerstripplus.fragment.ImageZoomFragment;

public class ImageZoomActivity extends BaseActivity {
  private Uri imageUri;

  @Override protected void handleIntent(Intent intent) {
    super.handleIntent(intent);

    // Null when the intent carries no data Uri; the value is passed to the fragment unchanged.
    imageUri = getIntent().getData();
  }

  @Override protected BaseFragment createFragment() {
    return ImageZoomFragment.newInstance(imageUri);
  }

  @Override protected int getLayoutId() {
    return R.layout.frame_content;
  }

  @Override protected int getContainerId() {
    return R.id.frame_content;
  }
}
