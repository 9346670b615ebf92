/*
 * Fills the avatar row's image from the game: the id passed to bind is looked up through the game,
 * and the result is loaded into the inherited avatar image.
 */
package com.netease.pangu.werewolf.ui.dialog.holder;

import android.view.ViewGroup;

import com.netease.pangu.werewolf.image.ImageLoader;
import com.netease.pangu.werewolf.service.WerewolfGame;

public class SkillAvatarViewHolder extends AvatarViewHolder {

    public SkillAvatarViewHolder(ViewGroup parent) {
        super(parent);
    }

    public void bind(WerewolfGame game, long src) {
        showSkillAvatar(game, src);
    }

    private void showSkillAvatar(WerewolfGame game, long src) {
        // Only the image is set; the info text and tip icon keep what the layout or other callers
        // gave them.
        ImageLoader.load(avatarImage, game.getNicknameOfAvatar(src));
    }


}
