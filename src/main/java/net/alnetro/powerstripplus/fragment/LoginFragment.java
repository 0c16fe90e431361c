/*
 * Shows a login form, fills it from the stored current user, and on a login click validates the
 * fields before running the login through an Rx chain while a loading dialog is shown. The user
 * field is state shared across methods. initViews loads it from AppSettings, validateInput
 * replaces it with a new User built from the text fields, and login and saveUser read and fill in
 * that object. An exception passed through createWithError is shown when the views are set up.
 */
package net.alnetro.powerstripplus.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;

import net.alnetro.linkus.helper.RegexValidator;
import net.alnetro.linkus.helper.view.ClearEditText;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.linkus.sdk.manager.RosterManager;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.bean.User;
import net.alnetro.powerstripplus.rx.RxTransformers;
import net.alnetro.powerstripplus.utils.AppSettings;
import net.alnetro.powerstripplus.utils.KeyboardUtils;
import net.alnetro.powerstripplus.widget.ExtEditText;
import net.alnetro.powerstripplus.widget.LoadingDialog;

import org.jivesoftware.smack.util.StringUtils;

import rx.Subscription;
import rx.Observable;

/**
 * 登录界面
 */
public class LoginFragment extends BaseTitleFragment {

    /**
     * Key under which createWithError stores the exception and initViews reads it back.
     */
    public static final String ERROR_ARG = "error";

    @BindView(R.id.username)
    ClearEditText username;
    @BindView(R.id.password)
    ExtEditText password;
    @BindView(R.id.login_btn)
    Button loginBtn;
    @BindView(R.id.find_pass_btn)
    Button findPassBtn;
    @BindView(R.id.register_btn)
    Button registerBtn;
    @BindView(R.id.iv_notshow)
    ImageView showPasswordIV;

    /**
     * Starts false, so the first toggle switches to the visible state and the show icon.
     */
    private boolean passwordVisible;
    User user;


    public static LoginFragment createWithError(LinkusException error){
        LoginFragment fragment = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ERROR_ARG, error);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_login;
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {

        // Without arguments, or with no stored error, no error is shown and setup goes on as
        // normal.
        if (getArguments() != null) {
            LinkusException error = (LinkusException) getArguments().get(ERROR_ARG);
            if (error != null) showError(error);
        }

        // This may be null, and fillCredentials then leaves both fields empty.
        user = AppSettings.getInstance().getCurrentUser();
        fillCredentials(user);

        Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fonts/helvetica-light.otf");
        username.setTypeface(tf);
        password.setTypeface(tf);
        username.setmOnClearIconClickListener(clearIconListener);

        loginBtn.setOnClickListener(clickListener);
        findPassBtn.setOnClickListener(clickListener);
        registerBtn.setOnClickListener(clickListener);

        findPassBtn.setOnTouchListener(touchListener);
        registerBtn.setOnTouchListener(touchListener);
        loginBtn.setOnTouchListener(touchListener);

        // The eye icon shares the click listener used by the three buttons, so that listener has
        // to tell the views apart.
        showPasswordIV.setOnClickListener(clickListener);

        getBaseActivity().showKeyboard(username);
    }

    /**
     * Each call swaps the icon and switches the password field between two input types. After the
     * switch, the cursor is put back at the end of the text.
     */
    final void togglePasswordVisibility() {
        if (!passwordVisible) {
            showPasswordIV.setImageDrawable(getResources().getDrawable(R.mipmap.ic_show));
            password.setInputType(144);
            password.setSelection(password.length());
        } else {
            showPasswordIV.setImageDrawable(getResources().getDrawable(R.mipmap.ic_notshow));
            password.setInputType(129);
            password.setSelection(password.length());
        }
        passwordVisible = !passwordVisible;
    }

    /**
     * These listeners are built with this fragment when the fragment is constructed, before
     * initViews attaches them to the views.
     */
    private View.OnClickListener clickListener = new LoginClickListener(this);

    private View.OnTouchListener touchListener = new LoginTouchListener(this);

    private ClearEditText.OnClearIconClickListener clearIconListener = new ClearPasswordListener(this);


    /**
     * Dims a pressed button to 0.6 alpha on ACTION_DOWN and restores full alpha on ACTION_UP. Any
     * other action, such as ACTION_CANCEL, leaves the alpha as it is.
     */
    void changeBackgroudColor(MotionEvent event, Button button) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            button.setAlpha(1.0f);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            button.setAlpha(0.6f);
        }
    }

    /**
     * Replaces user even when validation fails. Returns true only when the trimmed username
     * matches the mobile or QQ number pattern and the password is not empty. Otherwise it shows a
     * toast for the first rule that fails. The empty check runs before trimming, so a username of
     * only spaces passes it and then gets the wrong-format toast. The password is not trimmed.
     */
    private boolean validateInput() {
        user = new User();
        user.username = username.getText().toString();
        if (TextUtils.isEmpty(user.username)) {
            showToast(R.string.plz_input_account);
        } else {
            user.username = user.username.trim();
            // 如果是手机号或QQ号
            if (RegexValidator.isMobileNumber(user.username)
                    || RegexValidator.isQqNumber(user.username)) {
                user.password = password.getText().toString();
                if (TextUtils.isEmpty(user.password)) {
                    showToast(R.string.plz_input_password);
                } else {
                    return true;
                }
            } else {
                showToast(R.string.wrong_format_account);
            }
        }
        return false;
    }

    /**
     * Returns the caught exception instead of throwing it, and null on success, so the caller
     * checks the result to detect failure.
     */
    final LinkusException login() {
        LinkusException exception = null;
        try {
            ManagerFactory.getConnectionManager().login(user.username, user.password);
        } catch (LinkusException e) {
            exception = e;
            e.printStackTrace();
        }
        return exception;
    }

    protected void onLoginClick(View v) {
        KeyboardUtils.hideSoftInput(getBaseActivity(), v.getWindowToken());

        final LoadingDialog loadingDialog = new LoadingDialog(activity);

        if (validateInput()) {
            loadingDialog.show();
            loginBtn.requestFocus();
            // defer waits until subscription to create the login work, and the subscription is
            // kept in subscriptions.
            Subscription s = Observable
                    .defer(new LoginCall(this))
                    .doOnNext(new SaveLoginInfoAction(this))
                    .compose(RxTransformers.mainThread())
                    .subscribe(new LoginSubscriber(this,loadingDialog));
            subscriptions.add(s);
        }
    }

    /**
     * If getLID throws LinkusException, the method stops before saveUser, so nothing is saved. On
     * success, the bare address and uid are derived from the LID, and the exit flag and logout
     * error fields are reset.
     */
    final void saveUser() throws LinkusException {
        user.JID = ManagerFactory.getRosterManager().getLID();// 这里保存LID,不是JID
        user.serverAddress = RosterManager.getServiceName();
        user.userBareAddress = StringUtils.parseBareAddress(user.JID);
        user.uid = StringUtils.parseName(user.JID);
        user.exitLogin = false;
        user.logoutErrorCode = 0;
        user.logoutErrorMsg = null;
        AppSettings.getInstance().saveUser(user);
    }

    protected void fillCredentials(User user) {
        // Fills nothing unless both a username and a password are stored, so a saved username
        // without a password is not shown.
        if (user == null || user.username == null || user.password == null) return;
        username.setText(user.username);
        username.setSelection(username.length());
        password.setText(user.password);
        password.setSelection(password.length());
    }
}
