/*
 * Tells a player why they are banned. showForbidden builds the dialog from a PunishInfo, and
 * showBanMessage picks the text by punishment type, with the reasons wrapped in a white font tag
 * and rendered through Html.fromHtml. For ONE_MIN bans, showForbidden hands the remaining time in
 * milliseconds to showDialogWithCode, and onSessionCode refreshes the message with each value it
 * gets. Other types show a fixed message.
 */
package com.netease.pangu.werewolf.home.dialog;

import android.app.Dialog;
import android.text.Html;
import android.view.View;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.sound.DialogManager;
import com.netease.pangu.werewolf.dialog.ConfirmDialog2;
import com.netease.pangu.werewolf.service.bean.PunishInfo;
import com.netease.pangu.werewolf.service.game.TimeoutType;

import im.yixin.util.DateUtils;

import java.util.Date;

public class ForbiddenDialog extends ConfirmDialog2 {

    private final PunishInfo banInfo;

    private ForbiddenDialog(PunishInfo banInfo) {
        super("ForbiddenDialog");
        this.banInfo = banInfo;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);

        setTitleVisibility(View.GONE);
        setConfirmText(dialog.getContext().getString(R.string.sure));
        setCancelVisibility(View.GONE);
        setConfirmVisibility(View.VISIBLE);

        // The first message uses the ban's seconds to go. For ONE_MIN, onSessionCode then rewrites
        // it with each value it receives, taken as seconds.
        showBanMessage((int) banInfo.getExpireInSeconds());
    }

    @Override
    public void onSessionCode(int statusMsg) {
        if (banInfo.getPunishType() == TimeoutType.ONE_MIN) {
            showBanMessage(statusMsg);
        }
    }

    private void showBanMessage(int statusMsg) {
        String format;
        String reasons = String.format("<font color='#FFFFFF'>%s</font>", banInfo.getReasonsText());
        switch (banInfo.getPunishType()) {
            case ONE_MIN:
                format = String.format("因%s，你已被多次举报，请等待%d秒后进入游戏。", reasons, statusMsg);

                break;
            case MANUAL:
                // Manual bans are either permanent, which points the player to the in-app feedback
                // for appeals, or timed, which shows the end time. getUnblockEndTime is taken as
                // seconds and multiplied by 1000L, so the product is a long millisecond value for
                // Date.
                if (banInfo.isPermanent()) {
                    format = String.format("因%s，你已被举报并封禁，有任何问题请在”设置-立即反馈“中进行申诉。",
                            reasons);
                } else {
                    format = String.format("因%s，你已被举报并封禁至%s。",
                            reasons, DateUtils.chineseDateTimeFormat.format(new Date(banInfo.getUnblockEndTime() * 1000L)));
                }

                break;
            // Every other type, including any type not listed, gets the warning text with no
            // duration.
            default:
                format = String.format("因%s，你已被其他玩家举报，请遵守平台规则文明游戏，多次举报后将被禁赛。",
                        reasons);

                break;
        }

        setContentSpanned(Html.fromHtml(format));
    }

    public static void showForbidden(DialogManager dialogManager, PunishInfo punishInfo) {
        ForbiddenDialog dialog = new ForbiddenDialog(punishInfo);

        // The delay is the seconds to go times 1000, cast to int; for example, 45 seconds become
        // 45000. A zero result, from any non-ONE_MIN type or a ONE_MIN ban with nothing left,
        // falls back to plain showDialog.
        int delayMillis = 0;
        if (punishInfo.getPunishType() == TimeoutType.ONE_MIN) {
            delayMillis = (int) (punishInfo.getExpireInSeconds() * 1000);
        }

        if (delayMillis != 0) {
            dialogManager.showDialogWithCode(dialog, delayMillis);
        } else {
            dialogManager.showDialog(dialog);
        }
    }
}
