package com.netease.pangu.werewolf;

import android.app.Application;

import com.netease.pangu.werewolf.analytics.Analytics;
import com.netease.pangu.werewolf.storage.AppStorage;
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
    }
}
