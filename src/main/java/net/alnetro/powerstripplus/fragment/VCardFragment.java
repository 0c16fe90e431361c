/*
 * Shows and edits a profile card for either the signed-in user or one device, chosen by the
 * "device_lid" argument, with a nickname, avatar, UID text and QR code. bindView works out whose
 * card it is and loads the RosterItemDB that the click handlers, background tasks and activity
 * results all read and replace. Edits and scans go out through startActivityForResult-style calls
 * and come back to onActivityResult under request codes 12, 15, 16, 18 and 19. Changes from
 * elsewhere arrive through a ContentObserver on the device's roster row, or through a user
 * listener when the card is the user's own, and are posted to the UI thread. onDestroy undoes each
 * registration.
 */
package net.alnetro.powerstripplus.fragment;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;

import net.alnetro.linkus.helper.app.AbstractActivity;
import net.alnetro.linkus.helper.app.DataLoader;
import net.alnetro.linkus.helper.dialog.ConfirmDialog;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.linkus.sdk.listener.SuccessListener;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.linkus.sdk.onboarding.DeviceQrInfo;
import net.alnetro.powerstripplus.MyApplication;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.activity.BaseActivity;
import net.alnetro.powerstripplus.activity.EditTextActivity;
import net.alnetro.powerstripplus.activity.ImageZoomActivity;
import net.alnetro.powerstripplus.activity.WeixinAuthActivity;
import net.alnetro.powerstripplus.bean.DeviceInfoDB;
import net.alnetro.powerstripplus.bean.RosterItemDB;
import net.alnetro.powerstripplus.bean.User;
import net.alnetro.powerstripplus.db.dao.DaoFactory;
import net.alnetro.powerstripplus.provider.ProviderContract;
import net.alnetro.powerstripplus.utils.AppSettings;
import net.alnetro.powerstripplus.utils.AppUtils;
import net.alnetro.powerstripplus.widget.avatar.AvatarLoader;
import net.alnetro.powerstripplus.widget.dialog.DialogListener;

import org.jivesoftware.smack.util.StringUtils;

/**
 * bindView must run before any click or activity result is handled, because it sets rootView,
 * deviceLid and rosterItem, which every handler here reads without a null check.
 */
public abstract class VCardFragment extends BaseTitleFragment {

    /**
     * Kept so that a successful scan result can run initQrCode again on the same layout.
     */
    private View rootView;
    /**
     * When the argument is missing or empty, bindView replaces this with the current user's bare
     * address, so later equality checks against that address pick out the self case.
     */
    public String deviceLid;// 知道lid则传入，不知道则用本用户
    public ImageView avatarImage;
    public TextView uidText;
    public TextView nicknameText;

    protected String pendingQrCode = null;

    public View avatarLayout;
    public View nicknameLayout;
    public View qrCodeLayout;
    public View weixinQrCodeLayout;
    public ImageView avatarEnterImage;
    public ImageView nicknameEnterImage;
    public ProgressBar avatarProgress;
    public ProgressBar nicknameProgress;
    /**
     * Set by takePhoto before the camera starts and read back on request 15, because the camera
     * writes the picture to this uri instead of returning it in the result intent.
     */
    public Uri photoUri = null; // 拍照后存储照片的路径
    public net.alnetro.powerstripplus.widget.popup.PhotoActionSheet pendingDialog; // 拍照或相册的对话框
    public net.alnetro.powerstripplus.widget.popup.ImagePopup qrPopup;
    boolean scanFailed;
    /**
     * Built lazily by showQrCode from qrCodeContent and reused on every later display.
     */
    public Bitmap qrBitmap;
    /**
     * A null value means no code is known yet; showQrCode then fetches or scans instead of showing
     * the popup.
     */
    protected String qrCodeContent = null;
    /**
     * Replaced wholesale by onRosterChanged and by the user listener, so code should read the
     * field at the moment it is used rather than keep an old reference.
     */
    public RosterItemDB rosterItem;
    /**
     * Non-null only when bindView found a stored roster row to observe; onDestroy unregisters it
     * only in that case.
     */
    public RosterContentObserver contentObserver;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the soft keyboard on any touch in the host activity; the listener is removed again
        // in onDestroy.
        activity.addTouchListener(activityListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (contentObserver != null)
            activity.getContentResolver().unregisterContentObserver(contentObserver);
        // Called whether or not bindView took the self path that added the listener.
        AppSettings.getInstance().removeUserListener(userListener);
        activity.removeTouchListener(activityListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results that are not RESULT_OK are dropped, so a cancelled camera leaves photoUri unused
        // and a cancelled edit changes nothing.
        if (resultCode == android.app.Activity.RESULT_OK) {
            switch (requestCode) {
                case 12: {
                    // From zxing scanner
                    titleLogger.i("zXing scan result: " + data.getStringExtra("result"));
                    String qrcode = data.getStringExtra("result");
                    // The scanned text is accepted only if it decodes to a DeviceQrInfo whose LID
                    // matches this card's deviceLid; a code for another device gets the same toast
                    // as an unreadable one.
                    DeviceQrInfo qrInfo = ManagerFactory.getDeviceManager().decodeDeviceInfo(qrcode);
                    if (qrInfo == null) {
                        scanFailed = true;
                        showToast(R.string.qrcode_not_match);
                    } else if (qrInfo.LID.equals(deviceLid)) {
                        // Relies on the deviceInfo that initQrCode loaded or created for this lid,
                        // so the saved record keeps the same device.
                        deviceInfo.setDeviceQrInfo(qrInfo);
                        deviceInfo.qrcode = qrcode;
                        DaoFactory.getDeviceDao().saveDeviceDetails(deviceInfo);
                        // Running initQrCode again reloads the record just saved, which sets
                        // qrCodeContent and switches the icon from warning to QR.
                        initQrCode(rootView);
                    } else {
                        scanFailed = true;
                        showToast(R.string.qrcode_not_match);
                    }
                }
                break;
                case 15: // 相机返回
                    titleLogger.i("POHTO_FROM_CAMERA");
                    // Uses photoUri rather than data because the capture intent was given
                    // EXTRA_OUTPUT.
                    openZoomImage(photoUri);
                    break;
                case 16: // 相册返回
                    titleLogger.i("POHTO_FROM_ALBUM");
                    openZoomImage(data.getData());
                    break;
                case 18: // 选择好图片裁剪返回
                    titleLogger.i("START_IMAGEZOOM_ACTIVITY");
                    // The crop screen returns the finished bitmap under the "head_protrait" extra;
                    // the upload starts only when both it and the avatar view exist.
                    Bitmap bitmap = (Bitmap) data.getParcelableExtra("head_protrait");
                    if (avatarImage == null || bitmap == null) {
                        showToast(R.string.photo_get_err);
                    } else {
                        new AvatarUploadTask(bitmap).start();
                    }
                    break;
                case 19:
                    // The echoed "edit_content" label tells handleNicknameEdit that this result
                    // came from the nickname editor.
                    handleNicknameEdit(data.getStringExtra("edit_content"),
                            data.getStringExtra("edit_data"));
                    break;
            }
        }

    }

    private void handleNicknameEdit(String editContent, String editData) {
        // Compares against the same R.string.nickname label that openEditText sent, then ignores
        // empty names, so clearing the field never sends an update.
        if (getString(R.string.nickname).equals(editContent)) {
            if (!TextUtils.isEmpty(editData) && nicknameText != null) {
                new NicknameUpdateTask(rosterItem, editData).start();
            }
        }
    }

    public void bindView(View view) {
        rootView = view;
        if (getArguments() != null) {
            // The lid comes from the "device_lid" fragment argument.
            deviceLid = (String) getArguments().get("device_lid");
        } else {
            titleLogger.e("Lid is null");
        }
        avatarLayout = view.findViewById(R.id.avatar_layout);
        avatarProgress = (ProgressBar) view.findViewById(R.id.avatar_pro);
        if (avatarLayout != null) {
            avatarEnterImage = (ImageView) avatarLayout.findViewById(R.id.enter_img);
        }
        nicknameLayout = view.findViewById(R.id.nickname_layout);
        avatarImage = (ImageView) view.findViewById(R.id.avatar);
        nicknameText = (TextView) view.findViewById(R.id.nickname);
        nicknameProgress = (ProgressBar) view.findViewById(R.id.nickname_pro);
        if (nicknameLayout != null) {
            nicknameEnterImage = (ImageView) nicknameLayout.findViewById(R.id.enter_img);
        }
        uidText = (TextView) view.findViewById(R.id.uid);

        // Self case: the card is built from the current user, and user changes arrive through
        // userListener rather than a content observer.
        if (TextUtils.isEmpty(deviceLid)) {
            deviceLid = MyApplication.getCurrentUser().userBareAddress;
            rosterItem = MyApplication.getCurrentUser().toRosterItemDB();
            AppSettings.getInstance().addUserListener(userListener);
        } else {
            // Device case: a stored roster row is preferred; otherwise the device manager's local
            // roster entry is wrapped with initForLocalDevice, and if neither exists the screen
            // closes before any other view is bound.
            rosterItem = DaoFactory.getRosterDao().getItemByLid(deviceLid);
            if (rosterItem == null) {
                RosterItem device = ManagerFactory.getDeviceManager().getLocalDeviceRoster(deviceLid);
                if (device == null) {
                    popOrFinish();
                    return;
                } else {
                    rosterItem = new RosterItemDB(device).initForLocalDevice();
                }
            } else {
                contentObserver = new RosterContentObserver(new Handler());
                // Watches this row's uri, built from its _id, with notifyForDescendants set to
                // true; RosterContentObserver then reloads by lid.
                activity.getContentResolver().registerContentObserver(
                        ContentUris.withAppendedId(ProviderContract.ROSTER_ITEMS_ID_URI, Long.valueOf(rosterItem._id)), true,
                        contentObserver);
            }
        }
        if (nicknameText != null) {
            nicknameText.setText(rosterItem.displayName);
        }
        if (uidText != null) {
            // Smack's parseName keeps the part of the address before '@', so "abc@host" shows as
            // "UID  abc" when devicetype is 0 and as "abc" otherwise.
            if (rosterItem.devicetype == 0) {
                uidText.setText("UID  " + StringUtils.parseName(deviceLid));
            } else {
                uidText.setText(StringUtils.parseName(deviceLid));
            }
        }
        if (avatarImage != null) {
            AvatarLoader.getInstance().displayAvatar(rosterItem, avatarImage);
            avatarImage.setOnClickListener(clickListener);
        }
        if (avatarLayout != null) {
            avatarLayout.setOnClickListener(clickListener);
        }
        if (nicknameLayout != null) {
            nicknameLayout.setOnClickListener(clickListener);
        }
        qrCodeLayout = view.findViewById(R.id.qr_code_layout);
        if (qrCodeLayout != null) {
            qrCodeLayout.setOnClickListener(clickListener);
            // BLE devices have no QR entry. Any other category loads its QR state at once, which
            // may start a silent fetch.
            if (rosterItem.getDeviceCategory() == RosterItem.DeviceCategory.BLE) {
                qrCodeLayout.setVisibility(View.GONE);
            } else {
                initQrCode(view);
            }
        }
        weixinQrCodeLayout = view.findViewById(R.id.weixin_qr_code_layout);
        // The WeChat entry is clickable only for WIFI devices and hidden for BLE; other categories
        // leave it visible but without a listener.
        if (weixinQrCodeLayout != null && rosterItem.getDeviceCategory() == RosterItem.DeviceCategory.WIFI) {
            weixinQrCodeLayout.setOnClickListener(clickListener);
        }
        if (weixinQrCodeLayout != null && rosterItem.getDeviceCategory() == RosterItem.DeviceCategory.BLE) {
            weixinQrCodeLayout.setVisibility(View.GONE);
        }
    }

    protected void showQrCode() {
        // With no code yet, a WIFI device is fetched with visible errors, but only for an owner,
        // and any other category asks the user to scan the label.
        if (qrCodeContent == null) {
            if (rosterItem.getDeviceCategory() == RosterItem.DeviceCategory.WIFI) {
                if (!rosterItem.isAuthOwner()) {
                    showToast(R.string.get_qrcode_no_permission);
                } else {
                    new DeviceQrFetchTask(activity, true).start();
                }
            } else {
                showScanDialog();
            }
        } else {
            if (qrBitmap == null) {
                // Both sides use the user_jid_pr_width dimension, so the generated bitmap is
                // square.
                int size = getResources().getDimensionPixelOffset(R.dimen.user_jid_pr_width);
                qrBitmap = net.alnetro.linkus.zxing.QrCodeEncoder.createQrBitmap(qrCodeContent, size, size);
            }
            if (qrPopup == null)
                qrPopup = new net.alnetro.powerstripplus.widget.popup.ImagePopup(activity);
            qrPopup.showImage(activity.getWindow().getDecorView(), qrBitmap);
        }
    }

    net.alnetro.linkus.helper.dialog.ConfirmDialog scanTipDialog = null;

    protected void showScanDialog() {
        // The dialog is built once and reused; its ok callback starts the scanner, passing the lid
        // when the returned bundle carries a non-empty one.
        if (scanTipDialog == null) {
            scanTipDialog = new ConfirmDialog(activity, getString(R.string.plz_scan_qrcode), getString(R.string.scan), getString(R.string.cancel), getString(R.string.tips), true);
            scanTipDialog.setCancelListener(new DialogListener() {

                @Override
                public void ok(Bundle data) {

                    String lid = data.getString(AppUtils.PARAM_DEVICE_LID);

                    if (!android.text.TextUtils.isEmpty(lid)) {
                        launchScan(lid);
                    } else {
                        launchScan();
                    }
                }
            });
        }
        // Skipping show() while the dialog is already visible avoids stacking a second show on it.
        if (!scanTipDialog.isShowing()) {
            scanTipDialog.show();
        }
    }

    private ImageView qrWarnImage = null;

    protected DeviceInfoDB deviceInfo = null;

    private ImageView qrCodeImage = null;

    protected void initQrCode(View view) {

        qrCodeImage = (ImageView) view.findViewById(R.id.qr_code);

        // For the user's own card the QR payload is simply the bare address; for a device it is
        // the code stored in its DeviceInfoDB, with a new record for this lid when none is stored.
        if (deviceLid.equals(MyApplication.getCurrentUser().userBareAddress)) {
            qrCodeContent = MyApplication.getCurrentUser().userBareAddress;
        } else {
            deviceInfo = DaoFactory.getDeviceDao().getDevice(deviceLid);
            if (deviceInfo == null)
                deviceInfo = new DeviceInfoDB(deviceLid);
            qrCodeContent = deviceInfo.qrcode;
        }

        if (qrCodeImage != null) {
            // A missing code shows the warning icon, and for WIFI devices starts a fetch that
            // stays silent on failure (showError false).
            if (qrCodeContent == null) {
                qrCodeImage.setImageResource(R.mipmap.ic_warn);
                if (rosterItem.getDeviceCategory() == RosterItem.DeviceCategory.WIFI) {
                    new DeviceQrFetchTask(activity, false).start();
                }

            } else {
                qrCodeImage.setImageResource(R.mipmap.tdc_icon);
            }
        }
    }

    /**
     * The four loading helpers swap a spinner with the row's arrow image; each view is checked for
     * null because a subclass layout may lack it.
     */
    public void showNicknameLoading() {
        if (nicknameProgress != null)
            nicknameProgress.setVisibility(View.VISIBLE);
        if (nicknameEnterImage != null) {
            nicknameEnterImage.setVisibility(View.INVISIBLE);
        }
    }

    public void hideNicknameLoading() {
        if (nicknameProgress != null)
            nicknameProgress.setVisibility(View.GONE);
        if (nicknameEnterImage != null) {
            nicknameEnterImage.setVisibility(View.VISIBLE);
        }
    }

    public void showAvatarLoading() {
        if (avatarProgress != null)
            avatarProgress.setVisibility(View.VISIBLE);
        if (avatarEnterImage != null)
            avatarEnterImage.setVisibility(View.INVISIBLE);
    }

    public void hideAvatarLoading() {
        if (avatarProgress != null)
            avatarProgress.setVisibility(View.INVISIBLE);
        if (avatarEnterImage != null)
            avatarEnterImage.setVisibility(View.VISIBLE);
    }

    public void showDialog() {
        if (pendingDialog == null) {
            // Built once and reused on later clicks.
            pendingDialog = new net.alnetro.powerstripplus.widget.popup.PhotoActionSheet(activity, new VCardPhotoMenuListener(this));
        }
        pendingDialog.show();
    }

    protected void openEditText(String value) {
        Intent intent = new Intent(activity, EditTextActivity.class);
        // This label is echoed back in the result and matched in handleNicknameEdit.
        intent.putExtra("edit_content", getString(R.string.nickname));
        intent.putExtra("rostem_item_seri", rosterItem);
        if (value != null) {
            intent.putExtra("edit_data", value);
        }
        // The result arrives as request 19.
        startActivityWithAnim(intent, 19);
    }

    /**
     * 从相册选取头像图片
     */
    protected void pickImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // The picked image's uri comes back as request 16 and is passed on to the zoom screen.
        startActivityForResult(intent, 16);
    }

    public void openZoomImage(Uri uri) {
        Intent intent = new Intent(activity, ImageZoomActivity.class);
        intent.setData(uri);
        // The cropped result comes back as request 18 and starts the avatar upload.
        startActivityWithAnim(intent, 18);
    }

    /**
     * take a picture
     */
    protected void takePhoto() {

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
            ContentValues values = new ContentValues();
            // An empty MediaStore row provides a uri for the camera to write to; if the insert
            // returns null, a temp-dir file named by the current millis plus ".jpg" is used
            // instead.
            photoUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (photoUri == null) {
                photoUri = Uri.withAppendedPath(net.alnetro.linkus.helper.StorageUtils.getTempDirUri(activity.getApplicationContext()),
                        System.currentTimeMillis() + ".jpg");
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityWithAnim(intent, 15);
        } else {
            // Without mounted external storage no capture is attempted.
            showToast(R.string.sdcard_noexist);
        }
    }

    /**
     * Hook for subclasses, called when the user listener reports a null user.
     */
    protected void onEmptyCallback() {
    }

    protected void onRosterChanged(RosterItemDB roster) {
        // UI refreshes are posted only for a non-null display name or avatar url that differs from
        // the current item; rosterItem is then replaced so the next change compares against this
        // one.
        if (roster.displayName != null && !roster.displayName.equals(rosterItem.displayName))
            activity.runOnUiThread(new NameUpdater(roster));
        if (roster.avatarUrl != null && !roster.avatarUrl.equals(rosterItem.avatarUrl))
            activity.runOnUiThread(new AvatarUpdater(roster));
        rosterItem = roster;
    }

    /**
     * Uploads a new avatar: the spinner is shown in onBeforeLoad and hidden in onResult, where any
     * LinkusException saved by getData is reported.
     */
    public class AvatarUploadTask extends DataLoader<Void> {

        Bitmap avatarBitmap;
        LinkusException error;

        public AvatarUploadTask(Bitmap bitmap) {
            super(VCardFragment.this.activity);
            this.avatarBitmap = bitmap;
        }

        @Override
        protected void onBeforeLoad() {
            super.onBeforeLoad();
            showAvatarLoading();
        }

        @Override
        protected Void getData() {

            try {
                // The copy is the one changed, so the shared rosterItem is not modified here.
                RosterItemDB item = new RosterItemDB(rosterItem);

                // Three routes: the user's own avatar goes to the server and the user settings, a
                // BLE device's stays local, and any other device is uploaded for its LID.
                if (rosterItem.LID.equals(MyApplication.getCurrentUser().userBareAddress)) {
                    String avatarUrl = ManagerFactory.getRosterManager().updateAvatar(activity.getApplicationContext(), avatarBitmap);
                    if (!TextUtils.isEmpty(avatarUrl)) {
                        try {
                            // Saving the bitmap to the image loader's disk cache under the
                            // returned url lets it be shown without downloading it again.
                            ImageLoader.getInstance().getDiskCache().save(avatarUrl, avatarBitmap);
                        } catch (IOException e) {
                            titleLogger.e(e);
                        }
                        User mCurrentUser = MyApplication.getCurrentUser();
                        mCurrentUser.avatarUrl = avatarUrl;
                        AppSettings.getInstance().saveUser(mCurrentUser);
                        AppSettings.getInstance().addLoginedUser(mCurrentUser);
                    }
                } else if (rosterItem.getDeviceCategory() == RosterItem.DeviceCategory.BLE) {
                    // A BLE avatar is never uploaded; the LID itself serves as the cache key, for
                    // example "abc@host", and the row is replaced locally.
                    item.avatarUrl = rosterItem.LID;
                    try {
                        ImageLoader.getInstance().getDiskCache().save(item.avatarUrl, avatarBitmap);
                    } catch (IOException e) {
                        titleLogger.e(e);
                    }
                    DaoFactory.getRosterDao().replaceItem(item);
                } else {
                    item.avatarUrl = ManagerFactory.getRosterManager().updateAvatar(activity.getApplicationContext(), rosterItem.LID, avatarBitmap);
                }

            } catch (LinkusException e) {
                titleLogger.e(e);
                // Kept so onResult can report it.
                error = e;
            }

            return null;
        }

        @Override
        protected void onResult(Void result) {
            super.onResult(result);
            hideAvatarLoading();
            if (error != null)
                showError(error);
        }
    }

    /**
     * Renames the user or a device using the same three routes as the avatar upload; errors are
     * saved in getData and shown in onResult before the spinner is hidden.
     */
    public class NicknameUpdateTask extends DataLoader<Void> {

        private RosterItemDB item;
        private String newName;
        LinkusException error;

        public NicknameUpdateTask(RosterItemDB item, String newName) {
            super(VCardFragment.this.activity);
            this.item = item;
            this.newName = newName;
        }

        @Override
        protected void onBeforeLoad() {
            super.onBeforeLoad();
            showNicknameLoading();
        }

        @Override
        protected Void getData() {

            if (item.LID.equals(MyApplication.getCurrentUser().userBareAddress)) {
                try {
                    ManagerFactory.getRosterManager().updateName(newName);
                    User mCurrentUser = MyApplication.getCurrentUser();
                    mCurrentUser.nickname = newName;
                    AppSettings.getInstance().saveUser(mCurrentUser);
                } catch (LinkusException e) {
                    titleLogger.e(e);
                    error = e;
                }
            } else if (item.getDeviceCategory() == RosterItem.DeviceCategory.BLE) {
                // The BLE rename works on a copy, and setDisplayName runs before the row is saved,
                // so the stored display name matches the new name.
                RosterItemDB updateItem = new RosterItemDB(item);
                updateItem.name = newName;
                updateItem.setDisplayName();
                DaoFactory.getRosterDao().replaceItem(updateItem);           //更新自己保存的信息
            } else {
                try {
                    ManagerFactory.getRosterManager().updateName(item.LID, newName);
                } catch (LinkusException e) {
                    titleLogger.e(e);
                    error = e;
                }
            }

            return null;
        }

        @Override
        protected void onResult(Void result) {
            super.onResult(result);
            if (error != null) {
                showError(error);
            }
            hideNicknameLoading();
        }
    }

    /**
     * Posted through runOnUiThread; it shows the display name of the item it was built with, not
     * whatever rosterItem holds when it runs.
     */
    private class NameUpdater implements Runnable {
        private RosterItemDB item;

        public NameUpdater(RosterItemDB item) {
            this.item = item;
        }

        @Override
        public void run() {
            nicknameText.setText(item.displayName);
        }

    }

    private class AvatarUpdater implements Runnable {
        private RosterItemDB item;

        public AvatarUpdater(RosterItemDB item) {
            this.item = item;
        }

        @Override
        public void run() {
            //FIXME 不应直接使用setTag来传输对象
            avatarImage.setTag(item);
            // When displayAvatar returns false, a default picture is chosen: the plain user icon
            // for the user's own card and the device header icon otherwise.
            if (!AvatarLoader.getInstance().displayAvatar(item, avatarImage)) {
                if (item.LID.equals(MyApplication.getCurrentUser().userBareAddress))
                    avatarImage.setImageResource(R.mipmap.my_icon_odinary_users);
                else
                    avatarImage.setImageResource(R.mipmap.theli_icon_header_icon);
            }

        }

    }

    /**
     * One listener handles every clickable row and tells them apart by comparing the clicked view
     * with the bound fields.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.equals(nicknameLayout)) {
                // Local-only devices get a toast instead of the editor.
                if (!rejectLocalOnly(rosterItem))
                    openEditText(rosterItem.displayName);
            } else if (v.equals(avatarLayout) || v.equals(avatarImage)) {
                if (!rejectLocalOnly(rosterItem)) {
                    // Owners may change the avatar through the photo sheet; others can only view
                    // it, and only when an avatar url exists.
                    if (rosterItem.isAuthOwner())
                        showDialog();
                    else if (rosterItem.avatarUrl != null)
                        startImageZoomActivity(ImageZoomActivity.class, rosterItem.avatarUrl);
                }
            } else if (v.equals(qrCodeLayout)) {
                showQrCode();
            } else if (v.equals(weixinQrCodeLayout)) {
                Bundle args = new Bundle();
                // WeixinAuthActivity receives the device's LID under AppUtils.DEVICE_LID.
                args.putString(AppUtils.DEVICE_LID, rosterItem.LID);
                startActivity(WeixinAuthActivity.class, args);
            }
        }
    };

    /** Opens a QR scanner; its result comes back as request 12. */
    protected void launchScan() {
        try {
            // A missing scanner app makes startActivityForResult throw ActivityNotFoundException,
            // which is turned into a toast.
            startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), 12);
        } catch (android.content.ActivityNotFoundException e) {
            scanFailed = true;
            showToast(R.string.scan_unavailable);
        }
    }

    /** Scans the code of the given device; the result is checked against this screen's device. */
    protected void launchScan(String lid) {
        launchScan();
    }

    protected void startImageZoomActivity(Class<? extends android.app.Activity> activityClass, String imageUrl) {
        Intent intent = new Intent(activity, activityClass);
        // The url string becomes the intent's data uri for the viewer.
        intent.setData(android.net.Uri.parse(imageUrl));
        startActivity(intent);
    }

    /**
     * Returns true after showing a toast for a local-only device, and callers then skip the
     * action.
     */
    public boolean rejectLocalOnly(RosterItemDB rosterItem) {
        if (rosterItem.isOnlyLocalDevice()) {
            showToast(R.string.loacl_device_do_not_support_the_operation);
            return true;
        } else {
            return false;
        }
    }

    BaseActivity.TouchListener activityListener = new BaseActivity.TouchListener() {

        @Override
        public void onTouch(android.view.MotionEvent event) {
            AppUtils.hideSoftInputOnFocus(activity);
        }
    };

    /**
     * Fetches a device's QR code from the server and hands back any LinkusException as its result,
     * so null means success. showError true shows a loading spinner and reports failures; false
     * runs silently.
     */
    protected class DeviceQrFetchTask extends DataLoader<LinkusException> {

        private boolean showError;

        public DeviceQrFetchTask(AbstractActivity activity, boolean showError) {
            super(activity);
            this.showError = showError;
        }

        @Override
        protected void onBeforeLoad() {
            super.onBeforeLoad();
            if (showError) {
                showLoading();
            }
        }

        @Override
        protected LinkusException getData() {
            try {
                // The request uses only the part of the LID before '@'.
                String qrCode = ManagerFactory.getDeviceManager().getDeviceQrCode(
                        StringUtils.parseName(rosterItem.LID));
                DeviceQrInfo qrInfo = ManagerFactory.getDeviceManager().decodeDeviceInfo(qrCode);
                // Only a code that decodes is stored, and qrCodeContent is set so the next
                // showQrCode call shows the popup instead of fetching again.
                if (qrInfo != null) {
                    DeviceInfoDB deviceInfo = new DeviceInfoDB();
                    deviceInfo.setDeviceQrInfo(qrInfo);
                    deviceInfo.qrcode = qrCode;
                    qrCodeContent = qrCode;
                    DaoFactory.getDeviceDao().saveDeviceDetails(deviceInfo);
                }

                return null;
            } catch (LinkusException e) {
                return e;
            }
        }

        @Override
        protected void onResult(LinkusException error) {
            // With showError off, no loading was shown, and a failure leaves the warning icon and
            // says nothing.
            if (showError) {
                hideLoading();
            }
            if (error == null) {
                // A null error sets the QR icon.
                qrCodeImage.setImageResource(R.mipmap.tdc_icon);
            } else if (showError) {
                showError(error);
            }
        }
    }

    /**
     * Added only in the self path of bindView; each non-null user rebuilds rosterItem and
     * refreshes both name and avatar without comparing them to the old values.
     */
    private SuccessListener<User> userListener = new SuccessListener<User>() {


        @Override
        public void onSuccess(User u) {
            if (u == null)
                onEmptyCallback();
            else {
                rosterItem = u.toRosterItemDB();
                activity.runOnUiThread(new NameUpdater(rosterItem));
                activity.runOnUiThread(new AvatarUpdater(rosterItem));
            }
        }
    };

    /**
     * On any change to the watched row, the item is read again by deviceLid; a missing row is
     * ignored, so the card keeps what it shows.
     */
    public class RosterContentObserver extends ContentObserver {

        public RosterContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            RosterItemDB item = DaoFactory.getRosterDao().getItemByLid(deviceLid);
            if (item != null)
                onRosterChanged(item);
        }

    }

}
