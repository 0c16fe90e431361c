/*
 * Edits a device's nickname, which is capped at 10 characters. initViews registers for events,
 * binds the editor, then fills it from the "rostem_item_seri" argument. It also adds a title-bar
 * save button whose ChangeNameClickListener gets this fragment. saveName starts a deferred
 * DeviceNameLoader whose result goes to UpdateNameCallback. updateNameRemote sends the current
 * editor text to the roster manager.
 */
package net.alnetro.powerstripplus.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import de.greenrobot.event.EventBus;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.powerstripplus.MyApplication;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.events.DeviceEntry;
import net.alnetro.powerstripplus.rx.RxTransformers;
import rx.Observable;
import rx.Subscription;

public class DeviceInfoChangeNameFragment extends BaseTitleFragment implements TextWatcher {

    public static DeviceInfoChangeNameFragment newInstance(Bundle args) {
        DeviceInfoChangeNameFragment fragment = new DeviceInfoChangeNameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private RosterItem rosterItem;

    EditText nameEdit;
    private EditText countHint;
    private String originalName;

    private void bindViews(View rootView) {
        nameEdit = (EditText) rootView.findViewById(R.id.et_name);
        nameEdit.addTextChangedListener(this);
        countHint = (EditText) rootView.findViewById(R.id.et_hint_input_num);
        // The LengthFilter cap of 10 matches the "/10" that afterTextChanged shows.
        nameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });

    }

    private void initNameInput() {
        Bundle data = getArguments();
        if (data != null) {
            rosterItem = (RosterItem) data.getSerializable("rostem_item_seri");
        }
        // With no item or an empty name, the default string socket1 is shown. Either way,
        // originalName records the starting text so saveName can tell that nothing changed.
        if (rosterItem != null && !TextUtils.isEmpty(rosterItem.name)) {
            titleLogger.i("name_lenth:" + rosterItem.name.length());
            nameEdit.setText(rosterItem.name);
            nameEdit.setSelection(rosterItem.name.length());
            originalName = rosterItem.name;
        } else {
            nameEdit.setText(R.string.socket1);
            originalName = nameEdit.getText().toString();
            nameEdit.setSelection(originalName.length());
        }
        titleBar.setTitleTxt(activity.getString(R.string.change_nickname));
        titleBar.setRightTxtBtn("保存");
        titleBar.showRightArea();
        titleBar.setRightBtnOnclickListener(new ChangeNameClickListener(this));
    }

    void saveName(String name) {
        // Empty or unchanged names are refused with the update_none toast before any request is
        // made.
        if (name.length() <= 0 || name.equals(originalName)) {
            showToast(R.string.update_none);
            return;
        }
        // Without a rosterItem, nothing is sent and no message is shown.
        if (rosterItem != null) {
            showProgress(R.string.waiting);
            Subscription subscription = Observable.defer(new DeviceNameLoader(this))
                    .compose(RxTransformers.mainThread())
                    .subscribe(new UpdateNameCallback(this));
            subscriptions.add(subscription);
        }
    }

    /**
     * Uses the editor's current text, not the value given to saveName. It returns the
     * LinkusException instead of throwing it, and null means the rename succeeded.
     */
    final LinkusException updateNameRemote() {
        try {
            ManagerFactory.getRosterManager().updateName(rosterItem.LID,
                    nameEdit.getText().toString());
            return null;
        } catch (LinkusException e) {
            e.printStackTrace();
            return e;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shows the current length over 10. For example, typing "Lamp" shows (4/10) with the 4
        // coloured, and an empty field clears the counter.
        if (s.length() == 0) {
            countHint.setText(null);
        } else {
            countHint.setText(Html.fromHtml("<html>" + "(<font color='#DC2727'>" + s.length()
                    + "</font>" + "/10)" + "</html>"));
        }
    }

    /**
     * Finishes the host activity when an entry event carries this device's LID and
     * MyApplication.isCurrentActivity reports false for it.
     */
    public void onEventMainThread(DeviceEntry event) {
        if (event != null) {
            if (rosterItem != null && rosterItem.LID.equals(event.getSerial())
                    && !MyApplication.isCurrentActivity(getActivity())) {
                getActivity().finish();
            }
        }
    }

    public String getDeviceLid() {
        return rosterItem != null ? rosterItem.LID : "";
    }
    
    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        initTitleBar(rootView);
        bindViews(rootView);
        initNameInput();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device_info_change_name;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters to match the register call in initViews.
        EventBus.getDefault().unregister(this);
    }
}
