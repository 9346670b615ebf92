/*
 * Role card that starts face down with the whole layout hidden. On startRoleAnim it slides into
 * place, tilts, turns edge-on, switches to its face, turns back and animates in the role details.
 * The second half of the flip is chained from the first half's end callback. The listener is
 * called only when the medal's end animation finishes, 300 ms after the medal animation starts.
 */
package com.netease.pangu.werewolf.ui.diag;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.ui.animation.FlipAnimation;

public class RoleAnimLayout extends RoleCardLayout {

	/**
	 * 30 dp converted to pixels once, when the class loads. Used as the vertical start offset for
	 * the role image, description and counter.
	 */
	private static final int ROLE_OFFSET = im.yixin.device.util.ScreenUtil.dpToPx(30.0F);

	private RoleAnimListener listener;

	public interface RoleAnimListener {
		public void onRoleAnimEnd();
	}

	public RoleAnimLayout(Context context) {
		super(context);
		// Each constructor hides the face views and the layout itself until startRoleAnim runs.
		showCardBack();
	}

	public RoleAnimLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		showCardBack();
	}

	public RoleAnimLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		showCardBack();
	}

	public void setRoleAnimListener(RoleAnimListener listener) {
		this.listener = listener;
	}

	/**
	 * The inherited view fields were filled by RoleCardLayout's constructor, which has already
	 * run.
	 */
	private void showCardBack() {
		cardBg.setImageResource(R.drawable.card_back);
		roleDes.setVisibility(View.INVISIBLE);
		counter.setVisibility(View.INVISIBLE);
		roleImage.setVisibility(View.INVISIBLE);
		descText.setVisibility(View.INVISIBLE);
		bgBack.setVisibility(View.INVISIBLE);
		bgFront.setVisibility(View.INVISIBLE);
		setVisibility(View.INVISIBLE);
	}

	public void startRoleAnim() {
		setVisibility(View.VISIBLE);
		// Measuring with 0 (unspecified) specs gives a size for the flip pivot even before the
		// area has been laid out.
		roleArea.measure(0, 0);
		int wid = roleArea.getMeasuredWidth();
		int high = roleArea.getMeasuredHeight();

		/** 卡牌落下动画 **/
		TranslateAnimation animDown = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 3, Animation.RELATIVE_TO_SELF, 0);
		// The translation starts three of the area's own heights below its resting place and moves
		// up to it over 500 ms. Fill-after keeps the end position.
		animDown.setDuration(500);
		animDown.setFillAfter(true);
		/** 卡牌震动动画 **/
		FlipAnimation anim2 = new FlipAnimation(0, -20, wid / 2, high / 2, 0,
				false);
		// Tilt to -20 degrees, starting at 500 ms when the slide ends and lasting 200 ms. Depth 0
		// means no Z movement.
		anim2.setDuration(200);
		anim2.setInterpolator(new LinearInterpolator());
		anim2.setStartOffset(500);
		/** 卡牌翻转动画 **/
		FlipAnimation anim3 = new FlipAnimation(0, 90, wid / 2,
				high / 2, 0, false);
		// First half of the flip, from 0 to 90 degrees (edge-on), running from 700 ms to 1000 ms.
		anim3.setDuration(300);
		anim3.setInterpolator(new AccelerateInterpolator());
		anim3.setStartOffset(700);
		final FlipAnimation anim4 = new FlipAnimation(-90, 0, wid / 2,
				high / 2, 0, false);
		// Second half of the flip, from -90 back to 0. It has no start offset because it is
		// started on its own when anim3 ends.
		anim4.setDuration(300);
		anim4.setInterpolator(new DecelerateInterpolator());

		anim3.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// At the edge-on point the front face is revealed and the second flip replaces the
				// running set on roleArea.
				playRevealAnim();
				roleArea.startAnimation(anim4);
			}
		});

		AnimationSet animSet = new AnimationSet(true);
		animSet.addAnimation(animDown);
		animSet.addAnimation(anim2);
		animSet.addAnimation(anim3);

		// One set runs all three steps, ordered only by start offsets: slide 0–500 ms, tilt
		// 500–700 ms, flip 700–1000 ms.
		roleArea.startAnimation(animSet);
	}

	private void playRevealAnim() {
		// The face views are made visible first, so the alpha and translation animators run on
		// shown views.
		revealCard();
		// 卡牌信息浮现动画
		AnimatorSet animSet = new AnimatorSet();
		// All five animators start together. The three text and image animators last 300 ms and
		// the two background animators 450 ms.
		animSet
				.play(getRoleAnim())
				.with(getBgFrontAnim())
				.with(getBgBackAnim())
				.with(getTextDesAnim())
				.with(getCountDownAnim());
		animSet.start();
		// 勋章动画
		medalView.setDuration(300);
		medalView.startAnim();
		medalView.postDelayed(new java.lang.Runnable() {
			@Override
			public void run() {
				medalView.startEndAnim(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator arg0) {
					}

					@Override
					public void onAnimationRepeat(Animator arg0) {
					}

					@Override
					public void onAnimationEnd(Animator arg0) {
						// The listener is optional; with none set, the sequence just ends.
						if (listener != null) {
							listener.onRoleAnimEnd();
						}
					}

					@Override
					public void onAnimationCancel(Animator arg0) {
					}
				});
			}
		}, 300);
	}

	/** 显示卡牌正面及角色信息 **/
	private void revealCard() {
		// alternateCard comes from setRole and picks one of two front images.
		cardBg.setImageResource(alternateCard ? R.drawable.game_pic_card_02
				: R.drawable.game_pic_card);
		roleDes.setVisibility(View.VISIBLE);
		counter.setVisibility(View.VISIBLE);
		roleImage.setVisibility(View.VISIBLE);
		descText.setVisibility(View.VISIBLE);
		bgBack.setVisibility(View.VISIBLE);
		bgFront.setVisibility(View.VISIBLE);
	}

	public Animator getRoleAnim() {
		// The role image fades in from fully transparent while rising from ROLE_OFFSET below into
		// place.
		PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha",
				0f, 1f);
		PropertyValuesHolder pvhPos = PropertyValuesHolder.ofFloat(
				"translationY", ROLE_OFFSET, 0);
		ObjectAnimator scaleAnimtor = ObjectAnimator.ofPropertyValuesHolder(
				roleImage, pvhAlpha, pvhPos);
		scaleAnimtor.setInterpolator(new LinearInterpolator());
		scaleAnimtor.setDuration(300);
		return scaleAnimtor;
	}

	public Animator getTextDesAnim() {
		PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha",
				0.5f, 1f);
		// A negative offset makes the description come down from above instead of rising.
		PropertyValuesHolder pvhPos = PropertyValuesHolder.ofFloat(
				"translationY", -ROLE_OFFSET, 0);
		ObjectAnimator textdesAnimtor = ObjectAnimator.ofPropertyValuesHolder(
				descText, pvhAlpha, pvhPos);
		textdesAnimtor.setInterpolator(new LinearInterpolator());
		textdesAnimtor.setDuration(300);
		return textdesAnimtor;
	}

	public Animator getCountDownAnim() {
		PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha",
				0.5f, 1f);
		PropertyValuesHolder pvhPos = PropertyValuesHolder.ofFloat(
				"translationY", ROLE_OFFSET, 0);
		ObjectAnimator counterAnimtor = ObjectAnimator.ofPropertyValuesHolder(
				counter, pvhAlpha, pvhPos);
		counterAnimtor.setInterpolator(new LinearInterpolator());
		counterAnimtor.setDuration(300);
		return counterAnimtor;
	}

	public Animator getBgFrontAnim() {
		PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha",
				0.5f, 1f);
		// Three keyframes over 450 ms, linear: the scale goes from 0.7 up to 2 at 225 ms, then
		// shrinks to 0, so the front layer ends invisible.
		PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX",
				0.7f, 2f, 0);
		PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY",
				0.7f, 2f, 0);
		ObjectAnimator scaleAnimtor = ObjectAnimator.ofPropertyValuesHolder(
				bgFront, pvhAlpha, pvhScaleX, pvhScaleY);
		scaleAnimtor.setInterpolator(new LinearInterpolator());
		scaleAnimtor.setDuration(450);
		return scaleAnimtor;
	}

	public Animator getBgBackAnim() {
		PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha",
				0.5f, 1f);
		// Same shape as the front layer but with a 1.5 peak, again ending at scale 0.
		PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX",
				0.7f, 1.5f, 0);
		PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY",
				0.7f, 1.5f, 0);
		ObjectAnimator scaleAnimtor = ObjectAnimator.ofPropertyValuesHolder(
				bgBack, pvhAlpha, pvhScaleX, pvhScaleY);
		scaleAnimtor.setInterpolator(new LinearInterpolator());
		scaleAnimtor.setDuration(450);
		return scaleAnimtor;
	}
}
