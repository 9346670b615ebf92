package com.netease.pangu.werewolf.sound;

import android.content.Context;

/**
 * Exposes playMusic publicly and adds playSound, both called by GameSoundDispatcher with ids taken
 * from game events.
 */
public class ResourceSoundPlayer extends GameSoundEffects {

	public ResourceSoundPlayer(Context context) {
		super(context);
	}

	@Override
	public void playMusic(int id) {
		super.playMusic(id);
	}

	public void playSound(int id) {
		stopMusic(id);
	}

}
