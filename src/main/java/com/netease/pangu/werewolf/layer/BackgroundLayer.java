/*
 * Draws the scene background either as a static day or night image read from app assets, or as a
 * Lottie day/night transition when a game is attached. onRefresh maps the ShowCondition to night
 * (enabled) or day (disabled) and redraws only when that phase changes. The first image drawn is
 * always static, because only loadImage clears initialFrame, so only later phase changes can
 * animate.
 */
package com.netease.pangu.werewolf.layer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.game.TimePhase;
import com.netease.pangu.werewolf.sound.ViewComponent;

import java.io.IOException;

/**
 * 背景Layer
 * 
 */
public class BackgroundLayer extends ViewComponent {

	private ImageView background;
	private LottieAnimationView lottieView;
	private final ShowCondition owner3;
	private TimePhase phase = TimePhase.UNKNOWN;
	/**
	 * Transitions are possible only when the constructor received a non-null WerewolfGame.
	 */
	private boolean transitionEnabled = false;
	/**
	 * Stays true until loadImage first runs; no transition plays while it is true.
	 */
	private boolean initialFrame = true;
	private WerewolfGame gameState;

	public BackgroundLayer(ShowCondition owner) {
		this(owner, null);
	}

	public BackgroundLayer(ShowCondition owner, WerewolfGame gameState) {
		this.owner3 = owner;
		this.gameState = gameState;
		transitionEnabled = gameState != null;
	}

	@Override
	protected View onCreateView(Context context, ViewGroup parent) {
		return inflateView(context, parent, R.layout.layer_bg);
	}

	@Override
	protected void onBindView(View view) {
		background = (ImageView) view.findViewById(R.id.layer_bg_bg);
		lottieView = (LottieAnimationView) view.findViewById(R.id.layer_lottie_bg);
		// Loads the day-to-night animation up front; playTransition sets the right direction again
		// before each play.
		lottieView.setImageAssetsFolder("lottie/day_night");
		lottieView.setAnimation("lottie/day2night.json");
	}

	private void playTransition(boolean isNight) {
		lottieView.setAnimation(isNight ? "lottie/day2night.json" : "lottie/night2day.json");
		showLottie();
		lottieView.playAnimation();
	}

	private void showLottie() {
		lottieView.setVisibility(View.VISIBLE);
		background.setVisibility(View.GONE);
	}

	@Override
	protected void onRefresh() {
		if (owner3.isEnabled()) {
			if (phase != TimePhase.NIGHT) {
				showNightImage();
			}
			phase = TimePhase.NIGHT;
		} else {
			if (phase != TimePhase.DAY) {
				showDayImage();
			}
			phase = TimePhase.DAY;
		}
	}

	private void showDayImage() {
		// Example: a game-backed layer first refreshes enabled, so it draws the static night image
		// and clears initialFrame; a later disabled refresh then plays night2day.
		if (transitionEnabled && !initialFrame) {
			playTransition(false);
		} else {
			loadImage(background, "lottie/day_night/img_5.png");
		}
	}

	private void showNightImage() {
		// A night transition also needs the eye phase's talk to be inactive; otherwise the
		// animation view is hidden and the static night image shown.
		if (transitionEnabled && gameState != null && !gameState.getEyePhase().isTalkActive() && !initialFrame) {
			playTransition(true);
		} else {
			lottieView.setVisibility(View.GONE);
			background.setVisibility(View.VISIBLE);
			loadImage(background, "lottie/day_night/img_6.png");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	private void loadImage(ImageView imageView, String source) {
		// Cleared before the read, so even a failed load ends the initial-frame state; on
		// IOException the trace is printed and the previous drawable stays.
		initialFrame = false;
		try {
			imageView.setImageDrawable(Drawable.createFromStream(getContext().getAssets().open(source), null));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
