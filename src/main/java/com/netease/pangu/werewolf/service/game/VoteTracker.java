/*
 * Tracks the latest vote of each voter across successive snapshots and logs each difference as a
 * change. recordVotes compares a new snapshot with the stored votes and queues a VoteChange for
 * each voter whose target differs. It then merges the snapshot and adds a ConflictChange when the
 * stored nonzero targets disagree. getChanges returns the accumulated log until clear empties it
 * together with the votes and target.
 */
package com.netease.pangu.werewolf.service.game;

import android.support.v4.util.ArrayMap;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class VoteTracker {

	private Map<Long, Integer> voteCounts = new ArrayMap<Long, Integer>();
	private List<Integer> marks = new LinkedList<Integer>();
	private final Map<Long, Long> lastVotes = new ArrayMap<Long, Long>();
	private List<Change> changes = new LinkedList<Change>();
	/** last target user, -1 if none */
	private long lastTarget = -1;

	public final void recordVotes(Map<Long, Long> newVotes) {
		if(newVotes == null) {
			return;
		}

		// voters missing from the new votes are reset to 0
		for(Long voter : lastVotes.keySet()) {
			if(!newVotes.containsKey(voter)) {
				newVotes.put(voter, 0L);
			}
		}
		for(Map.Entry<Long, Long> vote : newVotes.entrySet()) {
			Long voterId = vote.getKey();
			Long targetId = vote.getValue();
			boolean unchanged = lastVotes.containsKey(voterId) && targetId.equals(lastVotes.get(voterId));
			if(!unchanged) {
				changes.add(new VoteChange(voterId, targetId));
			}
		}

		lastVotes.putAll(newVotes);

		if(hasConflict()) {
			changes.add(new ConflictChange());
		}
	}

	/**
	 * Zero targets are skipped, so {1->5, 2->0, 3->5} has no conflict while {1->5, 3->7} does.
	 */
	private boolean hasConflict() {
		boolean conflict = false;
		long first = -1;
		for(Long targetId : lastVotes.values()) {
			if(targetId == 0) {
				continue;
			}
			if(first == -1) {
				first = targetId;
			} else if(first != targetId) {
				conflict = true;
				break;
			}
		}
		return conflict;
	}

	public List<Change> getChanges() {
		return changes;
	}

	/**
	 * Returns -1 for a voter never recorded and 0 for one whose vote was reset.
	 */
	public final long getVote(long voter) {
		Long vote = lastVotes.get(voter);
		return vote == null ? -1 : vote;
	}

	public final void setTarget(long target) {
		lastTarget = target;
	}

	/**
	 * Calling setTarget(-1) also counts as having no target.
	 */
	public final boolean isEmpty() {
		return lastVotes.isEmpty() && lastTarget == -1;
	}

	public final void clear() {
		lastVotes.clear();
		lastTarget = -1;
		changes.clear();
	}

	public final void appendTo(StringBuilder builder) {
		if(isEmpty())
			return;
		int id = 0;
		for(Map.Entry<Long, Long> vote : lastVotes.entrySet()) {
			if(id++ > 0) {
				builder.append("\r\n");
			}
			builder.append(vote.getKey()).append("->").append(vote.getValue());
		}
		if(lastTarget != -1) {
			if(id > 0) {
				builder.append("\r\n");
			}
			builder.append("=").append(lastTarget);
		}
	}

	public static void appendSection(StringBuilder builder, String title, VoteTracker tracker) {
		if(tracker != null && !tracker.isEmpty()) {
			if(builder.length() > 0) {
				builder.append("\r\n");
			}
			builder.append(title).append(": ").append("\r\n");
			tracker.appendTo(builder);
		}
	}

	public static abstract class Change {}

	public static class ConflictChange extends Change {
	}

	public static class VoteChange extends Change {
		private long voter;
		private long target;

		public VoteChange(long voter, long target) {
			this.voter = voter;
			this.target = target;
		}

		public long getVoter() {
			return voter;
		}

		public long getTarget() {
			return target;
		}
	}
}
