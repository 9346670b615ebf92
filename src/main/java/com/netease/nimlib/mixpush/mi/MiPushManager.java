/*
 * Drives Xiaomi push registration for the mixed-push layer and turns Xiaomi notification clicks
 * into a payload for MixPushCore. registerWithCallback answers at once from the cached
 * registration id, or else calls register, which sets the registering flag and starts the register
 * monitor. handleToken runs when a result arrives, clears both and delivers the token to the
 * pending callback or, when none is set, as a MixPushCore token event.
 */
package com.netease.nimlib.mixpush.mi;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.mixpush.MixPushCore;
import com.netease.nimlib.mixpush.MixPushTypes;
import com.netease.nimlib.mixpush.model.MixPushEvent;
import com.netease.nimlib.mixpush.platform.MixPushPlatform;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * MiPush management class
 */
public final class MiPushManager implements MixPushPlatform {

    /**
     * The nested holder creates the single instance only when getInstance first touches it.
     */
    public static final class InstanceHolder {
        public static final MiPushManager INSTANCE = new MiPushManager();
    }

    /**
     * Awaits the next token; cleared after one delivery, so each callback hears at most one token.
     */
    private MixPushPlatform.Callback pendingCallback = null;

    /**
     * True from register until handleToken; MiPushReceiver passes register results on only while
     * this is set.
     */
    private boolean registering = false;

    public static MiPushManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public final void register(Context context, String appId, String appKey) {
        NimLog.push("register mi push");
        registering = true;
        MiPushRegisterMonitor.Holder.INSTANCE.start();
        MiPushClient.registerPush(context, appId, appKey);
    }

    public final void registerWithCallback(Context context, String appId, String appKey, MixPushPlatform.Callback callback) {
        pendingCallback = callback;
        String cachedToken = MiPushClient.getRegId(context);
        // A non-empty cached id skips a new registration; otherwise the callback waits in
        // pendingCallback for handleToken.
        if (TextUtils.isEmpty(cachedToken)) {
            register(context, appId, appKey);
        } else if (pendingCallback != null) {
            pendingCallback.onToken(MixPushTypes.mi(), cachedToken);
            pendingCallback = null;
        }
    }

    public final void handleToken(String token) {
        NimLog.push("mi push on token:" + token);
        registering = false;

        MiPushRegisterMonitor.Holder.INSTANCE.stop();
        if (pendingCallback != null) {
            // The token is null when registration failed and is passed on as is.
            pendingCallback.onToken(MixPushTypes.mi(), token);
            pendingCallback = null;
        } else {
            MixPushCore.onTokenEvent(new MixPushEvent(5, MixPushTypes.mi(), token));
        }
    }

    final boolean isRegistering() {
        return registering;
    }

    /**
     * 搜集小米推送厂商的通知栏消息点击事件中携带的附加信息extras，并转发处理。
     *
     * @param object com.xiaomi.mipush.sdk.MiPushMessage
     */
    public static void forwardNotificationClick(Context context, Object object) {
        NimLog.push("mi push on notification click");
        MiPushMessage msg = (MiPushMessage) object;
        Map<String, String> extras = msg.getExtra();
        NimLog.push("mi push extra:" + extras);
        // Reserved keys are dropped while other entries, including a null key, are kept; for
        // example {nim=x, a=1} yields {a=1}, and null extras give an empty map.
        Map<String, String> pushPayload = new HashMap<>();
        if (extras != null) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                String key = entry.getKey();
                if (key == null || !ReservedKeys.isReserved(key)) {
                    pushPayload.put(key, entry.getValue());
                }
            }
        }
        MixPushCore.onNotificationClick(context, pushPayload);
    }
}
