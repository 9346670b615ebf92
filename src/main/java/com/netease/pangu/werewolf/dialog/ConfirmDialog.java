/*
 * Asks the player to confirm skipping the newcomer tutorial. Confirming records an analytics
 * event, runs the onSkip hook and then exits the game scene. The title and question are set once
 * the dialog view exists, and the cancel and skip labels are read from string resources at that
 * point.
 */
package com.netease.pangu.werewolf.dialog;

import android.app.Dialog;
import android.view.View;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.analytics.Analytics;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.sound.Scene;

public class ConfirmDialog extends ConfirmDialog2 {
    private final Scene game;
    private final BaseWerewolfService services;

    public ConfirmDialog(Scene gameScene, BaseWerewolfService services) {
        super("SkipFakeGameDialog");
        this.game = gameScene;
        this.services = services;
        setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().trackEvent("Newcomer", "NewcomerSkip");
                onSkip();
                game.exit();
            }
        });
    }

    /**
     * Empty hook called just before game.exit(); a subclass can override it to act while the scene
     * has not yet exited.
     */
    protected void onSkip() {
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        setTitle("提示");
        setContent("确定要跳过新手教学吗？");
        setCancelText(dialog.getContext().getString(R.string.cancel));
        setConfirmText(dialog.getContext().getString(R.string.skip));
    }
}
