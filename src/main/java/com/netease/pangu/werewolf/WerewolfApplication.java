package com.netease.pangu.werewolf;

import android.app.Application;
import android.content.Intent;

import com.netease.pangu.werewolf.analytics.Analytics;
import com.netease.pangu.werewolf.feedback.CrashUploadService;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.storage.AppStorage;
import com.netease.pangu.werewolf.upgrade.ServerUpgradeChecker;
import com.netease.pangu.werewolf.upgrade.UpgradeManager;
import com.netease.pangu.ww.crash.CrashReporter;
import com.netease.pangu.ww.debug.AppInfo;
import com.netease.pangu.ww.debug.DeviceId;
import com.netease.pangu.ww.storage.StoragePaths;
import com.netease.pangu.ww.ui.base.ActivityTracker;

import im.yixin.app.AppContext;

/**
 * The app's Application: creates the app's own singletons in the order their code needs.
 */
public class WerewolfApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.setContext(this);
        AppInfo.init(this);
        DeviceId.init(this);
        // StoragePaths sets up the storage root, which the crash reporter's log folders stand on.
        StoragePaths.registerMediaReceiver(this);
        CrashReporter.init(this, false, "werewolf");
        ActivityTracker.getInstance().init(this);
        // AppStorage must exist before the session reads it.
        AppStorage.init(this, true);
        Analytics.getInstance().enableTrack(this);
        Analytics.getInstance().setup();
        // the entrance and home screens check for upgrades as they open
        UpgradeManager.init(new ServerUpgradeChecker(this));
        // a saved login routes the launcher to home
        SessionManager.getInstance().init(this);
        // crash logs left by an earlier run are sent
        startService(new Intent(this, CrashUploadService.class));
    }
}
