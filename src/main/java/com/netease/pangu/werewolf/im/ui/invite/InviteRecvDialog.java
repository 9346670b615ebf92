/*
 * Confirmation dialog for a received game invite. The inviter's nickname is the title, the game
 * mode name fills the message, and confirming calls onAccept, an empty hook here that a subclass
 * can override.
 */
package com.netease.pangu.werewolf.im.ui.invite;

import android.app.Dialog;
import android.view.View;

import com.netease.pangu.werewolf.dialog.ConfirmDialog2;
import com.netease.pangu.werewolf.im.list.contact.ContactItem;
import com.netease.pangu.werewolf.service.bean.UserInfo;

public class InviteRecvDialog extends ConfirmDialog2 implements View.OnClickListener {
    private final UserInfo inviter;
    private final ContactItem invitation;

    public InviteRecvDialog(UserInfo inviter, ContactItem invitation) {
        // The tag carries the inviter's account, so dialogs for different inviters get different
        // tags.
        super("IMInviteRecv2Dialog_" + inviter.getAccount());
        this.inviter = inviter;
        this.invitation = invitation;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        setTitle(inviter.getNick());
        setContent(String.format("邀请你一起玩%s，快来加入吧", invitation.getGameMode().getName()));
        setCancelText("拒绝");
        setConfirmText("立即加入");
        alignContentText();
        setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAccept(v);
            }
        });
    }

    protected void onAccept(View view) {
    }

}
