/*
 * Announces which seat was shot, reusing the skill dialog layout. After the base class finds its
 * views, the title image is set and a single avatar item for the target is added to the frame and
 * bound. The item shows the target's seat number, a bullet icon and a centred tip.
 */
package com.netease.pangu.werewolf.dialog;

import android.app.Dialog;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.ui.dialog.holder.SkillAvatarViewHolder;

public class ShootResultDialog extends SkillDialog {
    private WerewolfGame gameService;
    private final long targetId;

    public ShootResultDialog(WerewolfGame gameService, long targetId) {
        super("ShootResultDialog");
        this.gameService = gameService;
        this.targetId = targetId;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        // Must run first, because it looks up the frame and title image view that the following
        // calls use; getFrame() returns null before it.
        super.onDialogCreated(dialog);
        setTitleImage(R.drawable.dialog_pic_word_shooting);
        ShootResultItem shootResultItem = new ShootResultItem(getFrame());
        getFrame().addView(shootResultItem.getView());
        shootResultItem.bind(gameService, targetId);
    }

    private static class ShootResultItem extends SkillAvatarViewHolder {
        public ShootResultItem(ViewGroup parent) {
            super(parent);
        }

        @Override
        public void bind(WerewolfGame gameService, long userId) {
            super.bind(gameService, userId);
            setInfo(buildText(gameService, userId));
            setTipIcon(R.drawable.dialog_pic_bullet);
            centerTip();
        }

        // Seat numbers shown to players are one-based.
        private String buildText(WerewolfGame gameService, long userId) {
            StringBuilder builder = new StringBuilder();
            // Example: if indexOfAvatar returns 2, the text reads "3号玩家被射杀" (player 3 was shot).
            builder.append(gameService.indexOfAvatar(userId) + 1).append("号玩家被射杀");
            return builder.toString();
        }
    }
}
