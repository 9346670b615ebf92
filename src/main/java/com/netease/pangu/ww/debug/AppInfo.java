/*
 * Static build and package facts; the release flags and version name are fixed constants, while
 * channel and version code are read through the context saved by init, so init must run before
 * getChannel or getVersionCode.
 */
package com.netease.pangu.ww.debug;

import android.content.Context;

import im.yixin.util.PackageUtils;
import im.yixin.util.SignatureUtils;

public class AppInfo {
    private static Context appContext;
    private static String channel;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static boolean isRelease() {
        return true;
    }

    public static String getVersionName() {
        return "20171212_1142_GIT19d0200";
    }

    public static String getBuildType() {
        return "release";
    }

    public static String getChannel() {
        // The first lookup is cached, including the "def" fallback used when the signature gives
        // no channel, so later calls return it without reading again.
        if (channel != null) {
            return channel;
        }

        channel = SignatureUtils.getChannel(appContext) ;

        if (channel == null) {
            channel = "def";
        }

        return channel;
    }

    public static int getVersionCode() {
        return PackageUtils.getVersionCode(appContext);
    }
}
