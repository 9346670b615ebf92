// Stand-in for the Xiaomi push SDK's receiver base (com.xiaomi.mipush.sdk.PushMessageReceiver); the
// Xiaomi push SDK cannot be had. The app declares a subclass as a manifest receiver for
// ACTION_RECEIVE; onReceive unpacks what MiPushClient sends and calls the matching method.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_KIND = "mipushstub_kind";
    static final String EXTRA_PAYLOAD = "mipushstub_payload";
    static final String KIND_REGISTER = "register_result";
    static final String KIND_COMMAND = "command_result";
    static final String KIND_PASS_THROUGH = "pass_through";
    static final String KIND_ARRIVED = "notification_arrived";
    static final String KIND_CLICKED = "notification_clicked";

    @Override
    public void onReceive(Context context, Intent intent) {
        String kind = intent.getStringExtra(EXTRA_KIND);
        Object payload = intent.getSerializableExtra(EXTRA_PAYLOAD);
        if (kind == null || payload == null) {
            return;
        }
        if (payload instanceof MiPushCommandMessage) {
            MiPushCommandMessage msg = (MiPushCommandMessage) payload;
            if (KIND_REGISTER.equals(kind)) {
                onReceiveRegisterResult(context, msg);
            }
            onCommandResult(context, msg);
        } else if (payload instanceof MiPushMessage) {
            MiPushMessage msg = (MiPushMessage) payload;
            if (KIND_PASS_THROUGH.equals(kind)) {
                onReceivePassThroughMessage(context, msg);
            } else if (KIND_ARRIVED.equals(kind)) {
                onNotificationMessageArrived(context, msg);
            } else if (KIND_CLICKED.equals(kind)) {
                onNotificationMessageClicked(context, msg);
            }
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
