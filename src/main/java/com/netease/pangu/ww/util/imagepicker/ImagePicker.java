/*
 * Opens an action sheet with two choices, taking a photo or picking from the album, and each
 * choice starts PickImageActivity with the caller's request code and options. showPickerMenu is
 * the public entry: it checks its arguments and then always asks for a single, cropped image saved
 * to a new temporary path. The private showSourceDialog builds the dialog and routes through
 * either an Activity or a Fragment. Both menu callbacks capture the same final arguments, so a
 * choice made later still uses the values from when the menu was opened.
 */
package com.netease.pangu.ww.util.imagepicker;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.ww.storage.StorageHelper;
import com.netease.pangu.ww.storage.StorageSource;
import com.netease.pangu.ww.ui.base.dialog.ActionSheetDialog;
import com.netease.pangu.ww.util.imagepicker.activity.PickImageActivity;

import im.yixin.util2.StringUtils;

/**
 * 图像选中器
 */

public class ImagePicker {

    public static void showPickerMenu(Activity activity, int actionRequestCode,
                                      View anchor, int targetMixsize, int defaultTargetSize,String title) {
        // Returns silently without showing anything if any reference is null or either size is
        // zero or negative.
        if (activity == null || anchor == null || targetMixsize <= 0
                || defaultTargetSize <= 0) {
            return;
        }

        // Fragment is null, so the pickers start from the activity. The literals give onlyCamera
        // false, maxPickNum 1, pickImageAction false and crop true. targetMixsize is passed as
        // compressQuality and defaultTargetSize as compressSize.
        showSourceDialog(activity, null, title, actionRequestCode, false, 1,
                false, true, targetMixsize, defaultTargetSize,generateTempImagePath());

    }

    /**
     * A random UUID name with a .jpg suffix in temp storage, so each call yields a distinct file
     * such as "<uuid>.jpg".
     */
    public static String generateTempImagePath() {
        String fileName = StringUtils.randomUuid() + ".jpg";
        return StorageHelper.getPath(fileName, StorageSource.TYPE_TEMP);
    }

    /**
     * 显示选择对话框
     */
    private static void showSourceDialog(final Activity activity, final Fragment fragment, String title,
                                         final int requestCode, final boolean onlyCamera,
                                         final int maxPickNum, final boolean pickImageAction, final boolean crop, final int compressQuality, final int compressSize,
                                         final String saveFile) {
        if (activity == null) {
            return;
        }

        ActionSheetDialog sourceDialog = new ActionSheetDialog(activity);

        // A null or empty title falls back to the generic photo string resource.
        if (TextUtils.isEmpty(title)) {
            title = activity.getString(R.string.input_panel_photo);
        }

        sourceDialog.setTitleText(title);

        // Camera choice: mode 2, and the pick count is hard-coded to 1 whatever maxPickNum is.
        ActionSheetDialog.ItemCallback photoItem = new ActionSheetDialog.ItemCallback() {
            @Override
            public void run() {
                // 2：拍照，只取一张
                if (fragment == null) {
                    PickImageActivity.start(activity, requestCode,
                            2, saveFile,
                            onlyCamera, 1, pickImageAction,
                            crop, compressQuality, compressSize);
                } else {
                    PickImageActivity.start(fragment, requestCode,
                            2, saveFile,
                            onlyCamera, 1, pickImageAction,
                            crop, compressQuality, compressSize);
                }
            }
        };

        sourceDialog.addItem(activity.getString(R.string.self_profile_portrait_from_shoot), photoItem);

        // Album choice: mode 1, and unlike the camera choice it forwards maxPickNum.
        ActionSheetDialog.ItemCallback localItem = new ActionSheetDialog.ItemCallback() {
            @Override
            public void run() {
                // 1：从相册选择
                if (fragment == null) {
                    PickImageActivity.start(activity, requestCode,
                            1, saveFile, onlyCamera,
                            maxPickNum, pickImageAction, crop,
                            compressQuality, compressSize);
                } else {
                    PickImageActivity.start(fragment, requestCode,
                            1, saveFile, onlyCamera,
                            maxPickNum, pickImageAction, crop,
                            compressQuality, compressSize);
                }
            }
        };
        sourceDialog.addItem(activity.getString(R.string.choose_from_photo_album), localItem);
        // Items appear in the order added, camera first and album second.
        sourceDialog.show();
    }

}
