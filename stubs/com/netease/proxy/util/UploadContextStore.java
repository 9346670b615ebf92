// Stand-in for the NOS upload SDK's upload-context store (obfuscated com.netease.a.a.a.i.f in the app's
// calls): keeps, per file, the context that lets an interrupted upload resume, in SharedPreferences.
package com.netease.proxy.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class UploadContextStore {

    private static final String PREFS = "nos_upload_context";

    private UploadContextStore() {
    }

    /** The context stored for key, or null. */
    public static String get(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    /** Stores value for key; an empty value marks the upload of key as done. */
    public static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
