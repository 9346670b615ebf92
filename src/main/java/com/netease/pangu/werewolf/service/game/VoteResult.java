/*
 * Models one vote round parsed from a data map: who voted for whom, who was voted out and their
 * role, a tie list and the day. Text output uses the same title-plus-CRLF section format as the
 * other vote classes. groupVotersByTarget inverts the vote map into per-target voter lists.
 */
package com.netease.pangu.werewolf.service.game;

import android.support.v4.util.ArrayMap;
import android.util.LongSparseArray;

import com.netease.pangu.werewolf.service.DataMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoteResult {
	private int day;
	private long beVoted;
	private Role beVotedRole;
	/**
	 * Null unless the given list had at least two ids; a single-entry or empty list is dropped.
	 */
	private List<Long> pkList;
	private final Map<Long, Long> voteMap;
	public int phase;
	public int subPhase;

	public VoteResult(Map<Long, Long> voteMap, long beVoted, List<Long> pkList, int phase, int subPhase) {
		this.voteMap = voteMap;
		this.beVoted = beVoted;
		this.phase = phase;
		this.subPhase = subPhase;
		if(pkList != null && pkList.size() > 1) {
			this.pkList = pkList;
		}
	}

	/**
	 * Empty when every vote target is 0 and nobody was voted out; a 0 target is counted as no
	 * vote.
	 */
	public final boolean isEmpty() {
		boolean result = true;
		for(Long voteIdx : voteMap.values()) {
			if(voteIdx != 0) {
				result = false;
				break;
			}
		}
		result &= this.beVoted == 0;
		return result;
	}

	public int getDay() {
		return day;
	}

	public long getBeVoted() {
		return beVoted;
	}

	public List<Long> getPkList() {
		return pkList;
	}

	public int getPhase() {
		return phase;
	}

	public int getSubPhase() {
		return subPhase;
	}

	/**
	 * Example: votes {1->5, 2->5} with beVoted 5 write "1->5", "2->5" and "=5" on three
	 * CRLF-separated lines.
	 */
	public final void appendTo(StringBuilder builder) {
		if(isEmpty())
			return;
		int id = 0;
		for(Map.Entry<Long, Long> vote : voteMap.entrySet()) {
			if(id++ > 0) {
				builder.append("\r\n");
			}
			builder.append(vote.getKey()).append("->").append(vote.getValue());
		}
		if(beVoted != 0) {
			if(id > 0) {
				builder.append("\r\n");
			}
			builder.append("=").append(beVoted);
		}
	}

	public static void appendSection(StringBuilder builder, String title, VoteResult tracker) {
		if(tracker != null && !tracker.isEmpty()) {
			if(builder.length() > 0) {
				builder.append("\r\n");
			}
			builder.append(title).append(": ").append("\r\n");
			tracker.appendTo(builder);
		}
	}

	public static VoteResult parse(DataMap dataMap) {
		// Defaults phase to 3 and subPhase to 0.
		return parse(3, 0, dataMap);
	}

	public static VoteResult parse(int phase, int subPhase, DataMap dataMap) {
		Map<Long, Long> voteMap = new ArrayMap<Long, Long>();
		Map<String, Object> jsonMap = dataMap.getMap("voteMap");
		if(jsonMap != null) {
			for(Map.Entry<String, Object> entry : jsonMap.entrySet()) {
				// Keys are parsed as decimal longs and values are cast to Double and truncated, so
				// a non-numeric key or a value of another type throws.
				long accId = Long.parseLong(entry.getKey());
				long target = ((Double)entry.getValue()).longValue();
				voteMap.put(accId, target);
			}
		}
		long beVoted = dataMap.getLong("beVoted", 0L);
		// The role is read only when someone was voted out; otherwise it stays null.
		Role beVotedRole = beVoted != 0 ? Role.fromCode(dataMap.getInt("beVotedRole")) : null;
		List<Long> pkList = dataMap.getLongList("pkList");
		dataMap.getLongList("pkVotes");
		VoteResult result = new VoteResult(voteMap, beVoted, pkList, phase, subPhase);
		result.beVotedRole = beVotedRole;
		result.day = dataMap.getInt("day");
		return result;
	}

	/**
	 * Holds a single entry; when nobody was voted out this maps 0 to null.
	 */
	public Map<Long, Role> toRoleMap() {
		Map<Long, Role> roleMap = new HashMap<Long, Role>();
		roleMap.put(beVoted, beVotedRole);
		return roleMap;
	}

	/**
	 * Example: votes {1->5, 2->5, 3->7} give 5 -> [1, 2] and 7 -> [3], with voters in the vote
	 * map's iteration order.
	 */
	public LongSparseArray<ArrayList<Long>> groupVotersByTarget() {
		LongSparseArray<ArrayList<Long>> targetVotersMap = new LongSparseArray<ArrayList<Long>>();
		for(Map.Entry<Long, Long> vote : voteMap.entrySet()) {
			final Long voterId = vote.getKey();
			final Long targetId = vote.getValue();
			ArrayList<Long> voters = targetVotersMap.get(targetId);
			if(voters == null) {
				voters = new ArrayList<Long>();
				targetVotersMap.put(targetId, voters);
			}
			voters.add(voterId);
		}
		return targetVotersMap;
	}

}
