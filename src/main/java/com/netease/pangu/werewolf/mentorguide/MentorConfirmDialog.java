/*
 * Asks the user to confirm requesting the named player as a mentor and, on confirm, hands the
 * request message for the target user to the current IM client. The constructor stores the inputs,
 * onDialogCreated fills the prompt and wires both buttons, and sendCallback turns the client's
 * result code into a toast.
 */
package com.netease.pangu.werewolf.mentorguide;

import android.app.Dialog;
import android.support.v4.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.netease.pangu.chat.kit.ChatKit;
import com.netease.pangu.chat.kit.ResultCallback;
import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.analytics.Analytics;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.sound.WWDialog;

import im.yixin.util.ToastUtils;

public class MentorConfirmDialog extends WWDialog {
    private String mentorName;
    private String targetUserId;
    private String requestMessage;
    private final Pair<String, String> eventParams;

    public MentorConfirmDialog(String targetUserId, String mentorName, String requestMessage, Pair<String, String> eventParams) {
        super("MentorGuideMentorConfirm");

        this.mentorName = mentorName;
        this.targetUserId = targetUserId;
        this.requestMessage = requestMessage;
        this.eventParams = eventParams;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_mentor_guide_mentor_confirm;
    }

    /**
     * The %s in the prompt is filled with mentorName; a null name is formatted as the text null.
     */
    @Override
    protected void onDialogCreated(final Dialog dialog) {
        ((TextView) dialog.findViewById(R.id.dialog_content)).setText(String.format("拜师成功后，可邀请师父语音连麦指导。确认申请%s成为你的师父？", mentorName));

        dialog.findViewById(R.id.btn_deny).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });

        dialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();

                // Tracked before the client check, so the event is recorded even when no IM client
                // exists and nothing is sent.
                Analytics.getInstance().trackEvent("Master", "MasterRequest", eventParams);

                ChatKit kit = Session.currentImClient();
                if (kit != null) {
                    // Passes the target id, an empty second argument and the stored message; the
                    // outcome arrives later in sendCallback.
                    kit.queryMessages(targetUserId, "", requestMessage, sendCallback);
                }
            }
        });
    }

    /**
     * An instance field built during construction, so it exists before any click. Code 200 toasts
     * the fixed sent notice; any other code toasts the client's extra text, using the context
     * inherited from WWDialog.
     */
    final ResultCallback<Void> sendCallback = new ResultCallback<Void>() {
        @Override
        public void onResult(int code, Void result, String extra, Throwable tr) {
            if (code == 200) {
                ToastUtils.showText(context, "拜师申请已发送");
            } else {
                ToastUtils.showText(context, extra);
            }
        }
    };

    @Override
    public void onSessionCode(int code) {

    }
}
