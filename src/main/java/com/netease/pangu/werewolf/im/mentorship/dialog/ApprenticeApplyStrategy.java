/*
 * Sends a request to take the target user as an apprentice through the werewolf service. submit
 * swaps blank input for a default message, logs an analytics event and sends a
 * StudentApplyRequest. The response then either opens a QuestionDialog through the passed
 * DialogManager or, on success, hands a fixed confirmation text to the callback.
 */
package com.netease.pangu.werewolf.im.mentorship.dialog;

import android.text.TextUtils;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.Callback2;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.analytics.Analytics;
import com.netease.pangu.werewolf.analytics.TrackConstants.TrackAttributes;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;
import com.netease.pangu.werewolf.service.base.call.CallError;
import com.netease.pangu.werewolf.service.method.mentor.request.StudentApplyRequest;
import com.netease.pangu.werewolf.service.method.stlifecycle.StudentApply;
import com.netease.pangu.werewolf.sound.DialogManager;

public class ApprenticeApplyStrategy implements ApplyStrategy {

    @Override
    public int getIconRes() {
        return R.drawable.pic_apprentice_head;
    }

    @Override
    public String getHintText() {
        return "你好厉害，我可以收你为徒吗？";
    }

    @Override
    public String getButtonText() {
        return "收徒";
    }

    @Override
    public void submit(final DialogManager dialogManager, long userId, String msg, final Callback2<String> callback) {
        // With no current service nothing is sent and the callback never runs, so the calling
        // dialog stays open.
        final BaseWerewolfService service = WWServiceManager.getCurrentService();
        if (service != null) {
            // The check uses the trimmed text, so null, "" or only spaces all get the default
            // message. Any other message is sent as typed, untrimmed.
            if (msg == null || TextUtils.isEmpty(msg.trim())) {
                msg = "请求收你为徒";
            }
            Analytics.getInstance().trackEvent("Master", "PupilRequest", TrackAttributes.referAttr11);
            service.send(new StudentApplyRequest(userId, msg, "", new AsyncCallback() {
                @Override
                public void onResponse(RpcResponse response) {
                    // A response of any other type is ignored.
                    if (response instanceof StudentApply) {
                        // Response code 30 opens a QuestionDialog with the payload as its URL
                        // instead of confirming; any other failure confirms nothing. The apply
                        // dialog then stays open.
                        if (response.getCode().getCode() == 30) {
                            dialogManager.showDialog(new QuestionDialog(((StudentApply) response).getPayload()));
                        } else if (response.isSuccess()) {
                            callback.onResult("收徒帖发送成功");
                        }
                    }
                }

                @Override
                public void onError(CallError error) {

                }
            }));
        }
    }
}
