/*
 * Shows the score result at the bottom of a grade screen: a progress bar, a score text, a "+/-"
 * tip and a next button. setScoreInfo stores the ScoreChange and fills the static text. It must be
 * called before playAnimations, because every animation builder reads scoreInfo. playAnimations
 * runs one shared timeline for the tip and the button, and picks one of three score animations
 * from the old and new grade values.
 */
package com.netease.pangu.werewolf.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.service.bean.ScoreChange;
import com.netease.pangu.werewolf.widget.animation.FractionProgressAnimation;
import com.netease.pangu.werewolf.widget.animation.FractionTextAnimation;
import com.netease.pangu.werewolf.widget.animation.NumberTextAnimation;
import com.netease.pangu.werewolf.widget.animation.ProgressAnimation;
import im.yixin.device.util.ScreenUtil;

/**
 * 成绩的bottomview
 */
public class GradeUpdateBottomView extends LinearLayout {

    /**
     * Distance the tip slides down and the button slides up when they enter or leave.
     */
    private static final int tipOffsetPx = ScreenUtil.dpToPx(30);

    private ScoreChange scoreInfo;

    private ProgressBar progressBar;
    private TextView gradeDesc;
    private GameButton nextButton;
    private TextView tipView;

    public GradeUpdateBottomView(Context context) {
        super(context);
        initView();
    }

    public GradeUpdateBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GradeUpdateBottomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void setScoreInfo(ScoreChange scoreInfo) {
        this.scoreInfo = scoreInfo;
        updateScoreText();
    }

    /**
     * 设置静态文字 加积分 分割线两侧的文字
     */
    private void updateScoreText() {
        // Starts as "have/need" for the old grade; the score animations then replace this text.
        gradeDesc.setText(scoreInfo.getOldGradeHaveScore() + "/" + scoreInfo.getOldGradeNeedScore());
        tipView.setText(getContext().getString(R.string.grade_update_add_fraction));
        // The sign comes only from whether the delta is above zero. A delta of -15 reads "-15",
        // and a delta of 0 reads "-0".
        tipView.append(scoreInfo.getDeltaScore() > 0 ? "+" : "-");
        tipView.append(String.valueOf(Math.abs(scoreInfo.getDeltaScore())));
    }

    /**
     * 播放动画总入口
     */
    public void playAnimations() {
        // All three animators start together, and each uses its own delay. The tip fades in over
        // 0–200ms and fades out over 2000–2200ms. The button enters at 2700ms, or at 3000ms after
        // a grade rise.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(getTipShowAnim()).with(getTipMissAnim()).with(getGameBtnAnim());
        animatorSet.start();

        // A new grade of 5 shows a full bar at once and animates only the number. An old grade of
        // 5 animates both the number and the bar between raw scores. Every other case animates the
        // have/need fractions.
        if (scoreInfo.getNewGrade() == 5) {
            showFullProgress();
            playDesAnimation();
        } else if (scoreInfo.getOldGrade() == 5) {
            playDesAnimation();
            playProgressAnimation();
        } else {
            playDefaultAnimations();
        }
    }

    private void playProgressAnimation() {
        // Moves the bar from the old raw score to the new one over 1000ms after a 200ms offset, so
        // it ends at 1200ms.
        ProgressAnimation animation = new ProgressAnimation(progressBar, scoreInfo.getOldScore(),
                scoreInfo.getNewScore());
        animation.setDuration(1000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setStartOffset(200);
        progressBar.startAnimation(animation);
    }

    private void showFullProgress() {
        progressBar.setVisibility(VISIBLE);
        // Shown at once with no animation, so only the text animates in this branch.
        progressBar.setProgress(100);
    }

    private void playDesAnimation() {
        NumberTextAnimation animation = new NumberTextAnimation(gradeDesc, scoreInfo.getOldScore(),
                scoreInfo.getNewScore());
        animation.setDuration(1000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setStartOffset(200);
        gradeDesc.startAnimation(animation);
    }

    private void playDefaultAnimations() {
        // Both the text and the bar animate from the old grade's have/need to the new grade's,
        // with the same timing, so they stay in step.
        FractionTextAnimation fractionTextAnimation = new FractionTextAnimation(gradeDesc,
                scoreInfo.getOldGradeHaveScore(), scoreInfo.getOldGradeNeedScore(),
                scoreInfo.getNewGradeHaveScore(), scoreInfo.getNewGradeNeedScore());
        fractionTextAnimation.setDuration(1000);
        fractionTextAnimation.setInterpolator(new LinearInterpolator());
        fractionTextAnimation.setStartOffset(200);
        gradeDesc.startAnimation(fractionTextAnimation);

        FractionProgressAnimation fractionProgressAnimation = new FractionProgressAnimation(progressBar,
                scoreInfo.getOldGradeHaveScore(), scoreInfo.getOldGradeNeedScore(),
                scoreInfo.getNewGradeHaveScore(), scoreInfo.getNewGradeNeedScore());
        fractionProgressAnimation.setDuration(1000);
        fractionProgressAnimation.setInterpolator(new LinearInterpolator());
        fractionProgressAnimation.setStartOffset(200);
        progressBar.startAnimation(fractionProgressAnimation);
    }

    /**
     * 顶部加减积分提示出现动画
     */
    public Animator getTipShowAnim() {
        // Moves up from tipOffsetPx to rest while going from half to full opacity.
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0.5f, 1.0f);
        PropertyValuesHolder transY = PropertyValuesHolder.ofFloat("translationY", tipOffsetPx, 0.0f);

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(tipView, alpha, transY);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setDuration(200);
        return objectAnimator;
    }

    /**
     * 顶部加减积分提示消失动画
     */
    public Animator getTipMissAnim() {
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
        PropertyValuesHolder transY = PropertyValuesHolder.ofFloat("translationY", 0.0f, tipOffsetPx);

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(tipView, alpha, transY);
        objectAnimator.setInterpolator(new LinearInterpolator());
        // The 2000ms delay keeps the tip visible for about 1.8s after it appears, and then it
        // fades and moves back down.
        objectAnimator.setStartDelay(2000);
        objectAnimator.setDuration(200);
        return objectAnimator;
    }

    /**
     * 底部开始游戏按钮动画
     */
    public Animator getGameBtnAnim() {
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0.5f, 1.0f);
        PropertyValuesHolder transY = PropertyValuesHolder.ofFloat("translationY", -tipOffsetPx, 0.0f);

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(nextButton, alpha, transY);
        objectAnimator.setInterpolator(new LinearInterpolator());
        // Makes the button wait 300ms longer when the new grade is above the old one.
        objectAnimator.setStartDelay(scoreInfo.getNewGrade() > scoreInfo.getOldGrade() ? 3000 : 2700);
        objectAnimator.setDuration(200);
        return objectAnimator;
    }

    private void initView() {
        // The layout must provide these four ids with these exact types, because the casts are
        // unchecked.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_grade_bottom, this);
        progressBar = (ProgressBar) findViewById(R.id.widget_grade_progress);
        gradeDesc = (TextView) findViewById(R.id.widget_grade_des);
        tipView = (TextView) findViewById(R.id.widget_grade_tip);
        nextButton = (GameButton) findViewById(R.id.widget_grade_next);
    }
}
