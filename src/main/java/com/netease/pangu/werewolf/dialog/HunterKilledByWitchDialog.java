/*
 * Skill dialog with the hunter title image, whose info panel says the player was poisoned last
 * night and cannot use the skill.
 */
package com.netease.pangu.werewolf.dialog;

import android.app.Dialog;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.ui.dialog.holder.InfoViewHolder;

public class HunterKilledByWitchDialog extends SkillDialog {

    public HunterKilledByWitchDialog() {
        super("HunterKilledByWitchDialog");
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        setTitleImage(R.drawable.game_pic_word_hunter);

        WitchKilledContent content = new WitchKilledContent(getFrame());
        getFrame().addView(content.getView());
        content.reset();
    }

    private static class WitchKilledContent extends InfoViewHolder {

        public WitchKilledContent(ViewGroup frame) {
            super(frame);
        }

        /**
         * super.reset() runs first, so the icon and both info lines set here are applied after the
         * base reset.
         */
        @Override
        public void reset() {
            super.reset();
            setTipIcon(R.drawable.game_pic_gun_control);
            setInfo1("昨晚你被毒死，无法");
            setInfo2("发动技能");
        }
    }
}
