package com.netease.pangu.ww.util.image;

import android.content.ContentUris;
import android.provider.MediaStore;

/**
 * Addresses of local images for the image loader.
 */
public class ImageUtil {

    /**
     * @param imageId the image's id in the media store, 0 or less when it has none
     * @param path    the image's own address, used when there is no id
     * @return the media-store content URI of the image when it has an id, else path
     */
    public static String getImageUrl(int imageId, String path) {
        if (imageId > 0) {
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId).toString();
        }
        return path;
    }
}
