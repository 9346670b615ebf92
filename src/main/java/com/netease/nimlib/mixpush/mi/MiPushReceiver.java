/*
 * Xiaomi push receiver that fans each callback out to every MiPushMessageReceiver found by
 * MiReceiverLoader. Clicks on notifications whose extras MixPushExtras marks as NIM pushes go to
 * MiPushManager instead and skip the fan-out. Register results feed MiPushManager's token flow
 * before the receivers see them.
 */
package com.netease.nimlib.mixpush.mi;

import android.content.Context;

import com.netease.nimlib.mixpush.platform.MixPushExtras;
import com.netease.nimlib.sdk.mixpush.MiPushMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

/**
 * 小米推送回调，透传【PassThrough】的消息会回调到这里。
 */
public final class MiPushReceiver extends PushMessageReceiver {

    public final void onCommandResult(Context context, MiPushCommandMessage msg) {
        for (MiPushMessageReceiver receiver : MiReceiverLoader.getReceivers(context)) {
            receiver.onCommandResult(context, msg);
        }
    }

    public final void onNotificationMessageArrived(Context context, MiPushMessage msg) {
        for (MiPushMessageReceiver receiver : MiReceiverLoader.getReceivers(context)) {
            receiver.onNotificationMessageArrived(context, msg);
        }
    }

    public final void onNotificationMessageClicked(Context context, MiPushMessage msg) {
        Map extras = msg.getExtra();
        if (MixPushExtras.isNimPush(extras)) {
            MiPushManager.getInstance();
            MiPushManager.forwardNotificationClick(context, msg);
            return;
        }
        for (MiPushMessageReceiver receiver : MiReceiverLoader.getReceivers(context)) {
            receiver.onNotificationMessageClicked(context, msg);
        }
    }

    public final void onReceivePassThroughMessage(Context context, MiPushMessage msg) {
        for (MiPushMessageReceiver receiver : MiReceiverLoader.getReceivers(context)) {
            receiver.onReceivePassThroughMessage(context, msg);
        }
    }

    public final void onReceiveRegisterResult(Context context, MiPushCommandMessage msg) {
        String token = null;
        String cmd = msg.getCommand();

        // The registration id is read as the first command argument; with no arguments the token
        // stays null.
        List arguments = msg.getCommandArguments();
        if (arguments != null && arguments.size() > 0) {
            token = (String) arguments.get(0);
        }
        long resultCode = msg.getResultCode();

        // Results of any other command are dropped here and reach none of the extra receivers.
        if ("register".equals(cmd)) {
            if (MiPushManager.getInstance().isRegistering()) {
                // A non-zero result code marks failure, so null is handed on instead of the
                // argument. A register result that arrives while no registration is pending still
                // reaches the receivers but not the manager.
                MiPushManager.getInstance().handleToken(resultCode != 0L ? null : token);
            }
            for (MiPushMessageReceiver receiver : MiReceiverLoader.getReceivers(context)) {
                receiver.onReceiveRegisterResult(context, msg);
            }
        }
    }
}
