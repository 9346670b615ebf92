/*
 * Holds two lists of user ids, one before and one after, and writes them as "a,b->c,d" into a
 * shared builder. appendSection adds a title line and separates sections with CRLF. matchesRole
 * checks one user against the after list and the game's own avatar against the before list.
 */
package com.netease.pangu.werewolf.service.game;

import com.netease.pangu.werewolf.service.WerewolfGame;

import java.util.List;

public final class VoteRecord {
	private final List<Long> before;
	private final List<Long> after;

	public VoteRecord(List<Long> before, List<Long> after) {
		this.before = before;
		this.after = after;
	}

	public final List<Long> getAfter() {
		return after;
	}

	public final boolean hasBefore(long id) {
		return before.contains(id);
	}

	public final boolean hasAfter(long id) {
		return after.contains(id);
	}

	/**
	 * Example: before [3, 5] and after [7] writes "3,5->7"; two empty lists leave only "->".
	 */
	public final void appendTo(StringBuilder builder) {
		int id = 0;
		for(Long target : before) {
			if(id++ > 0)
				builder.append(",");
			builder.append(target);
		}
		builder.append("->");
		id = 0;
		for(Long target : after) {
			if(id++ > 0)
				builder.append(",");
			builder.append(target);
		}
	}

	public static void appendSection(StringBuilder builder, String title, VoteRecord tracker) {
		if(tracker != null) {
			if(builder.length() > 0) {
				builder.append("\r\n");
			}
			builder.append(title).append(": ").append("\r\n");
			tracker.appendTo(builder);
		}
	}

	/**
	 * A null record gives false instead of throwing.
	 */
	public static boolean matchesRole(VoteRecord tracker, WerewolfGame game, long userId) {
		if(tracker == null) {
			return false;
		}
		return tracker.hasAfter(userId) && tracker.hasBefore(game.getMyAvatarId());
	}
}
