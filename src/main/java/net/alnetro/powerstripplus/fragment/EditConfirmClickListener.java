/*
 * Confirms an edit screen by hiding the keyboard first. An empty nickname is rejected with a
 * toast; otherwise the title and the entered text go back to the calling activity with RESULT_OK,
 * and the fragment closes.
 */
package net.alnetro.powerstripplus.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import net.alnetro.powerstripplus.R;

class EditConfirmClickListener implements View.OnClickListener {

    final EditTextFragment fragment;

    /**
     * 编辑信息确认点击事件监听
     */
    EditConfirmClickListener(EditTextFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.hideKeyboard(v.getWindowToken());
        // Only the nickname field must be non-empty; for any other title an empty text is still
        // returned.
        if (fragment.getString(R.string.nickname).equals(fragment.contentTitle)
                && TextUtils.isEmpty(fragment.editText.getText())) {
            fragment.showToast(fragment.getString(R.string.plz_input_nickname));
        } else {
            Intent intent = new Intent();
            // "edit_content" identifies which field was edited; "edit_data" is left out when
            // getText() returns null.
            intent.putExtra("edit_content", fragment.contentTitle);
            if (fragment.editText.getText() != null) {
                intent.putExtra("edit_data", fragment.editText.getText().toString());
            }
            fragment.activity.setResult(Activity.RESULT_OK, intent);
            fragment.popOrFinish();
        }
    }
}
