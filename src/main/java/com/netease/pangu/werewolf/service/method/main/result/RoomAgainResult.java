/*
 * Builds a RoomInfo from a successful "/werewolf/room/again" reply and exposes it, plus the team's
 * GameMode, to callers.
 */
package com.netease.pangu.werewolf.service.method.main.result;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.game.GameMode;
import com.netease.pangu.werewolf.service.game.RoomInfo;

public class RoomAgainResult extends RpcResponse {
	private RoomInfo roomInfo;

	@Override
	public String getName() {
		return "/werewolf/room/again";
	}

	@Override
	public void unpackResults(DataMap data) {
		if (isSuccess()) {
			roomInfo = new RoomInfo();
			roomInfo.load(data.getPayload());
		}
	}

	public RoomInfo getRoomInfo() {
		return roomInfo;
	}

	/**
	 * Returns null when the reply failed or the room has no team, so callers must check before
	 * use.
	 */
	public GameMode getRoomDetail() {
		if (roomInfo != null && roomInfo.getTeam() != null) {
			return roomInfo.getTeam().getStrategy();
		} else {
			return null;
		}
	}

}
