/*
 * Skill dialog with the hunter title image and the gun icon, telling the player they died last
 * night and can use the skill during the day.
 */
package com.netease.pangu.werewolf.dialog;

import android.app.Dialog;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.ui.dialog.holder.InfoViewHolder;

public class HunterKilledDialog extends SkillDialog {

    public HunterKilledDialog() {
        super("HunterKilledDialog");
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        setTitleImage(R.drawable.game_pic_word_hunter);

        HunterKilledContent content = new HunterKilledContent(getFrame());
        getFrame().addView(content.getView());
        content.reset();
    }

    private static class HunterKilledContent extends InfoViewHolder {

        public HunterKilledContent(ViewGroup frame) {
            super(frame);
        }

        /**
         * super.reset() runs first, so the icon and both message lines set here are applied after
         * the base reset.
         */
        @Override
        public void reset() {
            super.reset();
            setTipIcon(R.drawable.game_pic_the_gun);
            setInfo1("昨晚你已死亡，可以在白天");
            setInfo2("发动技能，请做好准备");
        }
    }

}
