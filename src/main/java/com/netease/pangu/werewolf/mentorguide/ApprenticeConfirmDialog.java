/*
 * Asks the user to confirm taking the named player as an apprentice and, on confirm, hands the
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

public class ApprenticeConfirmDialog extends WWDialog {
    private String apprenticeName;
    private String targetUserId;
    private String requestMessage;
    private Pair<String, String> eventParams;

    public ApprenticeConfirmDialog(String targetUserId, String apprenticeName, String requestMessage, Pair<String, String> eventParams) {
        super("MentorGuideApprenticeConfirm");

        this.apprenticeName = apprenticeName;
        this.targetUserId = targetUserId;
        this.requestMessage = requestMessage;
        this.eventParams = eventParams;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_mentor_guide_apprentice_confirm;
    }

    /**
     * The %s in the prompt is filled with apprenticeName; a null name is formatted as the text
     * null.
     */
    @Override
    protected void onDialogCreated(final Dialog dialog) {
        ((TextView) dialog.findViewById(R.id.dialog_content)).setText(String.format("收徒成功后，可语音连麦指导徒弟共战。确认申请将%s收为徒弟？", apprenticeName));

        dialog.findViewById(R.id.btn_deny).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });

        dialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal comes first, so the dialog closes even when no IM client exists; then
                // nothing is tracked, sent or toasted.
                dismissDialog();

                ChatKit kit = Session.currentImClient();
                if (kit != null) {
                    Analytics.getInstance().trackEvent("Master", "PupilRequest", eventParams);
                    // Passes the target id, an empty second argument and the stored message; the
                    // outcome arrives later in sendCallback.
                    kit.queryRemoteMessages(targetUserId, "", requestMessage, sendCallback);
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
                ToastUtils.showText(context, "收徒申请已发送");
            } else {
                ToastUtils.showText(context, extra);
            }
        }
    };

    @Override
    public void onSessionCode(int code) {

    }
}
