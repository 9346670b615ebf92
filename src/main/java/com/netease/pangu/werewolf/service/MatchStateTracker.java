/*
 * Holds the current match state and mode as plain ints and logs a readable name pair on every
 * change. States are 1 unmatch, 2 matching and 3 succ; modes are 1 personal and 2 team.
 */
package com.netease.pangu.werewolf.service;

import android.util.SparseArray;

import com.netease.pangu.werewolf.service.base.Logger;

public class MatchStateTracker {

	static SparseArray<String> stateNames = new SparseArray<String>();
	static SparseArray<String> modeNames;

	static {
		stateNames.put(1, "unmatch");
		stateNames.put(2, "matching");
		stateNames.put(3, "succ");

		modeNames = new SparseArray<String>();
		modeNames.put(1, "personal");
		modeNames.put(2, "team");
	}

	/**
	 * Starts unmatched with mode 0, which has no name. For example, setStateAndMode(2, 2) logs
	 * "matching-team", while reset() logs "unmatch-null".
	 */
	private int state = 1;
	private int mode;

	private Logger logger;


	public MatchStateTracker(Logger operationLogger) {
		logger = operationLogger;
	}


	public boolean isMatching() {
		return state == 2;
	}


	public void reset() {
		state = 1;
		mode = 0;
		logState();
	}


	public void setStateAndMode(int state, int mode) {
		this.state = state;
		this.mode = mode;
		logState();
	}


	public boolean isPersonalMatch() {
		return state == 2 && mode == 1;
	}


	public boolean isTeamMatching() {
		return state == 2 && mode == 2;
	}


	/**
	 * Checks mode only, so it stays true after matching succeeds until the mode is reset.
	 */
	public boolean isTeamMode() {
		return mode == 2;
	}


	public void markSucceeded() {
		state = 3;
		logState();
	}


	public void setState(int state) {
		this.state = state;
		logState();
	}


	private void logState() {
		// Unknown values are logged as null, because SparseArray.get returns null for a missing
		// key.
		String msg = stateNames.get(state) + "-" + modeNames.get(mode);
		logger.logInfo("MatchState", "" + msg);
	}
}
