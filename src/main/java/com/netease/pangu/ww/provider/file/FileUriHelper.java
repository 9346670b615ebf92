/*
 * Builds a Uri for a local file: on API 24 and above, a content Uri from WWFileProvider under the
 * authority string resource; below that, a plain file Uri. configurePaths adds two path entries,
 * one for apk files and one for jpg files under the temp storage directory, but only when the
 * provider is set up with that same authority, so both must read the same resource.
 */
package com.netease.pangu.ww.provider.file;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.ww.debug.Environment2;
import com.netease.pangu.ww.storage.StorageHelper;
import com.netease.pangu.ww.storage.StorageSource;

import java.io.File;

/**
 * 辅助获取7.0+下的文件Uri
 */
public class FileUriHelper {

    public static Uri getUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 7.0及以上
            return getContentUri(context, file);
        } else {
            return Uri.fromFile(file);
        }
    }

    private static Uri getContentUri(Context context, File file) {
        String auth = context.getString(getAuthoritiesResId());
        return WWFileProvider.getUriForFile(context, auth, file);
    }

    // 特殊的路径配置
    static void configurePaths(Context context, String auth, PathConfig configer) {
        if (context.getString(getAuthoritiesResId()).equals(auth)) {
            configer.addPath(context, "external-files-path", "apk", "apk");
            configer.addPath(context, "root-path", "jpg", StorageHelper.getPath(StorageSource.TYPE_TEMP));
        }
    }

    private static int getAuthoritiesResId() {
        return Environment2.isTest() ? R.string.file_provider_authorities : R.string.file_provider_authorities;
    }
}
