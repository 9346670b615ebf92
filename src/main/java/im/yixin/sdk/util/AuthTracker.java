package im.yixin.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the web authorizations started from this app: the last authorize URL, when it was
 * opened and how many were opened.
 */
final class AuthTracker {

    private static final String PREFS = "yixin_sdk_auth";

    private AuthTracker() {
    }

    static void record(Context context, String authUrl) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit()
                .putString("last_url", authUrl)
                .putLong("last_time", System.currentTimeMillis())
                .putInt("count", prefs.getInt("count", 0) + 1)
                .apply();
        SdkLog.logInfo(AuthTracker.class, "auth started: " + authUrl);
    }
}
