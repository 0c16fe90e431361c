/*
 * Handles the five rows of the settings screen with one click handler on the fragment itself. Two
 * rows load data behind a cancelable progress dialog: the buy row fetches a shop URL through
 * fetchProductUrl, and the trouble-shooting row fetches problem categories, each through a
 * deferred Observable with a result callback. Feedback and about open new fragments, and logout
 * first asks for confirmation in a dialog.
 */
package net.alnetro.powerstripplus.fragment;

import android.os.Bundle;
import android.view.View;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.api.ServiceLocator;
import net.alnetro.powerstripplus.rx.RxTransformers;
import net.alnetro.powerstripplus.widget.ConfirmDialog;

import rx.Observable;

/**
 * The settings list: where to buy, trouble shooting, feedback, about, and logging out.
 */
public class SettingFragment extends BaseTitleFragment implements View.OnClickListener {

    /** The product configuration that names the shop pages. */
    static final String PRODUCT_PATH = "/device_skin/function_switch";

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_setting;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        initTitleBar(rootView);
        titleBar.setTitleTxt(R.string.setting);
        // Because the fragment is the listener for every row, each id needs a case in onClick; an
        // id without one passes through the switch and does nothing.
        findView(R.id.rl_buy).setOnClickListener(this);
        findView(R.id.rl_trouble_shooting).setOnClickListener(this);
        findView(R.id.rl_feedback).setOnClickListener(this);
        findView(R.id.rl_about).setOnClickListener(this);
        findView(R.id.btn_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_buy:
                // The progress dialog shows before the request is subscribed, and its cancel
                // listener holds this fragment.
                showCancelableProgress(R.string.waiting, new SettingCancelListener(this));
                subscriptions.add(Observable.defer(new SettingUrlSupplier(this))
                        .compose(RxTransformers.<String>mainThread())
                        .subscribe(new SettingUrlCallback(this, new Bundle())));
                break;
            case R.id.rl_trouble_shooting:
                showCancelableProgress(R.string.waiting, new SettingDialogCancelListener(this));
                subscriptions.add(Observable.defer(new ProblemCategorySupplier(this))
                        .compose(RxTransformers.mainThread())
                        .subscribe(new ProblemCategoryCallback(this)));
                break;
            case R.id.rl_feedback:
                startFragment(FeedbackFragment.newInstance());
                break;
            case R.id.rl_about:
                startFragment(AboutUsFragment.newInstance());
                break;
            case R.id.btn_logout:
                // A new dialog is built on each click, and its confirm listener holds both the
                // fragment and that dialog.
                ConfirmDialog dialog = new ConfirmDialog.Builder(activity).setMessage(R.string.exit_app).build();
                dialog.show();
                dialog.setConfirmListener(new LogoutConfirmClickListener(this, dialog));
                break;
        }
    }

    /** The shop page of the product, or null when it cannot be fetched. */
    String fetchProductUrl() {
        try {
            // Only LinkusException becomes null; exceptions of other types are not caught here.
            return ServiceLocator.getWatchService().getProductBuyUrl(PRODUCT_PATH);
        } catch (LinkusException e) {
            return null;
        }
    }
}
