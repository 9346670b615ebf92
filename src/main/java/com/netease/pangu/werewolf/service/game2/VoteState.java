/*
 * Tracks a vote's first and second VoteResult and one candidate record, and derives the ids still
 * contested after the first vote. The setters overwrite fields, clear nulls all three, and
 * describe renders the state as labelled text.
 */
package com.netease.pangu.werewolf.service.game2;

import com.netease.pangu.werewolf.service.game.VoteRecord;
import com.netease.pangu.werewolf.service.game.VoteResult;
import java.util.List;

public final class VoteState {

	private VoteResult firstTarget, secondTarget;
	private VoteRecord candidates;

	public final void setFirstTarget(VoteResult firstTarget) {
		this.firstTarget = firstTarget;
	}

	public final void setCandidates(List<Long> candidates1, List<Long> candidates2) {
		this.candidates = new VoteRecord(candidates1, candidates2);
	}

	public final void setSecondTarget(VoteResult secondTarget) {
		this.secondTarget = secondTarget;
	}

	public final void clear() {
		firstTarget = null;
		secondTarget = null;
		candidates = null;
	}

	/**
	 * Returns the first result's pk list only while no second result is set and that list is
	 * non-empty. For example, [3, 5] is returned until setSecondTarget is called, after which the
	 * result is null.
	 */
	public List<Long> getFirstTargetIds() {
		if (secondTarget != null) {
			return null;
		}

		if (firstTarget == null) {
			return null;
		}

		List<Long> pkList = firstTarget.getPkList();
		return pkList != null && pkList.size() > 0 ? pkList : null;
	}

	public final VoteRecord getCandidates() {
		return candidates;
	}

	public com.netease.pangu.werewolf.service.game.VoteResult getFirstTarget() {
		return firstTarget;
	}

	public com.netease.pangu.werewolf.service.game.VoteResult getSecondTarget() {
		return secondTarget;
	}

	/**
	 * A null state gives an empty string; otherwise the sections go first result, then candidates,
	 * then second result.
	 */
	public static String describe(VoteState voteState) {
		if (voteState == null) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		VoteResult.appendSection(sb, "VR", voteState.firstTarget);
		VoteRecord.appendSection(sb, "TV", voteState.candidates);
		VoteResult.appendSection(sb, "VR2", voteState.secondTarget);
		return sb.toString();
	}
}
