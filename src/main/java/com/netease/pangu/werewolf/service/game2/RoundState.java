/*
 * Per-round bookkeeping: a start time that stays -1 until set, an int phase starting at 0, and int
 * counters keyed by type.
 */
package com.netease.pangu.werewolf.service.game2;

import android.util.SparseIntArray;

public class RoundState {
	private long startTime = -1;
	private int phase;
	private SparseIntArray counters = new SparseIntArray();

	public long getStartTime() {
		return startTime;
	}

	public int getPhase() {
		return phase;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void putCounter(int type, int counter) {
		counters.put(type, counter);
	}

	/**
	 * An unset type reads as 0.
	 */
	public int getCounter(int type) {
		return counters.get(type);
	}

	public void setPhase(int phase) {
		this.phase = phase;
	}
}
