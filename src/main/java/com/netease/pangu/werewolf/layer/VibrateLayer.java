/*
 * Vibrates the phone for 200 ms when an AccountSession event arrives on the eye phase and the
 * local avatar is the current speaker. The listener is registered in the constructor, so it does
 * not depend on the view, which is an empty layout kept hidden.
 */
package com.netease.pangu.werewolf.layer;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.PlayerListener;
import com.netease.pangu.werewolf.service.event2.AccountSession;
import com.netease.pangu.werewolf.service.game2.PhaseController;
import com.netease.pangu.werewolf.sound.ViewComponent;

/**
 * 手机振动
 * 
 */
public class VibrateLayer extends ViewComponent {

	private Vibrator vibrator; // 震动器
	private WerewolfGame state;

	public VibrateLayer(BaseWerewolfService scene) {
		state = scene.getRoom();
		scene.getRoom().getEyePhase().addListener(new PlayerListener() {

			@Override
			public void onEvent(Event2 event, PhaseController controller) {
				if(event instanceof AccountSession){
					// Reads the current speaker from the game state at event time rather than from
					// the event itself.
					if (state.getMyAvatarId() == state.getCurrentSpeakerAvatarId()) {
						onOwnSpeak();
					} 
				}
			}
		});
	}

	private void onOwnSpeak() {
		vibrateDevice();
	}

	@Override
	protected View onCreateView(Context context, ViewGroup parent) {
		return inflateView(context, parent, R.layout.layer_nop);
	}

	@Override
	protected void onBindView(View view) {
		view.setVisibility(View.GONE);
	}

	@Override
	protected void onRefresh() {
	}

	/** 手机振动提示 */
	private void vibrateDevice() {
		// The Vibrator is looked up once from the layer's context and reused; vibration is skipped
		// on devices that report none.
		if (vibrator == null) {
			vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
		}
		if (vibrator != null && vibrator.hasVibrator()) {
			vibrator.vibrate(200L);
		}
	}

}
