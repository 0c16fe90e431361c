/*
 * Shows the add-device guide screen. Three detail links each open a dialog illustrating steps one
 * to three, and the setting link moves on to WiFiSelectFragment. The setting view also gets a
 * touch listener bound to this fragment, and updateAlpha dims it while pressed. Each guide dialog
 * is built fresh on every tap and stored in the dialog field; its close button gets a listener
 * bound to this fragment.
 */
package net.alnetro.powerstripplus.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.utils.ScreenUtils;

public class AddDeviceFragment extends BaseTitleFragment implements View.OnClickListener {
    TextView settingView;
    AlertDialog dialog;

    public static AddDeviceFragment newInstance() {
        return new AddDeviceFragment();
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        initTitleBar(rootView);
        titleBar.setTitleTxt("添加设备");

        settingView = (TextView) rootView.findViewById(R.id.tv_setting);
        // tv_setting gets both this touch listener and the click listener below. If the touch
        // listener returned true, Android would consume the event and the click to
        // WiFiSelectFragment would never fire.
        settingView.setOnTouchListener(touchListener);

        rootView.findViewById(R.id.tv_detail1).setOnClickListener(this);
        rootView.findViewById(R.id.tv_detail2).setOnClickListener(this);
        rootView.findViewById(R.id.tv_detail3).setOnClickListener(this);
        rootView.findViewById(R.id.tv_setting).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_adddevice;
    }

    /**
     * A field initializer runs at construction, before initViews, so the listener already exists
     * when it is attached.
     */
    private View.OnTouchListener touchListener = new AddDeviceSettingTouchListener(this);

    /**
     * Drops opacity to 0.6 on press and restores 1 on release. ACTION_MOVE, ACTION_CANCEL and
     * other actions leave the alpha unchanged.
     */
    void updateAlpha(MotionEvent event, TextView textView) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            textView.setAlpha(1f);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            textView.setAlpha(0.6f);
        }
    }

    @Override
    public void onClick(View v) {
        // The three detail ids map to step numbers 1 to 3, each with matching text and image
        // resources. Other ids do nothing.
        switch (v.getId()) {
            case R.id.tv_detail1:
                showGuideDialog(1, R.string.step1_content, R.mipmap.pop_step1);
                break;

            case R.id.tv_detail2:
                showGuideDialog(2, R.string.step2_content, R.mipmap.pop_step2);
                break;

            case R.id.tv_detail3:
                showGuideDialog(3, R.string.step3_content, R.mipmap.pop_step3);
                break;

            case R.id.tv_setting:
                startFragment(WiFiSelectFragment.newInstance());
                break;

        }
    }

    /**
     * step is displayed as text in the title view; content and image are resource ids.
     */
    private void showGuideDialog(int step, int content, int image) {
        dialog = new AlertDialog.Builder(activity).create();
        // The dialog is shown before the custom layout is set on its window, because AlertDialog
        // installs its default content on first show; a layout set earlier would be replaced.
        dialog.show();
        View contentView = activity.getLayoutInflater().inflate(R.layout.item_add_device_guid, null);
        Window window = dialog.getWindow();
        window.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();

        // Example: on a 1920 by 1080 screen the dialog is 1152 pixels tall and 864 wide. The int
        // cast truncates any fraction.
        attr.height = (int) (ScreenUtils.getScreenHeight((Context) activity) * 0.6);
        attr.width = (int) (ScreenUtils.getScreenWidth((Context) activity) * 0.8);
        dialog.getWindow().setAttributes(attr);

        // Views are looked up through the dialog window, not rootView, because the guide layout
        // lives in the dialog.
        ImageView imageGuide = (ImageView) window.findViewById(R.id.img_guide);
        TextView contentText = (TextView) window.findViewById(R.id.tv_content);
        TextView step1Text = (TextView) window.findViewById(R.id.tv_title);
        step1Text.setText(String.valueOf(step));
        contentText.setText(content);
        imageGuide.setImageResource(image);

        window.findViewById(R.id.img_close).setOnClickListener(new AddDeviceDismissListener(this));
    }
}
