/*
 * Switches the register password field between shown and hidden each time its right-hand drawable
 * is tapped. The fragment's smsCodeSent flag holds the current state: when it is false, a tap
 * shows the text with the ic_show icon. The flag is flipped at the end, so the next tap does the
 * opposite.
 */
package net.alnetro.powerstripplus.fragment;

import android.text.InputType;
import android.view.View;

import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.widget.ExtEditText;

class PasswordVisibilityToggle implements ExtEditText.DrawableRightListener {

    private final RegisterDetailFragment fragment;

    PasswordVisibilityToggle(RegisterDetailFragment registerDetailFragment) {
        fragment = registerDetailFragment;
    }

    @Override
    public void onDrawableClick(View view) {
        if (!fragment.smsCodeSent) {
            fragment.password.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_show, 0);
            fragment.password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            // Moving the selection to the end keeps the cursor after the last character once the
            // input type has changed.
            fragment.password.setSelection(fragment.password.length());
        } else {
            fragment.password.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_notshow, 0);
            fragment.password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            fragment.password.setSelection(fragment.password.length());
        }
        fragment.smsCodeSent = fragment.smsCodeSent ? false : true;
    }
}
