/*
 * A game result dialog with an extra overlay. A mask layout is added over the result root; it has
 * a skip button and a mask panel with "go" and "again" buttons, and the result's exit and review
 * buttons are hidden. The mask panel starts hidden and is made visible by hideMaskRunnable 20
 * seconds after the dialog is shown. The show handler dispatches a music event and the dismiss
 * handler dispatches a sound event with the same raw resource. Dismissal removes any pending
 * runnable.
 */
package com.netease.pangu.werewolf.dialog;

import android.app.Dialog;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.analytics.Analytics;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.bean.ScoreChange;
import com.netease.pangu.werewolf.service.event.game.PlayMusicEvent;
import com.netease.pangu.werewolf.service.event.game.PlaySoundEvent;
import com.netease.pangu.werewolf.service.game.Role;
import com.netease.pangu.werewolf.sound.WWDialog;

public class FakeGameOverDialog extends GameResultDialog {

    private View maskView;


    public FakeGameOverDialog(WerewolfGame game, int winner, LongSparseArray<Role> vote, ScoreChange result) {
        super(game, winner, vote, result);
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        ViewGroup root = (ViewGroup) dialog.findViewById(R.id.dialog_game_result_root);
        // Inflating with root as the parent but attachToRoot false gives the layout root's params,
        // and the view is then added explicitly.
        View maskLayout = LayoutInflater.from(getContext2()).inflate(R.layout.fake_dialog_game_over_mask, root, false);
        root.addView(maskLayout);
        maskLayout.findViewById(R.id.dialog_fake_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkipped();
            }
        });

        maskView = maskLayout.findViewById(R.id.dialog_mask);
        maskView.findViewById(R.id.dialog_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().trackEvent("Newcomer", "NewcomerPlayNow");
                onExitClicked();
            }
        });
        maskView.findViewById(R.id.dialog_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyServiceVisibility();
            }
        });

        // The mask panel stays hidden until hideMaskRunnable runs.
        maskView.setVisibility(View.GONE);

        // These calls come after super.onDialogCreated so that they override whatever visibility
        // the result dialog set up.
        setExitVisibility(View.GONE);
        setReviewVisibility(View.GONE);
    }

    /**
     * An empty hook called by the skip button.
     */
    protected void onSkipped() {

    }

    /**
     * An empty hook called by the mask's "again" button.
     */
    protected void applyServiceVisibility() {

    }

    @Override
    protected void onDialogShown(WWDialog dialog) {
        super.onDialogShown(dialog);
        getService().getEyePhase().dispatchEvent(new PlayMusicEvent(R.raw.fake_s1_game_over));
        // the mask appears 20 seconds after the dialog is shown
        maskView.removeCallbacks(hideMaskRunnable);
        maskView.postDelayed(hideMaskRunnable, 20000L);
    }

    @Override
    protected void onDialogDismissed(WWDialog dialog) {
        super.onDialogDismissed(dialog);
        getService().getEyePhase().dispatchEvent(new PlaySoundEvent(R.raw.fake_s1_game_over));
        // Removing the callback here stops the mask from being made visible after the dialog is
        // gone.
        maskView.removeCallbacks(hideMaskRunnable);
    }

    /**
     * Makes the mask panel visible. It is posted only from onDialogShown, by which time
     * onDialogCreated has assigned maskView.
     */
    private Runnable hideMaskRunnable = new Runnable() {
        @Override
        public void run() {
            maskView.setVisibility(View.VISIBLE);
        }
    };
}
