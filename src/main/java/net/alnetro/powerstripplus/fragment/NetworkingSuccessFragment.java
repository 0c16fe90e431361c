/*
 * The final step of device setup, where the user names the new device and the name is written onto
 * the rosterItem inherited from VCardFragment. saveNickname validates the name and marks the
 * device as a favorite when fewer than 7 favorites exist. It then saves BLE devices to the local
 * roster table and sends other devices through the roster manager. Finally it pops the back stack
 * to MainFragment. Tapping the avatar calls retry, which opens the parent class's dialog.
 */
package net.alnetro.powerstripplus.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import net.alnetro.linkus.helper.view.ClearEditText;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.bean.RosterItemDB;
import net.alnetro.powerstripplus.db.dao.DaoFactory;

public class NetworkingSuccessFragment extends VCardFragment {

    private static LinkusLogger log = LinkusLogger.getLogger(NetworkingSuccessFragment.class.getSimpleName());

    private ClearEditText nicknameEdit;
    Button submitButton;

    private View.OnTouchListener touchListener = new NetworkingSuccessTouchListener(this);

    public static NetworkingSuccessFragment newInstance(Bundle bundle) {
        NetworkingSuccessFragment fragment = new NetworkingSuccessFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View convertView, Bundle savedInstanceState) {
        initTitleBar(convertView);
        bindView(convertView);
        titleBar.setTitleTxt(R.string.network_success);

        submitButton = (Button) convertView.findViewById(R.id.submit);
        nicknameEdit = (ClearEditText) convertView.findViewById(R.id.nickname);
        // Limits typing to 10 characters, the same bound that isNicknameValid checks.
        nicknameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        submitButton.setOnTouchListener(touchListener);

        convertView.findViewById(R.id.avatar).setOnClickListener(new NetworkingSuccessRetryClickListener(this));
        convertView.findViewById(R.id.submit).setOnClickListener(new NetworkingSuccessClickListener(this));
    }

    /** The new device's picture can be chosen again. */
    void retry() {
        showDialog();
    }

    /**
     * Dims the view to 0.6 alpha on press and restores 1.0 on release. Other actions leave the
     * alpha unchanged.
     */
    void applyPressAlpha(MotionEvent event, TextView view) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            view.setAlpha(1.0f);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.setAlpha(0.6f);
        }
    }

    /**
     * Does nothing when the name is invalid or rosterItem is null. A LinkusException from the DAO
     * or the roster manager is logged and shown, and because it skips the pop, the screen stays
     * open.
     */
    final void saveNickname() {
        if (!isNicknameValid()) {
            return;
        }
        try {
            if (rosterItem != null) {
                rosterItem.name = nicknameEdit.getText().toString();
                rosterItem.setDisplayName();
                // 只能收藏7个设备
                ArrayList<RosterItemDB> favoriteRoster = DaoFactory.getRosterDao().getFavorites();
                // With 6 favorites, the device becomes the 7th; with 7, its favorite flag is left
                // unchanged. A null list from the DAO also skips this step.
                if (favoriteRoster != null && favoriteRoster.size() < 7) {
                    rosterItem.favorite = true;
                    DaoFactory.getRosterDao().updateFavorite(rosterItem.LID, rosterItem.favorite);
                }

                if (rosterItem.getDeviceCategory() == RosterItem.DeviceCategory.BLE) {
                    rosterItem.setDisplayName();
                    DaoFactory.getRosterDao().replaceItem(rosterItem);
                } else {
                    ManagerFactory.getRosterManager().updateRoster(rosterItem);
                }
                // Pops every entry above the one named MainFragment. Flag 0 keeps that named
                // entry, so MainFragment ends up on top.
                activity.getSupportFragmentManager().popBackStack(MainFragment.class.getSimpleName(), 0);
            }
        } catch (LinkusException e) {
            log.e(e);
            showError(e);
        }
    }

    /**
     * An empty name shows one toast, and a name longer than 10 characters shows another. The input
     * filter already limits typing to 10 characters.
     */
    private boolean isNicknameValid() {
        if (TextUtils.isEmpty(getNickname())) {
            showToast(R.string.input_nickname);
        } else if (getNickname().length() > 10) {
            showToast(R.string.wrong_nickname_length);
        } else {
            return true;
        }
        return false;
    }

    private String getNickname() {
        // Returns an empty string before the view exists, which fails validation.
        return nicknameEdit != null ? nicknameEdit.getText().toString() : "";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_networkingsuccess;
    }
}
