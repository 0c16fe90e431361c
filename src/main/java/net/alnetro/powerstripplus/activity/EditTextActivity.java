/*
 * Opens EditTextFragment through its handleNicknameEdit factory with the edit_content and
 * edit_data strings from the launching intent. handleIntent runs before createFragment in
 * BaseActivity.onCreate, so both fields are set first, and a missing extra leaves its field null.
 */
package net.alnetro.powerstripplus.activity;

import android.content.Intent;

import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.fragment.BaseFragment;
import net.alnetro.powerstripplus.fragment.EditTextFragment;

public class EditTextActivity extends BaseActivity {
  private String editContent;
  private String editData;

  @Override protected void handleIntent(Intent intent) {
    super.handleIntent(intent);

    if (getIntent().hasExtra("edit_content")) {
      editContent = getIntent().getStringExtra("edit_content");
    }

    if (getIntent().hasExtra("edit_data")) {
      editData = getIntent().getStringExtra("edit_data");
    }
  }

  @Override protected BaseFragment createFragment() {
    return EditTextFragment.handleNicknameEdit(editContent, editData);
  }

  @Override protected int getLayoutId() {
    return R.layout.frame_content;
  }

  @Override protected int getContainerId() {
    return R.id.frame_content;
  }
}
