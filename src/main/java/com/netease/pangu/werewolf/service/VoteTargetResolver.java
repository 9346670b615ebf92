/*
 * Chooses a default target for an action by building a set of candidate player ids from the game
 * and returning one of them, or null when none remain.
 */
package com.netease.pangu.werewolf.service;

import com.netease.pangu.werewolf.service.game.ActionType;
import com.netease.pangu.werewolf.service.game.Role;

import java.util.HashSet;
import java.util.Set;

/**
 * Picks a default target player for an action
 */
public final class VoteTargetResolver {
	public static Long resolveTarget(ActionType t, WerewolfGame game) {
		Long target = null;
		if (!isSkipped(t)) {
			WerewolfGame.PlayerSetHelper helper = game.newPlayerSetHelper();
			Set<Long> playerOptions = new HashSet<Long>();
			switch (t) {
				case SELECTION_ATTEND:
					// Attendance selection always defaults to 0 without building a set.
					return 0L;
				case VOTE:
				case VOTE2:
					if (t == ActionType.VOTE) {
						helper.addAliveAvatars(playerOptions);
						helper.removeSelf(playerOptions);
						helper.removeSpectators(playerOptions);
					} else {
						// VOTE2 starts from getFirstTargetIds of the eye phase speaker state
						// instead of the alive players, and spectators are not removed.
						playerOptions.addAll(game.getEyePhase().getSpeakerState().getFirstTargetIds());
						helper.removeSelf(playerOptions);
					}
					Role r = game.getMyRole();
					if (r == Role.WOLF) {
						helper.removeWolfRecords(playerOptions);
					} else if (r == Role.PROPHET) {
						// The prophet filter runs on a copy so the unfiltered set survives. If
						// retainProphetChecked leaves {5} of {3, 5, 7}, then 5 is chosen. If it
						// leaves nothing, the original set is used after removeProphetBlocked,
						// which changes that original set in place.
						Set<Long> options_bak = playerOptions;
						playerOptions = new HashSet<Long>(playerOptions);
						helper.retainProphetChecked(playerOptions);
						if (playerOptions.isEmpty()) {
							// nothing left in the copy: fall back to the original set
							playerOptions = options_bak;
							helper.removeProphetBlocked(playerOptions);
						}
					}
					break;
				case WOLF_VOTE:
				case PROPHET_CHECK:
				case HUNTER_SHOOT:
					helper.addAliveAvatars(playerOptions);
					helper.removeSelf(playerOptions);
					helper.removeSpectators(playerOptions);
					if (t == ActionType.WOLF_VOTE) {
						helper.removeWolfRecords(playerOptions);
					} else if (t == ActionType.PROPHET_CHECK) {
						helper.removeProphetKnown(playerOptions);
					}
					// Action types without a case keep an empty set and resolve to null.
					break;
			}
			target = firstOf(playerOptions);
		}
		return target;
	}


	private static Long firstOf(Set<Long> set) {
		// HashSet iteration order is not insertion order, so which candidate comes first does not
		// depend on the order the ids were added.
		return set.isEmpty() ? null : set.iterator().next();
	}


	private static boolean isSkipped(ActionType t) {
		return false;
	}
}
