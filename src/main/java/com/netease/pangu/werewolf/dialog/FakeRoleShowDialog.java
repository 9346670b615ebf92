/*
 * A role reveal dialog driven by a scripted narration. On creation it shows a skip button and
 * queues two DelayedTasks on a ManualTaskScheduler, which advances only when onSessionCode calls
 * poll. The first task plays clip 1 and the second plays clip 2. When the second expires, the
 * overlay fades out and continuing is enabled. playAnimation fades the overlay in, and continuing
 * resumes the session before dismissing. On dismissal both clips are played as sounds and the
 * scheduler is stopped.
 */
package com.netease.pangu.werewolf.dialog;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.view.View;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.service.game.GameMode;
import com.netease.pangu.werewolf.service.game.Role;
import com.netease.pangu.werewolf.service.timing.DelayedTask;
import com.netease.pangu.werewolf.service.timing.ManualTaskScheduler;
import com.netease.pangu.werewolf.sound.ResourceSoundPlayer;
import com.netease.pangu.werewolf.sound.WWDialog;

public class FakeRoleShowDialog extends RoleDialog {

    /**
     * Time advances only through poll() in onSessionCode, so the tasks progress only while session
     * codes keep arriving.
     */
    private ManualTaskScheduler countdownTimer;
    private ResourceSoundPlayer audioPlayer;

    public FakeRoleShowDialog(Role role, GameMode gameMode, ResourceSoundPlayer audioPlayer) {
        super(role, gameMode, audioPlayer);
        this.audioPlayer = audioPlayer;
        countdownTimer = new ManualTaskScheduler();
    }

    @Override
    protected void onDialogDismissed(WWDialog dialog) {
        super.onDialogDismissed(dialog);

        audioPlayer.playSound(R.raw.fake_s1_show_role1);
        audioPlayer.playSound(R.raw.fake_s1_show_role2);

        // Stopping the timer on dismissal ends the scripted sequence together with the dialog.
        if (countdownTimer != null) {
            countdownTimer.stop();
        }
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);

        // Skip only calls onContinueClicked, which is empty here, so skip does nothing unless a
        // subclass overrides it.
        getSkipButton().setVisibility(View.VISIBLE);
        getSkipButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContinueClicked();
            }
        });

        // two narration clips play one after the other; the role is revealed when the second one expires
        final long countdown = 2000 + System.currentTimeMillis();
        countdownTimer.addTask(new DelayedTask(countdown, 16000L) {
            @Override
            protected void onStart() {
                audioPlayer.playMusic(R.raw.fake_s1_show_role1);
            }
        });
        countdownTimer.addTask(new DelayedTask(countdown + 16000L, 10000L) {
            @Override
            protected void onExpire() {
                revealRole();
                // The card area is wired for continuing only here, when the second task expires.
                getAnimLayout().setOnClickListener(continueListener);
                getContinueButton().setVisibility(View.VISIBLE);
            }

            @Override
            protected void onStart() {
                audioPlayer.playMusic(R.raw.fake_s1_show_role2);

            }
        });


        getContinueButton().setOnClickListener(continueListener);
    }

    protected void onContinueClicked() {

    }

    /**
     * Ends the narration: the tutorial overlay that faded in over the card fades out again, so
     * the card and its role text are left in view.
     */
    private void revealRole() {
        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(getFakeLayout(), "alpha", 1f, 0f);
        fadeOutAnimator.setDuration(500L);
        fadeOutAnimator.start();
    }

    /**
     * Continuing resumes the session first, then dismisses through the overridable
     * dismissAndContinue.
     */
    private View.OnClickListener continueListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            resumeSession();
            dismissAndContinue();
        }
    };

    /**
     * A subclass can override this; the default only dismisses.
     */
    protected void dismissAndContinue() {
        dismissDialog();
    }

    @Override
    protected void playAnimation() {
        super.playAnimation();
        // Setting alpha to 0 before making the overlay VISIBLE stops it flashing at full opacity
        // during the 1200 ms start delay.
        getFakeLayout().setAlpha(0f);
        getFakeLayout().setVisibility(View.VISIBLE);
        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(getFakeLayout(), "alpha", 0f, 1f);
        fadeInAnimator.setDuration(500L);
        fadeInAnimator.setStartDelay(1200L);
        fadeInAnimator.start();
    }

    @Override
    public void onSessionCode(int waitCycle) {
        // The base handling runs first, then each session code advances the scheduler by one poll.
        super.onSessionCode(waitCycle);
        if (countdownTimer != null) {
            countdownTimer.poll();
        }
    }
}
