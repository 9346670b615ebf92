/*
 * Static helpers for the picker. They turn a content Uri into a file path through MediaStore, with
 * fallbacks when the lookup fails, test whether a path names an existing file, and build a
 * PhotoItem from a path.
 */
package com.netease.pangu.ww.util.imagepicker;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.netease.pangu.ww.util.model.PhotoItem;

import java.io.File;

public class ImageUtils {

    /**
     * 根据uri获取真实路径。
     */
    public static String getRealPath(Context context, Uri uri) {

        String imagePath = "";
        String coloumn[] = {MediaStore.Images.ImageColumns.DATA};
        // Asks the provider for the DATA column. If the cursor is null, the Uri's own path is
        // returned unchanged.
        Cursor cursor = context.getContentResolver().query(uri, coloumn, null, null, null);
        if (cursor == null) {
            imagePath = uri.getPath();
        } else {

            // Documents-provider Uris carry the image id after the last ':' once decoded, for
            // example ".../image%3A42" becomes "image:42", giving id "42". That id is looked up in
            // external images, and the result stays "" if no row matches.
            if (uri.toString().contains("content://com.android.providers.media.documents/document/image")) {
                final String id = Uri.decode(uri.toString()).substring(Uri.decode(uri.toString()).lastIndexOf(":") + 1);
                Cursor imageCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + " = ?", new String[]{id}, null);
                if (imageCursor != null && imageCursor.moveToFirst()) {
                    imagePath = imageCursor.getString(imageCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
                }
                if (imageCursor != null && !imageCursor.isClosed()) {
                    imageCursor.close();
                }
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            } else {
                // Any other Uri reads DATA from the first row. An empty cursor or missing column
                // throws here and is caught below.
                try {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                    imagePath = cursor.getString(columnIndex);
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    cursor.close();
                    // Falls back to the part of the Uri path from "/storage" on, for example
                    // "/external/storage/emulated/0/a.jpg" gives "/storage/emulated/0/a.jpg". With
                    // no "/storage", indexOf gives -1, substring throws, and the result is "".
                    try {
                        String path = uri.getPath();
                        imagePath = path.substring(path.indexOf("/storage"));
                    } catch (Exception e1) {
                        // 保护机制
                        imagePath = "";
                    }
                }
            }
        }
        return imagePath;
    }

    public static boolean isFileExists(String path) {
        // Null or empty paths return false without touching the filesystem.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static PhotoItem createPhotoItem(int index, String path, String name, long size) {
        PhotoItem photoItem = new PhotoItem();
        photoItem.setIndex(index);
        photoItem.setPath("file://" + path);
        photoItem.setName(path);
        photoItem.setSize(size);

        return photoItem;
    }
}
