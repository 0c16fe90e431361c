/*
 * Shows one device's serial number, name and avatar, and lets the user replace the avatar or
 * rename the device. The arguments supply the RosterItem under "rostem_item_seri" and the
 * DeviceInfo under "myDeviceInfo", and both must be present for anything to be shown. A new
 * portrait starts in the popup menu and comes back as an album or camera result. It then goes
 * through the system crop activity with request code 3, and the returned bitmap triggers
 * fetchDeviceInfo. EventBus is registered in onCreate and released in onDestroy, so roster updates
 * rename the view and a matching device entry event can close the screen.
 */
package net.alnetro.powerstripplus.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.alnetro.linkus.helper.view.RoundedImageView;
import net.alnetro.linkus.sdk.bean.DeviceInfo;
import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.powerstripplus.MyApplication;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.events.DeviceEntry;
import net.alnetro.powerstripplus.events.RosterUpdatedEvent;
import net.alnetro.powerstripplus.rx.RxTransformers;
import net.alnetro.powerstripplus.widget.avatar.AvatarLoader;
import rx.Observable;
import rx.Subscription;

public class DeviceInfoFragment extends BaseTitleFragment implements View.OnClickListener {

    private RoundedImageView portraitView;
    private TextView serialView;
    private TextView nameView;
    RosterItem device;
    private View popupMenuView;
    PopupWindow popupWindow;
    private View rootView3;
    private DeviceInfo deviceInfo;
    /**
     * Holds the cropped image set in onActivityResult just before fetchDeviceInfo runs.
     */
    Bitmap portraitBitmap;

    /**
     * Request codes for the album and camera results. Code 3, used by cropImage, is written out
     * directly in onActivityResult.
     */
    static final private int REQUEST_PICK_IMAGE = 1;

    static final private int REQUEST_CAMERA = 2;
    private final static int REQUEST_PICK_IMAGE_OTHER = 60001;

    public static DeviceInfoFragment newInstance(Bundle args) {
        DeviceInfoFragment fragment = new DeviceInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        initTitleBar(rootView);
        // Kept so that showPortraitMenu can anchor the popup to this fragment's root.
        rootView3 = rootView;
        portraitView = (RoundedImageView) rootView.findViewById(R.id.sd_device_portrait);
        nameView = (TextView) rootView.findViewById(R.id.tv_device_name);
        serialView = (TextView) rootView.findViewById(R.id.tv_serial_number);
        rootView.findViewById(R.id.rl_device_portrait).setOnClickListener(this);
        rootView.findViewById(R.id.rl_device_nick_name).setOnClickListener(this);
        rootView.findViewById(R.id.rl_app_qr_code).setOnClickListener(this);
        // The menu view is inflated once here and reused by every popup created later.
        popupMenuView = View.inflate(getActivity(), R.layout.popup_portrait_cut_menu, null);
        // Init Data
        Bundle data = getArguments();
        // Missing arguments leave device and deviceInfo null, so fetchDeviceInfo will later refuse
        // to run.
        if (data == null) {
            showToast(R.string.no_find_device_info);
            return;
        }
        device = (RosterItem) data.get("rostem_item_seri");
        deviceInfo = (DeviceInfo) data.get("myDeviceInfo");
        if (device == null || deviceInfo == null) {
            showToast(R.string.no_find_device_info);
        } else {
            showDeviceInfo(deviceInfo);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device_info;
    }

    private void showDeviceInfo(DeviceInfo deviceInfo2) {
        if (deviceInfo2 != null) {
            // An empty serial shows a not-found text instead.
            if (TextUtils.isEmpty(deviceInfo2.serialnumber)) {
                serialView.setText(R.string.no_find_serial_number);
            } else {
                serialView.setText("" + deviceInfo2.serialnumber);
            }
        } else {
            if (isContactOnline(device.LID)) {
                serialView.setText(R.string.no_find_serial_number);
            } else {
                serialView.setText(R.string.failed_device_offline);
            }
        }
        // An unnamed device shows the default name. Both branches also set the title bar,
        // appending the datum string to whichever name is shown.
        if (device != null) {
            if (TextUtils.isEmpty(device.name)) {
                nameView.setText(activity.getString(R.string.default_device_name));
                titleBar.setTitleTxt(activity.getString(R.string.default_device_name)
                        + activity.getString(R.string.datum));
            } else {
                nameView.setText(device.name);
                titleBar.setTitleTxt(device.name + activity.getString(R.string.datum));
            }
        }
        if (device != null) {
            AvatarLoader.getInstance().displayAvatar(device, portraitView);
        }
    }

    private void fetchDeviceInfo() {
        // All three must be present; otherwise the upload stops here with a toast.
        if (deviceInfo == null || device == null || TextUtils.isEmpty(device.LID)) {
            showToast(R.string.update_device_info_failure_not_device);
            return;
        }
        showProgress(R.string.waiting);
        // AvatarUploader runs only on subscription. NonNullStringFilter drops the results it
        // rejects before DeviceUpdateSubscriber sees them.
        Subscription subscription = Observable.defer(new AvatarUploader(
                this))
                .filter(new NonNullStringFilter(this))
                .compose(RxTransformers.mainThread())
                .subscribe(new DeviceUpdateSubscriber(this));
        subscriptions.add(subscription);
    }

    @Override
    public void onClick(View rootView) {

        switch (rootView.getId()) {
            case R.id.rl_device_portrait:
                showPortraitMenu();
                break;
            case R.id.rl_device_nick_name:
                // Passes the same RosterItem under the key that DeviceInfoChangeNameFragment
                // reads.
                Bundle data = new Bundle();
                data.putSerializable("rostem_item_seri", device);
                startFragment(DeviceInfoChangeNameFragment.newInstance(data));
                break;
        }
    }

    private void showPortraitMenu() {
        // A new full-screen PopupWindow is built on every tap around the shared popupMenuView.
        popupWindow = new PopupWindow(popupMenuView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, false);

        TextView register = (TextView) popupMenuView.findViewById(R.id.tv_album_get_pic);
        register.setOnClickListener(new AlbumPickClickListener(this));
        TextView login = (TextView) popupMenuView.findViewById(R.id.tv_take_photo);
        login.setOnClickListener(new CameraCaptureClickListener(this));
        TextView cancel = (TextView) popupMenuView.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(new DismissClickListener(this));
        // A background drawable is set so that outside-touch dismissal takes effect.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(rootView3, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent dataIn) {
        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
            case REQUEST_PICK_IMAGE_OTHER:
                // Both pick codes crop the returned content URI, and a cancelled pick does
                // nothing.
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = dataIn.getData();
                    cropImage(uri);
                }
                break;

            case REQUEST_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera result is read from head.jpg at the external storage root, not
                    // from the intent.
                    cropImage(Uri.fromFile(new File(Environment.getExternalStorageDirectory()
                            + "/head.jpg")));
                }
                break;

            // This is the crop result. The bitmap arrives in the extras under "data" because
            // cropImage asks for return-data, and a missing bundle shows update_failure.
            case 3:
                if (dataIn != null) {
                    Bundle dataBundle = dataIn.getExtras();
                    if (dataBundle == null) {
                        showToast(R.string.update_failure);
                    } else {
                        portraitBitmap = (Bitmap) dataBundle.getParcelable("data");// 获得图片
                        portraitView.setImageBitmap(portraitBitmap);
                        fetchDeviceInfo();
                    }
                }

                break;

            default:
                break;
        }
    }

    public void cropImage(Uri uri) {

        try {
            // Asks the crop activity for a square 150 by 150 result returned inline. If the
            // activity cannot be started, the exception becomes a toast.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 150);
            intent.putExtra("outputY", 150);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 3);
        } catch (Exception e) {
            showToast(R.string.invoking_crop_failure);
        }
    }

    private void savePortrait(Bitmap bitmap) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            portraitView.setImageBitmap(bitmap);
            File filePic = new File(Environment.getExternalStorageDirectory() + "/diaoyu/pic/");
            filePic.mkdirs();
            String fileName = filePic + "/" + device.LID + ".jpg";
            FileOutputStream outStream = null;
            try {
                outStream = new FileOutputStream(fileName);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, outStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (outStream != null) {
                    try {
                        outStream.flush();
                        outStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(RosterUpdatedEvent event) {
        // Only the name is copied from a matching roster item, into both the held device and the
        // name view.
        if (device != null && event.items != null && event.items.size() > 0) {
            for (RosterItem item : event.items) {
                if (device.LID.equals(item.LID)) {
                    device.name = item.name;
                    nameView.setText(item.name);
                }
            }
        }
    }

    public void onEventMainThread(DeviceEntry event) {
        // Finishes the host activity when the event's serial matches this device and
        // MyApplication.isCurrentActivity reports false.
        if (event != null) {
            if (deviceInfo != null && device != null && device.LID.equals(event.getSerial())
                    && !MyApplication.isCurrentActivity(getActivity())) {
                getActivity().finish();
            }
        }
    }

    public String getDeviceLid() {
        // Returns an empty string instead of null when no device was passed.
        return device != null ? device.LID : "";
    }

}
