/*
 * Skill dialog with the shooting title image, announcing that the hunter chose not to use the
 * skill.
 */
package com.netease.pangu.werewolf.dialog;

import android.app.Dialog;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.ui.dialog.holder.InfoViewHolder;

public class HunterNotShootDialog extends SkillDialog {
    public HunterNotShootDialog() {
        super("HunterNotShootDialog");
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        setTitleImage(R.drawable.dialog_pic_word_shooting);

        HunterNotShootContent content = new HunterNotShootContent(getFrame());
        getFrame().addView(content.getView());
        content.reset();
    }



    private static class HunterNotShootContent extends InfoViewHolder {

        public HunterNotShootContent(ViewGroup frame) {
            super(frame);
        }

        /**
         * The message fits on one line, so setInfo2 receives null after the base reset.
         */
        @Override
        public void reset() {
            super.reset();
            setTipIcon(R.drawable.game_pic_gun_control);
            setInfo1("猎人选择不发动技能");
            setInfo2(null);
        }
    }

}
