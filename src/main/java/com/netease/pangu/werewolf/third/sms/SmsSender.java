/*
 * Opens the device's SMS composer prefilled with an address and body instead of sending directly,
 * and shows a toast if the activity cannot be started.
 */
package com.netease.pangu.werewolf.third.sms;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import im.yixin.app.AppContext;
import im.yixin.util.ToastUtils;

public class SmsSender {

    public void sendSms(String smsBody, String address) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);

        intent.putExtra("address", address);
        intent.putExtra("sms_body", smsBody);
        intent.setData(Uri.parse("smsto:" + address));
        try {
            final Context context = AppContext.getContext();
            // The application context is not an activity, so starting an activity from it requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable throwable) {
            ToastUtils.showText(AppContext.getContext(), "启动短信失败");
        }
    }
}
