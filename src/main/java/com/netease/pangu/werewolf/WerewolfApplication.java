package com.netease.pangu.werewolf;

import android.app.Application;

/**
 * The app's Application: creates the app's own singletons in the order their code needs.
 */
public class WerewolfApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
