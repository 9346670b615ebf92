/*
 * Asks the user to confirm ending a mentorship with one target and then performs it. The
 * constructor stores the target's id, name and hint. onDialogCreated shows the hint and a question
 * built from the name, wires cancel to dismiss, and wires confirm to breakRelationship.
 * breakRelationship calls MentorManager.breakMentorship and reacts to the ResultCode it returns.
 */
package com.netease.pangu.werewolf.im.mentorship.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.Callback2;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.werewolf.session.MentorManager;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.service.base.ResultCode;

import im.yixin.util.ToastUtils;

import java.util.Locale;

public class BreakRelationshipDialog extends WWDialog {

    /**
     * The id is passed to breakMentorship. The name appears both in the question and in the
     * success toast.
     */
    private long targetUserId;
    private String targetName;
    private String hintText;

    public BreakRelationshipDialog(long targetUserId, String targetName, String hintText) {
        super("BreakRelationshipDialog");

        this.targetUserId = targetUserId;
        this.targetName = targetName;
        this.hintText = hintText;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_break_relationship;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        final TextView tvContent = (TextView) dialog.findViewById(R.id.tv_content);
        TextView tvHint = (TextView) dialog.findViewById(R.id.tv_hint);
        tvHint.setText(hintText);
        // The %s takes targetName. A null name is printed as the text "null".
        tvContent.setText(String.format(Locale.CHINA, "是否确认要和%s解除师徒关系?", targetName));
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        dialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                breakRelationship();
            }
        });
    }

    private void breakRelationship() {
        // If there is no current MentorManager, confirm does nothing and the dialog stays open.
        final MentorManager mentorManager = Session.currentMentorManager();
        if (mentorManager != null) {
            mentorManager.breakMentorship(targetUserId, new Callback2<ResultCode>() {
                @Override
                public void onResult(ResultCode result) {
                    // On success the dialog closes before the toast. On failure it stays open and
                    // shows the server's message, so the user can confirm again.
                    if (result.isSuccess()) {
                        dismissDialog();
                        ToastUtils.showText("你已解除和" + targetName + "的师徒关系");
                    } else {
                        ToastUtils.showText(result.getMessage());
                    }
                }
            });
        }
    }

    @Override
    public void onSessionCode(int errorCode) {

    }
}
