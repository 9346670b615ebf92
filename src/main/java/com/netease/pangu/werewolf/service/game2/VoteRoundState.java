/*
 * Holds state for a vote round that may need a second round: a first and a second VoteResult, plus
 * a candidate VoteRecord for each round, each record built from two id lists. All four fields are
 * null until set and again after clear.
 */
package com.netease.pangu.werewolf.service.game2;

import com.netease.pangu.werewolf.service.game.VoteRecord;
import com.netease.pangu.werewolf.service.game.VoteResult;
import java.util.List;

public class VoteRoundState {

	private VoteResult firstTarget, secondTarget;
	private VoteRecord candidates, secondCandidates;

	public final void clear() {
		firstTarget = null;
		secondTarget = null;
		candidates = null;
		secondCandidates = null;
	}

	/**
	 * Replaces any earlier record with a new VoteRecord, passing both lists in the given order.
	 */
	public final void setCandidates(List<Long> candidates1, List<Long> candidates2) {
		this.candidates = new VoteRecord(candidates1, candidates2);
	}

	public final void setSecondCandidates(List<Long> candidates1, List<Long> candidates2) {
		this.secondCandidates = new VoteRecord(candidates1, candidates2);
	}

	public final void setFirstTarget(VoteResult firstTarget) {
		this.firstTarget = firstTarget;
	}

	public void setSecondTarget(VoteResult secondTarget) {
		this.secondTarget = secondTarget;
	}

	public VoteResult getFirstTarget() {
		return firstTarget;
	}

	public VoteResult getSecondTarget() {
		return secondTarget;
	}

	public VoteRecord getCandidates() {
		return candidates;
	}

	public VoteRecord getSecondCandidates() {
		return secondCandidates;
	}
}
