/*
 * A skill dialog that shows drug status. Type 0 gets the first title image and the
 * PotionEmptyPanel. Any other type gets the second title image and the PotionReadyPanel. The panel
 * is added to the frame and then reset, which fills in its icon and text.
 */
package com.netease.pangu.werewolf.dialog;

import android.app.Dialog;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.ui.dialog.holder.InfoViewHolder;

public class DrugInfoDialog extends SkillDialog {

    private int drugType;

    /**
     * Package-private, so outside code uses the two factories: createPotionInfo passes 0 and
     * createAntidoteInfo passes 1.
     */
    DrugInfoDialog(int drugType) {
        super("DrugInfoDialog");
        this.drugType = drugType;
    }



    public static DrugInfoDialog createPotionInfo() {
        return new DrugInfoDialog(0);
    }

    public static DrugInfoDialog createAntidoteInfo() {
        return new DrugInfoDialog(1);
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        InfoViewHolder infoPanel;
        // Only 0 takes this branch; every other value, not just 1, takes the else branch.
        if (drugType == 0) {
            setTitleImage(R.drawable.game_pic_word_jineng1);
            infoPanel = new PotionEmptyPanel(getFrame());
        } else {
            setTitleImage(R.drawable.game_pic_word_jineng2);
            infoPanel = new PotionReadyPanel(getFrame());
        }
        // The view is added before reset, so the icon and text are set on a panel that is already
        // attached to the frame.
        getFrame().addView(infoPanel.getView());
        infoPanel.reset();
    }

    protected static class PotionReadyPanel extends InfoViewHolder {
        public PotionReadyPanel(ViewGroup root) {
            super(root);
        }

        @Override
        public void reset() {
            // The base reset runs first so that this panel's icon and text are applied last.
            super.reset();
            setTipIcon(R.drawable.game_pic_potion);
            setInfo1("今晚未发动技能");
        }
    }

    protected static class PotionEmptyPanel extends InfoViewHolder {

        public PotionEmptyPanel(ViewGroup root) {
            super(root);
        }

        @Override
        public void reset() {
            super.reset();
            setTipIcon(R.drawable.game_pic_potion_empty);
            setInfo1("你的药已用完，无法");
            setInfo2("发动技能");
        }
    }

}
