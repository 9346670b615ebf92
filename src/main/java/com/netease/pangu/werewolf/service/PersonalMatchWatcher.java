/*
 * Turns match outcomes and match requests into events posted on one EventDispatcher owned by each
 * instance; listeners register through getDispatcher. Each status update also logs identity hashes
 * of the live service objects.
 */
package com.netease.pangu.werewolf.service;

import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.match.MatchRequestA;
import com.netease.pangu.werewolf.service.match.MatchRequestB;
import com.netease.pangu.werewolf.service.match.MatchResultSimple;
import com.netease.pangu.werewolf.service.event.EventDispatcher;

import im.yixin.log.LogUtils;

/**
 * Dispatches personal match results
 */
public class PersonalMatchWatcher {

	private EventDispatcher dispatcher;


	public PersonalMatchWatcher() {
		dispatcher = new EventDispatcher();
	}


	public EventDispatcher getDispatcher() {
		return dispatcher;
	}


	public void dispatch(Event2 event) {
		dispatcher.post(event);
	}


	/**
	 * Wraps the four values in a MatchResultSimple, posts it to listeners, then logs the hashes.
	 */
	public void publishStatus(boolean personal, boolean succMatch, String tip, int teamId) {
		MatchResultSimple result = new MatchResultSimple(personal, succMatch, tip, teamId);
		dispatch(result);
		logHashes();
	}


	public void notifyLeftUnready() {
		dispatch(new MatchRequestA());
	}


	public void notifyRematch() {
		dispatch(new MatchRequestB());
	}

	/**
	 * Logs the hashCode of the current service, its room manager, this watcher and the room
	 * manager's result tracker. With no current service the message is empty.
	 */
	private void logHashes() {
		BaseWerewolfService s = WWServiceManager.getCurrentService();
		String msg = "";
		if (s != null) {
			msg += "\nservice hash:" + (s.hashCode());
			msg += "\nmain hash:" + (s.getRoomManager().hashCode());
			msg += "\n this hash:" + (hashCode()) + "__" + (s.getRoomManager().getResultTracker().hashCode());
		}
		LogUtils.debug("PersonalMatchWatcher", msg);
	}
}
