/*
 * Shows a single text field for editing one value under a title; the title and starting text come
 * from the "edit_content" and "edit_data" arguments that handleNicknameEdit sets, and the title
 * bar's right button hands the result to EditConfirmClickListener.
 */
package net.alnetro.powerstripplus.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import net.alnetro.powerstripplus.R;

public class EditTextFragment extends VCardFragment{

    EditText editText;
    private String editData;
    String contentTitle;



    /**
     * 创建编辑页
     * @param title 标题
     * @param nickName 初始内容
     */
    public static EditTextFragment handleNicknameEdit(String title, String nickName) {
        EditTextFragment editTextFragment = new EditTextFragment();
        Bundle args = new Bundle();
        args.putString("edit_content", title);
        args.putString("edit_data", nickName);
        editTextFragment.setArguments(args);
        return editTextFragment;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        editText = (EditText) view.findViewById(R.id.edittext);
        // Without arguments both values stay null: the field starts empty and the title falls back
        // to R.string.edit.
        if (getArguments() != null) {
            contentTitle = getArguments().getString("edit_content");
            editData = getArguments().getString("edit_data");
        }
        initTitleBar(view);
        titleBar.setLeftTxtBtn(R.string.finish);

        if (editData != null) {
            editText.setText(editData);
            // Places the cursor after the existing text, for example at position 5 for a
            // five-character value.
            editText.setSelection(editData.length());
        }

        titleBar.setTitleTxt(contentTitle);
        if (TextUtils.isEmpty(contentTitle)) {
            titleBar.setTitleTxt(R.string.edit);
        }

        // When the title equals the nickname string, input is capped at 8 characters, so a ninth
        // character is rejected.
        if (getString(R.string.nickname).equals(contentTitle)) {
            InputFilter[] filters = { new InputFilter.LengthFilter(8) };
            editText.setFilters(filters);
        }

        titleBar.setRightBtnOnclickListener(new EditConfirmClickListener(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_edittext;
    }

    @Override
    public void onRetry() {
    }
}
