/*
 * Gets a new package installed. It reuses an already downloaded file when that file validates;
 * otherwise it downloads with DownloadTask while showing progress in a system notification, then
 * validates the file and opens the installer. Validation is the MD5 and signature checks in
 * UpgradeHelper, and a file that fails them is deleted. A static flag marks a running download for
 * UpgradeManager, and one notification id is reused so each state replaces the previous one.
 */
package com.netease.pangu.werewolf.upgrade;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.ww.provider.file.FileUriHelper;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 下载新版本
 */
public class UpgradeNotifier {

    /**
     * Shared across instances: set when a download starts, cleared on success or error.
     */
    private static AtomicBoolean downloading = new AtomicBoolean(false);

    private Context context;
    // 下载URL
    private String url;
    // 安装包存放路径
    private File apkFile;
    // 安装包Md5
    private String md5;

    private NotificationManager notificationManager;
    private Notification.Builder notificationBuilder;

    public UpgradeNotifier(Context context, String url, File apkFile, String md5) {
        this.context = context;
        this.url = url;
        this.apkFile = apkFile;
        this.md5 = md5;
        initNotification();
    }

    private void initNotification() {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // One builder per notifier, so each state change keeps the title and other fields set
        // earlier unless it overwrites them.
        notificationBuilder = new Notification.Builder(context);
    }

    public void start() {
        // A valid file from an earlier download is installed without downloading again; isApkValid
        // deletes an invalid file first.
        if (isApkValid()) {
            installApk();
        } else {
            // DownloadTask is created here, so its callbacks run on the thread that calls start.
            new DownloadTask(url, apkFile, new DownloadListener2() {
                @Override
                public void onProgress(long bytesRead, long contentLength) {
                    // Gives the percentage of the total; for example, 512,000 of 2,048,000 bytes
                    // gives 25. The multiplication is done in long arithmetic before the division.
                    int progress = (int) (bytesRead * 100 / contentLength);
                    updateProgress(progress);
                }

                @Override
                public void onStart() {
                    showDownloading();
                }

                @Override
                public void onSuccess() {
                    showDownloaded();
                }

                @Override
                public void onFailure2() {
                    showError();
                }
            }).start();
        }
    }

    private void updateProgress(int progress) {
        // A maximum of 100 in determinate mode replaces the indeterminate bar set by
        // showDownloading.
        notificationBuilder.setProgress(100, progress, false);
        //noinspection deprecation
        notificationManager.notify(256, notificationBuilder.getNotification());
    }

    private void showDownloading() {
        downloading.set(true);
        notificationBuilder.setContentTitle(context.getString(R.string.upgrade_wolf))
                .setContentText(context.getString(R.string.upgrade_downloading))
                .setSmallIcon(android.R.drawable.stat_sys_download);
        // The bar stays indeterminate until the first progress update arrives.
        notificationBuilder.setProgress(100, 0, true);
        notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(), 0));
        //noinspection deprecation
        notificationManager.notify(256, notificationBuilder.getNotification());
    }

    private void showDownloaded() {
        downloading.set(false);
        notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        notificationBuilder.setContentText(context.getString(R.string.upgrade_download_end));
        //noinspection deprecation
        notificationManager.notify(256, notificationBuilder.getNotification());
        // The notification is removed right after its final update, and the file is then checked
        // again before installing.
        notificationManager.cancel(256);
        // A download that fails the MD5 or signature check is deleted and reported as an error.
        if (isApkValid()) {
            installApk();
        } else {
            showError();
        }
    }

    private void showError() {
        downloading.set(false);
        notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_warning);
        notificationBuilder.setContentText(context.getString(R.string.upgrade_error));
        //noinspection deprecation
        notificationManager.notify(256, notificationBuilder.getNotification());
    }

    public static boolean isDownloading() {
        return downloading.get();
    }

    private void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK allows the installer to be started from a non-Activity context, and the read
        // grant lets the installer open the URI from FileUriHelper.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = FileUriHelper.getUri(context, apkFile);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    private boolean isApkValid() {
        boolean valid = false;
        if (apkFile != null && apkFile.exists()) {
            // Both checks must pass. MD5 runs first, so the signature is not read when the hash
            // does not match.
            if (UpgradeHelper.checkMd5(md5, apkFile) && UpgradeHelper.checkSignature(context, apkFile)) {
                valid = true;
            } else {
                //noinspection ResultOfMethodCallIgnored
                apkFile.delete();
            }
        }
        return valid;
    }
}
