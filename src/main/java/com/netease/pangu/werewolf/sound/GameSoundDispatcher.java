/*
 * Extends the game sound handling with sounds and music whose resource ids arrive inside game
 * events, played on a ResourceSoundPlayer.
 */
package com.netease.pangu.werewolf.sound;

import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.game.PlayMusicEvent;
import com.netease.pangu.werewolf.service.event.game.PlaySoundEvent;
import com.netease.pangu.werewolf.service.game2.PhaseController;

public class GameSoundDispatcher extends GameEventHandler {

	/**
	 * A separate reference is kept because the parent's player field is private and typed
	 * GameSoundEffects, while playSound exists only on ResourceSoundPlayer.
	 */
	private ResourceSoundPlayer soundPlayer;

	public GameSoundDispatcher(final WerewolfGame game,
			ResourceSoundPlayer player) {
		super(game, player);

		soundPlayer = player;
	}

	@Override
	public void onEvent(Event2 e, PhaseController phaseController) {
		// The parent's handling runs first, so built-in cues for an event are issued before any
		// event-supplied id.
		super.onEvent(e, phaseController);

		if (e instanceof PlayMusicEvent) {
			PlayMusicEvent event = (PlayMusicEvent) e;
			soundPlayer.playMusic(event.getId());
		} else if (e instanceof PlaySoundEvent) {
			PlaySoundEvent event = (PlaySoundEvent) e;
			soundPlayer.playSound(event.getId());
		}
	}


}
