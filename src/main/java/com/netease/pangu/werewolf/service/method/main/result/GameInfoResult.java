/*
 * Turns a "/user/gameinfo" reply into either parsed game info or, for failure code 10022, a
 * PunishInfo; unpackResults fills at most one of the two fields and the getters then read them.
 */
package com.netease.pangu.werewolf.service.method.main.result;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.bean.PunishInfo;
import com.netease.pangu.werewolf.service.method.parse.GameInfo;

import java.util.Map;

public final class GameInfoResult extends RpcResponse {
	private GameInfo gameInfo;
	private PunishInfo reconnectInfo;

	public GameInfo getGameInfo() {
		return gameInfo;
	}

	public PunishInfo getReconnectInfo() {
		return reconnectInfo;
	}

	@Override
	public String getName() {
		return "/user/gameinfo";
	}

	@Override
	public void unpackResults(DataMap data) {
		if (isSuccess()) {
			// Created on success even when the payload is null, so getGameInfo is non-null after
			// any successful unpack.
			gameInfo = new GameInfo(getMethodId());
			Map<String, Object> payload = data.getPayload();
			if (payload != null) {
				gameInfo.parse(payload);
			}

		} else if (getCode().getValue() == 10022) {
			Map<String, Object> payload = data.getPayload();
			if (payload != null) {
				reconnectInfo = PunishInfo.unpack(new DataMap(payload));
			}
		}
	}
}
