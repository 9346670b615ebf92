/*
 * Base for platforms with no app id that always report unavailable. AuthManager would show the
 * install prompt for these instead of authorizing.
 */
package com.netease.pangu.werewolf.third.platform;

import android.content.Context;

public abstract class SimplePlatformApi<API> extends PlatformApi<API> {
    public SimplePlatformApi(Context context) {
        super(context);
    }

    @Override
    public String getAppId() {
        return null;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }
}
