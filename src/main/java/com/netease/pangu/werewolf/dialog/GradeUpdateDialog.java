/*
 * Shows a grade change with a Lottie animation and a bottom score panel. The constructor picks a
 * GradeAnimation from the old and new grades, and onDialogCreated binds the views and loads that
 * animation. showDialog starts the panel animations right after the dialog shows and the Lottie
 * animation one second later. The next button dismisses the dialog and then calls the
 * onNextClicked hook.
 */
package com.netease.pangu.werewolf.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.airbnb.lottie.LottieAnimationView;
import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.service.bean.ScoreChange;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.werewolf.widget.GradeUpdateBottomView;

public class GradeUpdateDialog extends WWDialog {

    private LottieAnimationView animationView;
    private GradeUpdateBottomView bottomView;
    private ScoreChange playerResult;
    private GradeAnimation animation;

    /**
     * scoreChange must be non-null, because chooseGrade reads it straight away.
     */
    public GradeUpdateDialog(ScoreChange scoreChange) {
        super("GradeUpdateDialog");
        this.playerResult = scoreChange;
        chooseGrade();
    }

    /**
     * A higher new grade picks UP by the new grade; anything else picks DOWN by the old grade.
     * Grades outside 2..5 leave animation null, and onDialogCreated then sets no animation.
     */
    private void chooseGrade() {
        if (playerResult.getNewGrade() > playerResult.getOldGrade()) {
            switch (playerResult.getNewGrade()) {
                case 2:
                    animation = GradeAnimation.UP_LEVEL2;
                    break;
                case 3:
                    animation = GradeAnimation.UP_LEVEL3;
                    break;
                case 4:
                    animation = GradeAnimation.UP_LEVEL4;
                    break;
                case 5:
                    animation = GradeAnimation.UP_LEVEL5;
                    break;
            }
        } else {
            switch (playerResult.getOldGrade()) {
                case 2:
                    animation = GradeAnimation.DOWN_LEVEL2;
                    break;
                case 3:
                    animation = GradeAnimation.DOWN_LEVEL3;
                    break;
                case 4:
                    animation = GradeAnimation.DOWN_LEVEL4;
                    break;
                case 5:
                    animation = GradeAnimation.DOWN_LEVEL5;
                    break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_grade_update;
    }

    @Override
    protected void onDialogCreated(final Dialog dialog) {
        animationView = (LottieAnimationView) dialog.findViewById(R.id.dialog_lottie_view);
        bottomView = (GradeUpdateBottomView) dialog.findViewById(R.id.dialog_bottom_view);
        bottomView.setScoreInfo(playerResult);
        // dismissDialog runs before onNextClicked, so a subclass hook acts after the dismiss call.
        bottomView.findViewById(R.id.widget_grade_next).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                onNextClicked();
            }
        });

        // The image folder is set before the animation, so the animation's image assets are looked
        // up under lottie/grade.
        animationView.setImageAssetsFolder("lottie/grade");
        if (animation != null) {
            animationView.setAnimation(animation.jsonPath);
        }
    }

    protected void onNextClicked() {
        // hook for subclasses
    }

    /**
     * Relies on onDialogCreated having assigned bottomView and animationView before this runs.
     */
    @Override
    protected void showDialog() {
        super.showDialog();
        // Posted so the bottom panel animates on a later pass of the view's message queue; the
        // Lottie animation is queued on the same view 1000 ms later.
        bottomView.post(new Runnable() {
            @Override
            public void run() {
                bottomView.playAnimations();
            }
        });

        bottomView.postDelayed(new Runnable() {
            @Override
            public void run() {
                animationView.playAnimation();
            }
        }, 1000);
    }

    /**
     * The session code is ignored here.
     */
    @Override
    public void onSessionCode(int code) {

    }


    /**
     * Asset paths for four promotion and four demotion animations, one of each for grades 2 to 5.
     */
    enum GradeAnimation {
        UP_LEVEL2("lottie/grade2.json"),
        UP_LEVEL3("lottie/grade3.json"),
        UP_LEVEL4("lottie/grade4.json"),
        UP_LEVEL5("lottie/grade5.json"),
        DOWN_LEVEL2("lottie/degrade2.json"),
        DOWN_LEVEL3("lottie/degrade3.json"),
        DOWN_LEVEL4("lottie/degrade4.json"),
        DOWN_LEVEL5("lottie/degrade5.json");

        String jsonPath;

        GradeAnimation(String jsonPath) {
            this.jsonPath = jsonPath;
        }
    }
}
