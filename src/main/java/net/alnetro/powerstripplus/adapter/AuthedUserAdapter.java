/*
 * List adapter that shows each authorized user as a row holding only that user's mobile number.
 */
package net.alnetro.powerstripplus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.alnetro.linkus.helper.view.BaseListAdapter;
import net.alnetro.linkus.helper.view.ViewHolderHelper;
import net.alnetro.linkus.sdk.bean.AuthedUser;
import net.alnetro.powerstripplus.R;

public class AuthedUserAdapter extends BaseListAdapter<AuthedUser> {
    private LayoutInflater inflater;

    public AuthedUserAdapter(Context context, List<AuthedUser> data) {
        super(context, data);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getItemView(int pos, View convertView, ViewGroup parent) {

        // A recycled row is reused as is; a new row is inflated only when none is passed, using
        // parent for layout params without adding the row to it.
        if (null == convertView)
            convertView = inflater.inflate(R.layout.item_auth_friend, parent, false);

        AuthedUser info = getItem(pos);
        // The number is set on every call, so a recycled row shows the mobile number of its
        // current item.
        TextView num = (TextView) ViewHolderHelper.get(convertView, R.id.tv_num);
        num.setText(info.mobile);
        return convertView;
    }
}
