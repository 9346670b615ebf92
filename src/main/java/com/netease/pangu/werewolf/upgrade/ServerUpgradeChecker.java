/*
 * Gives UpgradeChecker the server's version info and the rules for acting on it. requestUpdate
 * passes a successful, non-null answer to onUpdateFound and anything else to onNoUpdate. isLatest,
 * isForceUpdate and hasUpdate compare the installed versionCode with the answer's current and min
 * versions, and the ignored version lives in the settings storage.
 */
package com.netease.pangu.werewolf.upgrade;

import android.content.Context;
import android.view.View;

import com.netease.pangu.werewolf.activity.BaseDialogActivity;
import com.netease.pangu.werewolf.home.dialog.UpgradeDialog;
import com.netease.pangu.werewolf.service.AccountService;
import com.netease.pangu.werewolf.service.bean.UpdateInfo;
import com.netease.pangu.werewolf.storage.AppStorage;
import com.netease.pangu.werewolf.storage.impl.SettingsStorage;

import im.yixin.util.PackageUtils;

/**
 * The app's upgrade checker: asks the game server for the version info (/version/info) and
 * compares it with the installed versionCode. The server's "now" is the newest version, "min" the
 * oldest one still allowed; a version the user chose to ignore is not offered again unless the
 * installed one is below "min".
 */
public class ServerUpgradeChecker extends UpgradeChecker {
    private final Context context;

    public ServerUpgradeChecker(Context context) {
        // Holding the application context keeps a long-lived checker from holding an Activity. The
        // given context is used only when there is no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    protected void requestUpdate(final UpdateCallback callback) {
        new AccountService(context).fetchVersionInfo(new AccountService.VersionListener() {
            @Override
            public void onVersionResult(boolean success, UpdateInfo updateInfo) {
                // A failed request and a missing answer are both reported as no update.
                if (success && updateInfo != null) {
                    callback.onUpdateFound(updateInfo);
                } else {
                    callback.onNoUpdate();
                }
            }
        });
    }

    @Override
    public boolean isUpdateEnabled() {
        return true;
    }

    @Override
    public boolean isLatest(UpdateInfo update) {
        // For example, installed 40 against current 42 is not latest; 42 or higher is.
        return getLocalVersion(context) >= update.getCurrentVersion();
    }

    @Override
    public boolean hasUpdate(UpdateInfo update) {
        if (isLatest(update)) {
            return false;
        }
        // Example: installed 40, current 42, min 41, ignored 42 gives true, because 40 < 41 forces
        // the update despite the ignore. With min 38 the ignore makes it false, and a later
        // current of 43 would be offered again.
        return isForceUpdate(update) || getIgnoredVersion() != update.getCurrentVersion();
    }

    @Override
    public boolean isForceUpdate(UpdateInfo update) {
        // The minimum is itself allowed: installed equal to min is not forced.
        return getLocalVersion(context) < update.getMinVersion();
    }

    @Override
    public int getLocalVersion(Context context) {
        return PackageUtils.getVersionCode(context);
    }

    @Override
    public void saveIgnoredVersion(int version) {
        SettingsStorage settings = AppStorage.getInstance().getSettingsStorage();
        // Without a settings storage the choice to ignore is not saved.
        if (settings != null) {
            settings.setUpgradeIgnoredVersion(version);
        }
    }

    private int getIgnoredVersion() {
        SettingsStorage settings = AppStorage.getInstance().getSettingsStorage();
        // Returns -1 when there is no settings storage; hasUpdate compares that against the
        // current version.
        return settings == null ? -1 : settings.getUpgradeIgnoredVersion();
    }

    @Override
    public void showUpdateDialog(Context context, boolean isForce, boolean networkTips, String updateDesc,
                                 View.OnClickListener onOk, View.OnClickListener onCancel) {
        // The dialog needs a BaseDialogActivity's dialog manager. With any other context nothing
        // is shown and neither listener is called.
        if (!(context instanceof BaseDialogActivity)) {
            return;
        }
        UpgradeDialog dialog = new UpgradeDialog(updateDesc, isForce);
        dialog.setConfirmListener(onOk);
        // The cancel action becomes the dialog's ignore action.
        dialog.setIgnoreListener(onCancel);
        ((BaseDialogActivity) context).getDialogManager().showDialog(dialog);
    }
}
