/*
 * Manages who may use one device: it lists the accounts already authorized, sends invitations and
 * revokes access. The device comes from the "mDevice" argument set by newInstance. initViews reads
 * that argument before it starts loadAuthedUsers, and the requests resolve the device through
 * getDeviceLid. Each network step is wrapped in Observable.defer, composed with
 * RxTransformers.mainThread() and kept in subscriptions. Clicks open ConfirmDialog instances whose
 * confirm listeners receive this fragment, the dialog and, for revocation, the list position.
 */
package net.alnetro.powerstripplus.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.alnetro.linkus.helper.RegexValidator;
import net.alnetro.linkus.helper.dialog.RequestHelperDialog;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.bean.AuthedUser;
import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.adapter.AuthedUserAdapter;
import net.alnetro.powerstripplus.bean.RosterItemDB;
import net.alnetro.powerstripplus.db.dao.DaoFactory;
import net.alnetro.powerstripplus.rx.RxTransformers;
import net.alnetro.powerstripplus.utils.PhoneUtils;
import net.alnetro.powerstripplus.widget.ConfirmDialog;
import rx.Observable;
import rx.Subscription;

public class DeviceAuthFragment extends BaseTitleFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private TextView phoneText;
    RosterItem device;
    ListView listView;
    AuthedUserAdapter adapter;
    /**
     * onItemClick indexes this list by position, so its order has to match the rows the adapter
     * shows.
     */
    ArrayList<AuthedUser> authedUsers = new ArrayList<AuthedUser>();
    private TextView phoneInput;
    private RequestHelperDialog requestHelper = null;
    LinkusException error;

    View noAuthView;
    View authListView;
    TextView authDescView;

    public static DeviceAuthFragment newInstance(RosterItem mDevice) {
        DeviceAuthFragment fragmentAuth = new DeviceAuthFragment();
        Bundle dataBundle = new Bundle();
        dataBundle.putSerializable("mDevice", mDevice);
        fragmentAuth.setArguments(dataBundle);
        return fragmentAuth;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        initTitleBar(rootView);
        titleBar.setTitleTxt(R.string.auth_manger);
        TextView authMobile = (TextView) rootView.findViewById(R.id.auth);
        TextView authQr = (TextView) rootView.findViewById(R.id.auth2);
        phoneText = (TextView) rootView.findViewById(R.id.tv_num);
        listView = (ListView) rootView.findViewById(R.id.list);
        noAuthView = rootView.findViewById(R.id.ll_no_auth);
        authListView = rootView.findViewById(R.id.rl_authlist);
        authDescView = (TextView) rootView.findViewById(R.id.auth_desc);
        
        // initDevice runs first so that device is set before the user list is requested.
        initDevice();
        loadAuthedUsers();
        
        authMobile.setOnClickListener(this);
        authQr.setOnClickListener(this);

        listView.setOnItemClickListener(this);
    }

    private void initDevice() {
        // Without arguments, device stays null and getDeviceLid falls back to an empty string.
        if (getArguments() == null) {
            showToast(R.string.choose_device);
        } else {
            device = (RosterItem) getArguments().getSerializable("mDevice");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_authorizemanager;
    }

    /**
     * Accepts only a non-empty mobile number, and each kind of failure shows its own toast.
     */
    private boolean validatePhone() {
        String phone = getPhone();
        if (TextUtils.isEmpty(phone)) {
            showToast(R.string.plz_input_phone);
            return false;
        }
        if (!RegexValidator.isMobileNumber(phone)) {
            showToast(R.string.wrong_format_phone);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Invites the number typed in tv_num. The number is validated first and then shown,
            // formatted, in a confirmation dialog.
            case R.id.auth:
                if (validatePhone()) {
                    View view = activity.getLayoutInflater().inflate(R.layout.custom_dialog_content,
                            null);
                    TextView message1 = (TextView) view.findViewById(R.id.message1);
                    TextView message2 = (TextView) view.findViewById(R.id.message2);
                    message1.setText(R.string.auth_content);
                    message2.setText("+86 " + PhoneUtils.formatPhoneNumber(getPhone()));
                    ConfirmDialog dialog = new ConfirmDialog.Builder(activity)
                            .setTitle(R.string.auth_invite_send).setView(view).build();
                    dialog.show();

                    dialog.setConfirmListener(new DeviceAuthRemoveDialogListener(this,
                            dialog));

                }
                break;
            case R.id.auth2:
                // The number is entered inside this dialog. phoneInput is assigned here, so
                // getPhoneInput and requestAuthByMobile depend on this dialog having been opened
                // first.
                View viewQr = activity.getLayoutInflater().inflate(R.layout.auth_friend_dialog,
                        null);
                TextView qrMessage = (TextView) viewQr.findViewById(R.id.message1);
                phoneInput = (TextView) viewQr.findViewById(R.id.message2);
                qrMessage.setText(R.string.auth_friend_desc);
                phoneInput.setHint(R.string.please_input_phone_number);
                ConfirmDialog dialogQr = new ConfirmDialog.Builder(activity)
                        .setTitle(R.string.auth_friend).setView(viewQr)
                        .build();
                dialogQr.show();
                dialogQr.setConfirmListener(new DeviceAuthInviteDialogListener(this,
                        dialogQr));

                break;
        }

    }

    final String getPhone() {
        return phoneText.getText().toString();
    }

    final String getPhoneInput() {
        Log.d("msg2",phoneInput.getText().toString());
        return phoneInput.getText().toString();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog text names the mobile of the tapped entry. The listener gets the position so
        // that the same entry can be revoked.
        ConfirmDialog dialog = new ConfirmDialog.Builder(activity)
                .setTitle(R.string.del_auth)
                .setMessage(
                        String.format(
                                activity.getResources().getString(R.string.del_auth_content),
                                authedUsers.get(position).mobile)).build();
        dialog.show();
        dialog.setConfirmListener(new DeviceAuthRevokeDialogListener(this, dialog, position));
    }

    public String getDeviceLid() {
        // Returns an empty string rather than null when no device was passed.
        return device != null ? device.LID : "";
    }

    /**
     * Unlike validatePhone, this accepts any text that passes either RegexValidator.isMobileNumber
     * or isQqNumber.
     */
    final void requestAuthByAccount() {
        String deviceLid = getDeviceLid();
        if (RegexValidator.isMobileNumber(getPhone()) || RegexValidator.isQqNumber(getPhone())) {
            // The local roster record must exist and have a displayName; otherwise the invite is
            // dropped with a toast. The record is handed to the invite task.
            RosterItemDB rosterItem = DaoFactory.getRosterDao().getItemByLid(deviceLid);
            if (rosterItem == null || rosterItem.displayName == null) {
                showToast(R.string.user_info_get_error);
                return;
            }
            // Observable.defer builds the stream only when it is subscribed, so
            // DeviceAuthInviteTask runs at that point. The subscription is kept in subscriptions.
            Subscription subscription = Observable.defer(new DeviceAuthInviteTask(this, rosterItem))
                    .compose(RxTransformers.mainThread())
                    .subscribe(new DeviceAuthInviteCallback(this));
            subscriptions.add(subscription);

        } else {
            showToast(R.string.wrong_format_account);
        }
    }

    /**
     * Makes the same checks as requestAuthByAccount, but reads the number typed into the dialog
     * and uses the second invite task and the QR callback.
     */
    final void requestAuthByMobile() {
        String deviceLid = getDeviceLid();
        if (RegexValidator.isMobileNumber(getPhoneInput())
                || RegexValidator.isQqNumber(getPhoneInput())) {
            RosterItemDB rosterItem = DaoFactory.getRosterDao().getItemByLid(deviceLid);
            if (rosterItem == null || rosterItem.displayName == null) {
                showToast(R.string.user_info_get_error);
                return;
            }
            Subscription subscription = Observable.defer(new DeviceAuthSecondInviteTask(this, rosterItem))
                    .compose(RxTransformers.mainThread())
                    .subscribe(new DeviceAuthQrInviteCallback(this));
            subscriptions.add(subscription);

        } else {
            Log.d("mobile",getPhoneInput());
            showToast(R.string.wrong_format_account);
        }
    }

    /**
     * Called from initViews, and its result is handled by DeviceAuthUsersCallback.
     */
    void loadAuthedUsers() {
        Subscription subscription = Observable.defer(new DeviceAuthUsersLoadTask(
                this))
                .compose(RxTransformers.mainThread())
                .subscribe(new DeviceAuthUsersCallback(this));
        subscriptions.add(subscription);

    }

    /**
     * resId identifies the authorization to cancel and is passed unchanged to
     * DeviceAuthCancelTask.
     */
    void removeAuthedUser(String resId) {
        Subscription subscription = Observable.defer(new DeviceAuthCancelTask(
                this, resId))
                .compose(RxTransformers.mainThread())
                .subscribe(new DeviceAuthCancelCallback(this));
        subscriptions.add(subscription);

    }

}
