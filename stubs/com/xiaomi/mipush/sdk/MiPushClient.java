// Stand-in for the Xiaomi push SDK's client (com.xiaomi.mipush.sdk.MiPushClient); the Xiaomi push SDK
// cannot be had. Only the members the in-tree com.netease.nimlib.mixpush.mi code calls. Registration
// is answered on the device, with no Xiaomi server: the app gets a registration id made here (kept in
// its preferences per app id) and the "register" result goes to the app's PushMessageReceiver as a
// broadcast, the way the push service delivers it. No messages arrive, since no server sends any.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Collections;
import java.util.UUID;

public final class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    private static final String PREFS = "mipush_stub";
    private static final long ERROR_INVALID_PARAMS = 70000001L;

    private MiPushClient() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void registerPush(Context context, String appId, String appKey) {
        MiPushCommandMessage result;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            result = new MiPushCommandMessage(COMMAND_REGISTER, Collections.<String>emptyList(), ERROR_INVALID_PARAMS);
        } else {
            SharedPreferences p = prefs(context);
            String regId = appId.equals(p.getString("app_id", null)) ? p.getString("reg_id", null) : null;
            if (regId == null) {
                regId = UUID.randomUUID().toString().replace("-", "");
                p.edit().putString("app_id", appId).putString("reg_id", regId).apply();
            }
            result = new MiPushCommandMessage(COMMAND_REGISTER, Collections.singletonList(regId), 0L);
        }
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_KIND, PushMessageReceiver.KIND_REGISTER);
        intent.putExtra(PushMessageReceiver.EXTRA_PAYLOAD, result);
        context.sendBroadcast(intent);
    }

    /**
     * @return the id of the last successful registration, or null
     */
    public static String getRegId(Context context) {
        return prefs(context).getString("reg_id", null);
    }
}
