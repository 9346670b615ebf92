/*
 * Hook exposing a MatchService through getPlayers; no further contract is stated here.
 */
package com.netease.pangu.werewolf.service.hooks;

import com.netease.pangu.werewolf.service.MatchService;

public interface PlayerProvider {

	public MatchService getPlayers();
}
