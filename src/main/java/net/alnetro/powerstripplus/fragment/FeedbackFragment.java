/*
 * Collects a feedback text, an optional email and an optional photo, and submits them with the app
 * name, app version, device model and OS release. The photo comes from the camera (request 15) or
 * the gallery (request 16); onActivityResult stores it in photoUri, and clearPhoto resets it.
 * submitFeedback shows loading and subscribes to SubmitFeedbackCall; FeedbackSubscriber receives
 * the result on the main thread. sendFeedback reports failure by returning the LinkusException
 * instead of throwing it.
 */
package net.alnetro.powerstripplus.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;

import net.alnetro.linkus.helper.ImageUtils;
import net.alnetro.linkus.helper.RegexValidator;
import net.alnetro.linkus.helper.StorageUtils;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.powerstripplus.MyApplication;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.api.ServiceLocator;
import net.alnetro.powerstripplus.rx.RxTransformers;
import net.alnetro.powerstripplus.widget.ThrottledClickListener;
import net.alnetro.powerstripplus.widget.popup.PhotoActionSheet;
import rx.Observable;

/** 意见反馈 */
public class FeedbackFragment extends BaseTitleFragment {
  
  private static LinkusLogger logger = LinkusLogger.getLogger(FeedbackFragment.class.getSimpleName());
  
  EditText emailEditText;
  EditText feedbackEditText;
  ImageButton snapshotButton;
  Button submitButton;
 
  private TextView photoTextView;
  private TextView clientInfoView;
  
  /**
   * The photo menu, created in showLoadingDialog on first use and reused after that.
   */
  public  PhotoActionSheet loadingDialog;
  /**
   * The chosen photo; while it is null, sendFeedback sends no file.
   */
  public Uri photoUri = null;
  /** Where the camera writes its photo; it becomes photoUri only once the camera returns one. */
  Uri cameraUri = null;
  /**
   * Stays "" if the package lookup fails; it is used both in the client info text and in the
   * submission.
   */
  private String versionName = "";
  
  /**
   * Attached only to the submit button, next to the shared click listener.
   */
  private View.OnTouchListener touchListener = new FeedbackTouchListener(this);
  private ThrottledClickListener clickListener = new FeedbackClickListener(this);
  
  public static FeedbackFragment newInstance() {
    return new FeedbackFragment();
  }
  
  @Override
  protected void initViews(View v, Bundle savedInstanceState) {
    initTitleBar(v);
    initLoading(v);
    titleBar.setTitleTxt(R.string.feedback);
    
    feedbackEditText = (EditText) v.findViewById(R.id.edittext);
    emailEditText = (EditText) v.findViewById(R.id.your_email);
    photoTextView = (TextView) v.findViewById(R.id.photo_txt);
    snapshotButton = (ImageButton) v.findViewById(R.id.snapshot);
    snapshotButton.setOnClickListener(clickListener);
    submitButton = (Button) v.findViewById(R.id.submit_feedback);
    submitButton.setOnClickListener(clickListener);
    submitButton.setOnTouchListener(touchListener);
    clientInfoView = (TextView) v.findViewById(R.id.client_info_txt);
    
    PackageManager pkgManager = activity.getPackageManager();
    PackageInfo packInfo;
    try {
      packInfo = pkgManager.getPackageInfo(activity.getPackageName(), 0);
      versionName = packInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    
    // The client_info format receives the model, the OS release and the version name, in that
    // order.
    String clientInfoStr = String.format(getString(R.string.client_info),
        android.os.Build.MODEL, android.os.Build.VERSION.RELEASE, versionName);
    clientInfoView.setText(clientInfoStr);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.frag_feedback;
  }

  
  /** 设置按钮透明度 */
  void changeBackgroudColor(MotionEvent event, Button button) {
    // Dims the button to 0.6 on press and restores it to 1 on release; other actions, such as
    // ACTION_MOVE, leave the alpha unchanged.
    if(event.getAction() == MotionEvent.ACTION_UP) {
      button.setAlpha(1f);
    } else if(event.getAction() == MotionEvent.ACTION_DOWN) {
      button.setAlpha(0.6f);
    }
  }
  
  /** 提交问题和意见 */
  final void submitFeedback() {
    showLoading();
    Observable.defer(new SubmitFeedbackCall(this))
      .compose(RxTransformers.mainThread())
      .subscribe(new FeedbackSubscriber(this));
  }

  /**
   * Returns null on success and the caught LinkusException on failure, after logging it, so it
   * never throws that exception.
   */
  final LinkusException sendFeedback() {
    DisplayMetrics dm = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
    
    LinkusException exception = null;
    try {
      File photo = null;
      // The photo file is resolved from photoUri through StorageUtils; without a photo, null is
      // sent.
      if (photoUri != null) {
        String filePath = StorageUtils.getPathFromUri(activity, photoUri);
        photo = new File(filePath);
      }
      
      ServiceLocator.getFeedbackService().submitFeedback(getString(R.string.app_name), versionName, Build.MODEL, 
          "Android" + Build.VERSION.RELEASE, MyApplication.getCurrentUser().username, feedbackEditText.getText().toString(),
          emailEditText.getText().toString(), photo);
    } catch (LinkusException e) {
      logger.e(e);
      exception = e;
    }
    
    return exception;
  }
  
  
  /** 显示选择照片的菜单 */
  public void showLoadingDialog() {
    if (loadingDialog == null) {
      loadingDialog = new PhotoActionSheet(activity,
          new PhotoMenuListener(this), true);
    }
    loadingDialog.show();
  }
  
  
  /** 打开相机 */
  protected void openCamera() {
    String status=Environment.getExternalStorageState();
    // The camera opens only while external storage is mounted; otherwise the user gets a toast and
    // nothing starts.
    if(status.equals(Environment.MEDIA_MOUNTED)){
      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
      ContentValues values = new ContentValues();
      cameraUri = activity.getContentResolver().insert(
          MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
      // When the MediaStore insert fails, a timestamped jpg in the temp directory is used instead.
      // cameraUri must be kept, because camera results with code 15 carry no data.
      if (cameraUri == null) {// 插入失败时使用临时目录
        cameraUri = Uri.withAppendedPath(StorageUtils.getTempDirUri(activity
            .getApplicationContext()), System.currentTimeMillis() + ".jpg");
      }
      intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
      // Request code 15 must match the camera case in onActivityResult.
      startActivityWithAnim(intent, 15);// 调用照相机。
    }else{
      showToast(R.string.sdcard_noexist);
    }
  }
  
  /** 打开图库 */
  protected void openGallery() {
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.setType("image/*");
    // Request code 16 must match the gallery case in onActivityResult.
    startActivityForResult(intent, 16);
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled or failed result keeps the current photo.
    if (resultCode != Activity.RESULT_OK) {
      return;
    }
    switch (requestCode) {
    case 15:
      // The camera case takes the URI stored in cameraUri, not the URI from data.
      photoUri = cameraUri;
      showSelectedPhoto();
      break;
    case 16:
      // The gallery case takes the picked image's URI from the returned data.
      photoUri = data.getData();
      showSelectedPhoto();
      break;
    default:
      break;
    }
  }
  
  private void showSelectedPhoto() {
    // If loading the bitmap fails, the user gets a toast, but photoUri stays set.
    if (photoUri != null) {
      try {
        snapshotButton.setImageBitmap(ImageUtils.loadBitmap(activity, photoUri));
        photoTextView.setText(R.string.change_photo);
      } catch (Exception e) {
        e.printStackTrace();
        showToast(R.string.photo_get_err);
      }
    }
  }
  
  final void clearPhoto() {
    photoUri = null;
    try {
      snapshotButton.setImageResource(R.drawable.btn_photo_normal);
      photoTextView.setText(R.string.add_photo);
    } catch (Exception e) {
      e.printStackTrace();
      showToast(R.string.photo_get_err);
    }
  }
  
  /** 意见反馈输入校验 */
  final Boolean validateInput() {
    // Feedback text is required; the email is optional but must pass RegexValidator.isEmail when
    // it is not empty, so "" passes and "abc" is rejected.
    if (TextUtils.isEmpty(feedbackEditText.getText().toString())) {// feedbackEditText非空校验
      showToast(R.string.input_feedback);
      return false;
    } else {
      String email = emailEditText.getText().toString();
      if (email.length() > 0) {// 邮箱正则表达式校验
        if (!RegexValidator.isEmail(email)) {
          showToast(R.string.wrong_email_format);
          return false;
        }
      }
    }
    
    return true;
  }
}
