/*
 * Skill dialog with the hunter title image, whose info panel says the player did not die last
 * night and so cannot use the skill.
 */
package com.netease.pangu.werewolf.dialog;

import android.app.Dialog;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.ui.dialog.holder.InfoViewHolder;

public class HunterNotKillDialog extends SkillDialog {
    public HunterNotKillDialog() {
        super("HunterNotKillDialog");
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        setTitleImage(R.drawable.game_pic_word_hunter);

        HunterNotKillContent content = new HunterNotKillContent(getFrame());
        getFrame().addView(content.getView());
        content.reset();
    }



    private static class HunterNotKillContent extends InfoViewHolder {

        public HunterNotKillContent(ViewGroup frame) {
            super(frame);
        }

        /**
         * super.reset() runs first, so the icon and both message lines set here are applied after
         * the base reset.
         */
        @Override
        public void reset() {
            super.reset();
            setTipIcon(R.drawable.game_pic_gun_control);
            setInfo1("昨晚你未死亡，无法");
            setInfo2("发动技能");
        }
    }
}
