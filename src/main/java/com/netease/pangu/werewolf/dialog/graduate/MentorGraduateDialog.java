/*
 * Shows a dialog with a given message and an entrance animation. On creation, the message is set,
 * the confirm button is wired to dismiss, the content, star and light views are made fully
 * transparent (the content also scaled to zero), and the Lottie animation is loaded from assets.
 * Once the dialog is shown, three animations reveal these views.
 */
package com.netease.pangu.werewolf.dialog.graduate;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.sound.WWDialog;

public class MentorGraduateDialog extends WWDialog {

    /**
     * Text for the content view; kept from the constructor because the views exist only after the
     * dialog is built.
     */
    private String message;

    private View layoutView;
    private LottieAnimationView lottieView;
    private View lightView;
    private View startView;

    public MentorGraduateDialog(String msg) {
        super("MentorGraduateDialog");
        message = msg;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_mentor_graduate;
    }


    @Override
    protected void onDialogCreated(Dialog dialog) {
        ((TextView) dialog.findViewById(R.id.dialog_content)).setText(message);
        dialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        layoutView = dialog.findViewById(R.id.dialog_layout);
        lightView = dialog.findViewById(R.id.dialog_light);
        startView = dialog.findViewById(R.id.dialog_start);
        lottieView = (LottieAnimationView) dialog.findViewById(R.id.dialog_lottie_view);
        lottieView.setImageAssetsFolder("lottie/graduate");
        lottieView.setAnimation("lottie/graduate.json");
        // Hiding here, before the dialog is shown, keeps the views invisible until the delayed
        // animators in onDialogShown start; without it they would appear at full size first.
        hideViews();
    }

    private void hideViews() {
        layoutView.setAlpha(0f);
        layoutView.setScaleX(0f);
        layoutView.setScaleY(0f);
        startView.setAlpha(0f);
        lightView.setAlpha(0f);
    }

    @Override
    protected void onDialogShown(WWDialog shown) {
        super.onDialogShown(shown);
        // Grows and fades the content in together from 0 to 1, starting half a second after
        // showing; no duration is set, so the animator's default is used.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutView.setAlpha(animation.getAnimatedFraction());
                layoutView.setScaleX(animation.getAnimatedFraction());
                layoutView.setScaleY(animation.getAnimatedFraction());
            }
        });
        valueAnimator.setStartDelay(500L);
        valueAnimator.start();

        // The keyframes 0, 0.8, 1, 0.8, 0 are evenly spaced, so over 1200 ms the light peaks at
        // full alpha about 600 ms in and fades back to 0. The star view follows the fraction
        // instead and ends fully opaque.
        ValueAnimator starAnim = ValueAnimator.ofFloat(0f, 0.8f, 1f, 0.8f, 0f);
        starAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lightView.setAlpha((Float) animation.getAnimatedValue());
                startView.setAlpha(animation.getAnimatedFraction());
            }
        });
        starAnim.setDuration(1200L);
        starAnim.setStartDelay(600L);
        starAnim.start();

        // The Lottie animation starts at once, ahead of both delayed animators.
        lottieView.playAnimation();

    }

    @Override
    protected int getThemeResId() {
        return R.style.WWDialogStyle_AnimNull;
    }

    @Override
    public void onSessionCode(int sessionCode) {

    }
}
