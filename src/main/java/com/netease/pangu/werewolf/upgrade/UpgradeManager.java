/*
 * Runs the update flow as a singleton. init must be called once with a checker before getInstance,
 * and start then checks for an update once the checker's interval has passed. The checker's
 * callback leads to handleUpdate, which decides whether to offer the update. The dialog's buttons
 * either download the package through UpgradeNotifier or record the version as ignored. The
 * context and showDialog fields are set by start and check and read by every later step, so a
 * later start replaces the context that pending callbacks use.
 */
package com.netease.pangu.werewolf.upgrade;

import com.netease.pangu.werewolf.service.bean.UpdateInfo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.ui.diag.DialogMaker;
import com.netease.pangu.ww.storage.StoragePaths;

import im.yixin.util.ToastUtils;

import java.io.File;

public class UpgradeManager {

    /**
     * Null until init; getInstance throws until then.
     */
    private static UpgradeManager instance = null;

    private Context context;
    /**
     * True for a check that reports every outcome to the user; false keeps the check quiet unless
     * an update is offered.
     */
    private boolean showDialog;
    // 存放安装包的路径
    private String apkPath;

    private final UpgradeChecker checker;

    public static UpgradeManager getInstance() {
        // 尚未初始化时，抛出异常，提醒初始化
        if (instance == null) {
            throw new RuntimeException("Upgrade: pls call init.");
        }
        return instance;
    }

    public static void init(UpgradeChecker checker) {
        // Later init calls are ignored, so the first checker stays in use.
        if (instance == null) {
            instance = new UpgradeManager(checker);
        }
    }

    private UpgradeManager(UpgradeChecker checker) {
        this.checker = checker;
    }

    protected void start(Context context) {
        // Must be an Activity, because showUpdateDialog casts it.
        this.context = context;
        if (checker.shouldCheck()) {
            check(false);
        }
    }

    private void check(boolean showDialog) {
        // Stored before the enabled test, so the callback and the dialog later read the mode of
        // this call.
        this.showDialog = showDialog;
        if (!checker.isUpdateEnabled()) {
            return;
        }
        if (showDialog) {
            DialogMaker.showMessage(context, context.getString(R.string.upgrade_check));
        }
        // Answered through listener, which dismisses the checking dialog and then calls
        // handleUpdate.
        checker.requestCheck(listener);
    }

    private void handleUpdate(UpdateInfo update) {
        if (checker.isLatest(update)) {
            if (showDialog) {
                ToastUtils.showResource(context, R.string.upgrade_check_info_already_latest);
            }
            return;
        }

        boolean hasUpdate = checker.hasUpdate(update);

        if (hasUpdate) {
            // 发现新版本
            hasUpdate = !TextUtils.isEmpty(update.getUrl());
        }

        if (!hasUpdate) {
            if (showDialog) {
                ToastUtils.showResource(context, R.string.upgrade_no_update);
            }
            return;
        }

        boolean isForce = checker.isForceUpdate(update);
        final int versionCode = update.getCurrentVersion();
        // 强制升级时无论如何都弹提示框
        if (isForce || checker.getLocalVersion(context) != versionCode || showDialog) {
            final String url = update.getUrl();
            final String md5 = update.getMd5();
            // Null descriptions give an empty text; otherwise the lines are joined with newlines.
            final String updateVersionDesc = update.getDescriptions() == null ? "" : TextUtils.join("\n", update.getDescriptions());
            showUpdateDialog(isForce, updateVersionDesc, versionCode, url, md5);
        }
    }

    public void showUpdateDialog(boolean isForce, String updateDesc, final int version, final String url, final String md5) {
        // No dialog is shown for an Activity that is finishing.
        if (((Activity) context).isFinishing()) {
            return;
        }
        // showDialog is passed as the networkTips flag. OK starts the download, and cancel stores
        // the version as ignored.
        checker.showUpdateDialog(context, isForce, showDialog, updateDesc, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadApk(url, version, md5);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ignoreVersion(version);
            }
        });
    }

    public void downloadApk(final String url, final int version, String md5) {

        // Only one download runs at a time, tracked by UpgradeNotifier's static flag.
        if (UpgradeNotifier.isDownloading()) {
            ToastUtils.showResource(context, R.string.upgrade_downloading);
            return;
        }

        // The file is named after the version, so version 57 becomes 57.apk in the package
        // directory. An earlier download of the same version is reused if it still validates.
        final String TMP_FILE_NAME = Integer.toString(version) + ".apk";
        final File targetFile = new File(StoragePaths.ApkDir.getApkDir(), TMP_FILE_NAME);
        apkPath = targetFile.getAbsolutePath();
        if (TextUtils.isEmpty(apkPath)) {
            ToastUtils.showResource(context, R.string.upgrade_storage_not_enough);
            return;
        }

        new UpgradeNotifier(context, url, targetFile, md5).start();
        ToastUtils.showResource(context, R.string.upgrade_download_start);
    }

    private void ignoreVersion(int version) {
        checker.saveIgnoredVersion(version);
    }

    /**
     * Both callbacks dismiss the checking dialog; the network-failure toast after onNoUpdate
     * appears only in manual mode.
     */
    private final UpgradeChecker.UpdateCallback listener = new UpgradeChecker.UpdateCallback() {
        @Override
        public void onUpdateFound(final UpdateInfo update) {
            DialogMaker.dismiss();
            handleUpdate(update);
        }

        @Override
        public void onNoUpdate() {
            DialogMaker.dismiss();
            if (showDialog) {
                ToastUtils.showText(context, context.getString(R.string.network_failed_unavailable));
            }
        }
    };

    protected void resetCheckTime() {
        checker.resetCheckTime();
    }
}
