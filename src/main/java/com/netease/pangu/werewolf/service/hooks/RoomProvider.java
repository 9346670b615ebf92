/*
 * Hook exposing a WerewolfGame through getRoom, plus a no-argument reset call.
 */
package com.netease.pangu.werewolf.service.hooks;

import com.netease.pangu.werewolf.service.WerewolfGame;

public interface RoomProvider {

	public WerewolfGame getRoom();
	public void reset();
}
