/*
 * Finds the app's own broadcast receivers for the Xiaomi receive-message action whose classes
 * extend MiPushMessageReceiver. It creates one instance of each on the first call and caches the
 * list in a static field for later calls.
 */
package com.netease.nimlib.mixpush.mi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.netease.nimlib.sdk.mixpush.MiPushMessageReceiver;

import java.util.ArrayList;
import java.util.List;

public final class MiReceiverLoader {

    /**
     * Null until the first call; after that it is reused, even when it is empty.
     */
    private static List<MiPushMessageReceiver> receivers;

    public static List<MiPushMessageReceiver> getReceivers(Context context) {
        if (receivers == null) {
            receivers = new ArrayList<>();

            // 小米推送多接收回调处理
            Intent intent = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE");
            // The package is set on the intent and checked again below, so receivers from other
            // apps are left out.
            intent.setPackage(context.getPackageName());
            final PackageManager pm = context.getPackageManager();
            try {
                List<ResolveInfo> info = pm.queryBroadcastReceivers(intent, PackageManager.GET_RESOLVED_FILTER);
                if (info != null) {
                    for (ResolveInfo ri : info) {
                        if (ri.activityInfo != null && ri.activityInfo.packageName.equals(context.getPackageName()) && MiPushMessageReceiver.class.isAssignableFrom(Class.forName(ri.activityInfo.name))) {
                            // Each class needs a public no-argument constructor for newInstance to
                            // succeed.
                            MiPushMessageReceiver receiver = (MiPushMessageReceiver) Class.forName(ri.activityInfo.name).newInstance();
                            receivers.add(receiver);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return receivers;
    }
}
