package com.netease.pangu.ww.ui.base;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

/**
 * Fires onTrigger() when the system reports that the app's whole UI went out of sight
 * (onTrimMemory at TRIM_MEMORY_UI_HIDDEN or a deeper level).
 */
abstract class AppLifecycleWatcher implements ComponentCallbacks2 {

    protected abstract void onTrigger();

    final void watch(Application application) {
        application.registerComponentCallbacks(this);
    }

    @Override
    public void onTrimMemory(int level) {
        if (level >= TRIM_MEMORY_UI_HIDDEN) {
            onTrigger();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }
}
