/*
 * Hook exposing a TeamManager through getSettings, plus a no-argument release call.
 */
package com.netease.pangu.werewolf.service.hooks;

import com.netease.pangu.werewolf.service.TeamManager;

public interface SettingsProvider {

	public TeamManager getSettings();
	public void release();
}
