/*
 * Holds the Xiaomi app id and key together with an enabled flag.
 */
package com.netease.nimlib.mixpush.mi;

import android.text.TextUtils;

public final class MiRegistration {

    public boolean enabled;

    public String appId;

    public String appKey;

    public MiRegistration(boolean enabled, String appId, String appKey) {
        this.enabled = enabled;
        this.appId = appId;
        this.appKey = appKey;
    }

    public final boolean isValid() {
        // Valid only when both id and key are non-empty; the enabled flag is not consulted.
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
    }

    @Override
    public final String toString() {
        return "MiRegistration{" +
                "enable=" + enabled +
                ", appId='" + appId + '\'' +
                ", appKey='" + appKey + '\'' +
                '}';
    }
}
