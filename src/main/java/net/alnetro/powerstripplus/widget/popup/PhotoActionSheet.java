/*
 * Action sheet for choosing a picture source. The two-argument constructor adds take-photo, album
 * and cancel rows; the three-argument one adds take-photo, album, delete and cancel. Each row gets
 * its own click listener, which reports a fixed resource id to the caller's ItemSelectedListener
 * and dismisses; cancel only dismisses.
 */
package net.alnetro.powerstripplus.widget.popup;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.alnetro.powerstripplus.R;

public class PhotoActionSheet extends ActionSheet {
    /**
     * Read by the row click listeners at click time; when null, the selection rows do nothing and
     * only cancel, back or an outside tap close the sheet.
     */
    ItemSelectedListener listener;

    public PhotoActionSheet(Activity activity, ItemSelectedListener callback) {
        super(activity);
        listener = callback;
        addPhotoButtons();
    }

    public PhotoActionSheet(Activity activity, ItemSelectedListener callback, boolean withDelete) {
        super(activity);
        listener = callback;
        addButtonsWithDelete(withDelete);
    }

    /**
     * Rows are added top to bottom: take photo, album, then cancel. The top and bottom backgrounds
     * frame the two choices as one group above the separate cancel button.
     */
    private void addPhotoButtons() {
        // take photo
        RelativeLayout takePhotoLayout = (RelativeLayout) inflater
                .inflate(R.layout.action_sheet_common_button, null);
        // Row height comes from the common_action_sheet_height dimension; width fills the column.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                resources
                        .getDimensionPixelSize(R.dimen.common_action_sheet_height));
        takePhotoLayout.setLayoutParams(lp);
        takePhotoLayout
                .setBackgroundResource(R.drawable.actionsheet_top);
        // Reports R.id.photograph; that id serves as a code and need not match any view in this
        // sheet.
        takePhotoLayout.setOnClickListener(new PhotoSheetTakePhotoListener(this));
        TextView takePhotoTv = (TextView) takePhotoLayout
                .findViewById(R.id.action_sheet_button);
        takePhotoTv.setText(R.string.shoot_photo);
        contentView.addView(takePhotoLayout);

        // photo from my photo album
        RelativeLayout fromAlbumLayout = (RelativeLayout) inflater
                .inflate(R.layout.action_sheet_common_button, null);

        // A fresh params object is created for each row rather than shared between views.
        lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                resources
                        .getDimensionPixelSize(R.dimen.common_action_sheet_height));
        fromAlbumLayout.setLayoutParams(lp);
        fromAlbumLayout
                .setBackgroundResource(R.drawable.actionsheet_bottom);
        // Reports R.id.from_photo_album to the listener, then dismisses.
        fromAlbumLayout.setOnClickListener(new PhotoSheetAlbumListener(this));
        TextView fromAlbumTv = (TextView) fromAlbumLayout
                .findViewById(R.id.action_sheet_button);
        fromAlbumTv.setText(R.string.select_photo_from_album);
        contentView.addView(fromAlbumLayout);

        // cancel
        RelativeLayout cancelLayout = (RelativeLayout) inflater
                .inflate(R.layout.action_sheet_cancel_button, null);
        Button cancelBtn = (Button) cancelLayout
                .findViewById(R.id.action_sheet_btnCancel);
        // Cancel only dismisses and does not notify the listener.
        cancelBtn.setOnClickListener(new PhotoSheetCancelListener(this));
        contentView.addView(cancelLayout);

    }

    /**
     * Builds four rows in order: take photo with the top background, album with the middle one,
     * delete with the bottom one, then the separate cancel button.
     */
    private void addButtonsWithDelete(boolean hasCustomImage) {

        // take photo
        RelativeLayout takePhotoLayout = (RelativeLayout) inflater
                .inflate(R.layout.action_sheet_common_button, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                resources
                        .getDimensionPixelSize(R.dimen.common_action_sheet_height));
        takePhotoLayout.setLayoutParams(lp);
        takePhotoLayout
                .setBackgroundResource(R.drawable.actionsheet_top);
        // These rows use the Delete-prefixed listeners, which report the same ids as the two-row
        // variant for photo and album.
        takePhotoLayout.setOnClickListener(new DeleteSheetTakePhotoListener(this));
        TextView takePhotoTv = (TextView) takePhotoLayout
                .findViewById(R.id.action_sheet_button);
        takePhotoTv.setText(R.string.shoot_photo);
        contentView.addView(takePhotoLayout);

        // photo from my photo album
        RelativeLayout fromAlbumLayout = (RelativeLayout) inflater
                .inflate(R.layout.action_sheet_common_button, null);
        lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                resources
                        .getDimensionPixelSize(R.dimen.common_action_sheet_height));
        fromAlbumLayout.setLayoutParams(lp);
        fromAlbumLayout
                .setBackgroundResource(R.drawable.actionsheet_middle);
        fromAlbumLayout.setOnClickListener(new DeleteSheetAlbumListener(this));
        TextView fromAlbumTv = (TextView) fromAlbumLayout
                .findViewById(R.id.action_sheet_button);
        fromAlbumTv.setText(R.string.select_photo_from_album);
        contentView.addView(fromAlbumLayout);

        RelativeLayout delLayout = (RelativeLayout) inflater
                .inflate(R.layout.action_sheet_common_button, null);
        lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                resources
                        .getDimensionPixelSize(R.dimen.common_action_sheet_height));
        delLayout.setLayoutParams(lp);
        delLayout
                .setBackgroundResource(R.drawable.actionsheet_bottom);
        // Reports R.id.del_btn, the only id this variant adds.
        delLayout.setOnClickListener(new DeleteListener(this));
        TextView delTv = (TextView) delLayout
                .findViewById(R.id.action_sheet_button);
        delTv.setText(R.string.delete);
        contentView.addView(delLayout);
        // cancel
        RelativeLayout cancelLayout = (RelativeLayout) inflater
                .inflate(R.layout.action_sheet_cancel_button, null);
        Button cancelBtn = (Button) cancelLayout
                .findViewById(R.id.action_sheet_btnCancel);
        cancelBtn.setOnClickListener(new DeleteSheetCancelListener(this));
        contentView.addView(cancelLayout);
    }
}
