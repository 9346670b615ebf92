/*
 * Shows an invitation from another player to coach a game and lets the user accept or refuse. It
 * registers as a listener on the current service's room manager when constructed and unregisters
 * when dismissed. While registered, a RequestStartA event closes the dialog. Accepting calls
 * GameNavigator.enterGame with the inviter's id and closes the dialog only on a successful result.
 */
package com.netease.pangu.werewolf.home.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.netease.pangu.werewolf.Callback2;
import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.analytics.Analytics;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.GameNavigator;
import com.netease.pangu.werewolf.service.base.ResultCode;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.Listener;
import com.netease.pangu.werewolf.service.request.RequestStartA;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.werewolf.widget.GameButton;

import im.yixin.util.ToastUtils;

public class ReceiveInvitationDialog extends WWDialog implements Listener {
    private long inviterId;
    private String nickname;
    private BaseWerewolfService gameService;

    public ReceiveInvitationDialog(String nickname, long inviterId) {
        // The dialog name includes the inviter id, so invitations from different players get
        // distinct names.
        super("ReceiveInvitationDialog_" + inviterId);
        this.nickname = nickname;
        this.inviterId = inviterId;
        gameService = WWServiceManager.getCurrentService();
        // With no current service there is no listener to register, and onDialogDismissed skips
        // removing one for the same reason.
        if (gameService != null) {
            gameService.getRoomManager().addListener(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_receive_invitation;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        TextView nicknameView = (TextView) dialog.findViewById(R.id.tv_nickname);
        GameButton denyButton = (GameButton) dialog.findViewById(R.id.btn_deny);
        GameButton confirmButton = (GameButton) dialog.findViewById(R.id.btn_confirm);
        TextView invitation = (TextView) dialog.findViewById(R.id.tv_content);
        invitation.setText("邀请你指导游戏");
        nicknameView.setText(nickname);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the inviter id as the target for entering the game.
                GameNavigator.enterGame(view.getContext(), inviterId, new Callback2<ResultCode>() {
                    @Override
                    public void onResult(ResultCode result) {
                        // The accept event is logged on every result, successful or not. On
                        // failure the result message is toasted and the dialog stays open so the
                        // user can try again.
                        Analytics.getInstance().trackEvent("Master", "ClickAcceptConduct");
                        if (result.isSuccess()) {
                            dismissDialog();
                        } else {
                            ToastUtils.showText(result.getMessage());
                        }
                    }
                });
            }
        });
        denyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().trackEvent("Master", "ClickRefuseConduct");
                dismissDialog();
            }
        });
    }

    @Override
    public void onSessionCode(int code) {

    }

    @Override
    protected void onDialogDismissed(WWDialog dialog) {
        super.onDialogDismissed(dialog);
        if (gameService != null) {
            // Unregisters the listener added in the constructor, so a dismissed dialog stops
            // receiving room events.
            gameService.getRoomManager().removeListener(this);
        }
    }
    @Override
    public void onEvent(Event2 event) {
        // Closes the dialog when a RequestStartA event arrives; all other event types are ignored.
        if(event instanceof RequestStartA){
            dismissDialog();
        }
    }
}
