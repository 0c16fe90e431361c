/*
 * Pop-up that shows one bitmap centered over the activity; tapping the image or outside it closes
 * the pop-up.
 */
package net.alnetro.powerstripplus.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import net.alnetro.powerstripplus.R;

public class ImagePopup {
    private LayoutInflater inflater;
    private PopupWindow popupWindow;
    private Activity activity;
    private ImageView imageView;


    public ImagePopup(Activity activity) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        initPopup();
    }

    private void initPopup() {
        if (popupWindow == null) {
            View rootView = inflater.inflate(R.layout.image_popup, null);
            imageView = (ImageView) rootView.findViewById(R.id.image_view);
            // Focusable through the constructor flag, and given a background so outside touches
            // dismiss it.
            popupWindow = new PopupWindow(rootView,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            rootView.setOnClickListener(new ImageDismissListener(this));
        }

    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void showImage(View anchor,Bitmap bitmap) {
        if (popupWindow == null) {
            initPopup();
        }
        // A null bitmap leaves whatever image the view showed last.
        if (bitmap!=null){
            imageView.setImageBitmap(bitmap);
        }
        // The anchor only supplies the window token; Gravity.CENTER with zero offsets centers the
        // pop-up in the window.
        popupWindow.showAtLocation(anchor,
                Gravity.CENTER ,
                0,0);
    }
}
