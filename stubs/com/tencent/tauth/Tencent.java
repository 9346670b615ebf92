// Stand-in for the QQ SDK's entry point (com.tencent.tauth.Tencent); the QQ SDK cannot be had. Only the
// members the app's third/platform/qq code calls. QQ counts as installed when the package manager knows
// "com.tencent.mobileqq" (on a phone without QQ it does not; a test may install it). login and
// shareToQQ start the QQ app for a result (request codes 11101 and 10103) with the reply already in
// the intent, as QQ would answer once the user agrees; Tencent.onActivityResultData on that intent
// with RESULT_OK gives the reply to the listener (RESULT_CANCELED: onCancel). A sign-in reply carries
// a fresh access token and open id and no account: the app's server decides what it signs in. The
// session is kept in the app's preferences until it expires.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Tencent {
    static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final int REQUEST_LOGIN = 11101;
    private static final int REQUEST_SHARE = 10103;
    private static final long TOKEN_LIFETIME_S = 90L * 24 * 3600;
    private static final String EXTRA_KIND = "tauthstub_kind";
    private static final String EXTRA_APP_ID = "tauthstub_app_id";
    private static final String EXTRA_TOKEN = "tauthstub_access_token";
    private static final String EXTRA_OPEN_ID = "tauthstub_openid";
    private static final String EXTRA_EXPIRES_IN = "tauthstub_expires_in";
    private static final String EXTRA_SHARE = "tauthstub_share";

    private static final Map<String, Tencent> INSTANCES = new HashMap<>();

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        Tencent t = INSTANCES.get(appId);
        if (t == null) {
            t = new Tencent(appId, context.getApplicationContext() != null ? context.getApplicationContext() : context);
            INSTANCES.put(appId, t);
        }
        return t;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("tauth_" + appId, Context.MODE_PRIVATE);
    }

    private boolean qqInstalled() {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isSessionValid() {
        SharedPreferences p = prefs();
        return p.getString("access_token", null) != null && p.getLong("expires_at", 0) > System.currentTimeMillis();
    }

    public String getAccessToken() {
        return isSessionValid() ? prefs().getString("access_token", null) : null;
    }

    /**
     * @return 0 when QQ was started, -1 when it could not be (the listener got onError)
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = qqIntent(EXTRA_KIND, "login");
        intent.putExtra(EXTRA_TOKEN, UUID.randomUUID().toString().replace("-", "").toUpperCase());
        intent.putExtra(EXTRA_OPEN_ID, UUID.randomUUID().toString().replace("-", "").toUpperCase());
        intent.putExtra(EXTRA_EXPIRES_IN, TOKEN_LIFETIME_S);
        return start(activity, intent, REQUEST_LOGIN, listener);
    }

    /**
     * @return 0 when QQ was started, -1 when it could not be (the listener got onError)
     */
    public int shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = qqIntent(EXTRA_KIND, "share");
        intent.putExtra(EXTRA_SHARE, params);
        return start(activity, intent, REQUEST_SHARE, listener);
    }

    private Intent qqIntent(String key, String kind) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(QQ_PACKAGE);
        intent.putExtra(key, kind);
        intent.putExtra(EXTRA_APP_ID, appId);
        return intent;
    }

    private int start(Activity activity, Intent intent, int requestCode, IUiListener listener) {
        if (activity == null || !qqInstalled()) {
            if (listener != null) {
                listener.onError(new UiError(-6, "QQ is not installed", null));
            }
            return -1;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(new UiError(-6, "QQ cannot be started", e.getMessage()));
            }
            return -1;
        }
        return 0;
    }

    /**
     * Hands a QQ reply (from onActivityResult) to the listener.
     *
     * @return false when the request code is not one of QQ's
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_SHARE) {
            return false;
        }
        if (listener == null) {
            return true;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
            return true;
        }
        String kind = data == null ? null : data.getStringExtra(EXTRA_KIND);
        Tencent owner;
        synchronized (Tencent.class) {
            owner = data == null ? null : INSTANCES.get(data.getStringExtra(EXTRA_APP_ID));
        }
        if (resultCode != Activity.RESULT_OK || kind == null || owner == null) {
            listener.onError(new UiError(-1, "no reply from QQ", null));
            return true;
        }
        JSONObject reply = new JSONObject();
        try {
            reply.put("ret", 0);
            if ("login".equals(kind)) {
                String token = data.getStringExtra(EXTRA_TOKEN);
                String openId = data.getStringExtra(EXTRA_OPEN_ID);
                long expiresIn = data.getLongExtra(EXTRA_EXPIRES_IN, 0);
                reply.put("openid", openId);
                reply.put("access_token", token);
                reply.put("expires_in", expiresIn);
                owner.prefs().edit()
                        .putString("access_token", token)
                        .putString("openid", openId)
                        .putLong("expires_at", System.currentTimeMillis() + expiresIn * 1000)
                        .apply();
            }
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad reply", e.getMessage()));
            return true;
        }
        listener.onComplete(reply);
        return true;
    }

    /**
     * Nothing is held between calls (replies travel in the result intent), so there is nothing to
     * free.
     */
    public void releaseResource() {
    }
}
