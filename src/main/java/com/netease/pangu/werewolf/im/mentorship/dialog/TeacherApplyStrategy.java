/*
 * Sends a request to take the target user as a master through the IM client instead of the
 * werewolf service. submit swaps blank input for a default message, logs an analytics event, and
 * passes the user id as a string together with the message to queryMessages. Only ack code 200
 * hands the success text to the callback.
 */
package com.netease.pangu.werewolf.im.mentorship.dialog;

import android.text.TextUtils;

import com.netease.pangu.chat.kit.ChatKit;
import com.netease.pangu.chat.kit.ResultCallback;
import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.Callback2;
import com.netease.pangu.werewolf.analytics.Analytics;
import com.netease.pangu.werewolf.analytics.TrackConstants.TrackAttributes;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.sound.DialogManager;

public class TeacherApplyStrategy implements ApplyStrategy {

    @Override
    public int getIconRes() {
        return R.drawable.pic_mentor_head;
    }

    @Override
    public String getHintText() {
        return "你好厉害，我可以拜你为师吗?";
    }

    @Override
    public String getButtonText() {
        return "拜师";
    }

    @Override
    public void submit(final DialogManager dialogManager, final long userId, String msg, final Callback2<String> callback) {
        final ChatKit client = Session.currentImClient();
        // With no IM client nothing is sent and the callback never runs.
        if (client != null) {
            if (msg == null || TextUtils.isEmpty(msg.trim())) {
                msg = "请求拜你为师";
            }
            Analytics.getInstance().trackEvent("Master", "MasterRequest", TrackAttributes.referAttr7);
            client.queryMessages(String.valueOf(userId), "", msg, new ResultCallback<Void>() {
                @Override
                public void onResult(int ackCode, Void result, String extension, Throwable exception) {
                    // Any other ack code, including a call that carries an exception, leaves the
                    // callback uncalled, so the apply dialog stays open.
                    if (ackCode == 200) {
                        callback.onResult("拜师帖发送成功");
                    }
                }
            });
        }
    }
}
