/*
 * Holds the guard's protect phase. A protect prompt stores the protectable ids, opens the
 * EVENT_4000 countdown, and pauses or notifies the GUARD_PROTECT task. A chosen protection or a
 * skipped skill opens the EVENT_4001 countdown and dispatches an IntervalEvent carrying the target
 * id, or 0 when skipped. Listeners show speech when the 4000 countdown is ready and the task is
 * complete, and resume the task when the 4001 countdown expires. The 4000 countdown's remaining
 * time is pushed to the game's eye phase after a protection and when the phase finishes.
 */
package com.netease.pangu.werewolf.service.game2;

import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.base.TimeCalibrator;
import com.netease.pangu.werewolf.service.base.TimerFactory;
import com.netease.pangu.werewolf.service.event2.IntervalEvent;
import com.netease.pangu.werewolf.service.event2.PhasedTask;
import com.netease.pangu.werewolf.service.game.ActionType;
import com.netease.pangu.werewolf.service.method.game.privatewolf.GuardProtectingMethod;
import com.netease.pangu.werewolf.service.method.game.privatewolf.GuardSkillNotUseMethod;
import com.netease.pangu.werewolf.service.method.game.privatewolf.SyncProtectInfoMethod;
import com.netease.pangu.werewolf.service.method.game.room.ProtectMethod;
import im.yixin.log.LogUtils;

import java.util.LinkedList;
import java.util.List;

public class GuardState extends PhaseController {
	/**
	 * Replaced as a whole by each protect prompt; containsProtectId boxes its avatar id to Long
	 * for the lookup.
	 */
	private List<Long> protectIds = new LinkedList<>();

	public GuardState(WerewolfGame game, TimerFactory timerFactory, TimeCalibrator calibrator) {
		super(game, timerFactory, calibrator);

		room.addListener(new MatchRoom.MatchListenerAdapter(GameEvents.EVENT_4000) {
			@Override
			protected void onReady(MatchRoom.Ability ability) {
				PhasedTask state = getPhaseState(ActionType.GUARD_PROTECT);
				if (state != null) {
					if (state.isComplete()) {
						getSpeechTracker().onSpeechUpdate(ability);
					} else {
						getSpeechTracker().clearSpeech();
					}
				}
			}

			@Override
			protected void onExpired(MatchRoom room, MatchRoom.Ability ability) {
				getSpeechTracker().clearSpeech();
			}
		});

		room.addListener(new MatchRoom.MatchListenerAdapter(GameEvents.EVENT_4001) {
			@Override
			protected void onExpired(MatchRoom room, MatchRoom.Ability ability) {
				resumePhase(ActionType.GUARD_PROTECT);
			}
		});
	}

	@Override
	public final void addRequiredActions(List<ActionType> actions) {
		// Only the 4000 countdown demands an action; a running 4001 countdown is not reported.
		if (room.isAbilityRunning(GameEvents.EVENT_4000)) {
			actions.add(ActionType.GUARD_PROTECT);
		}
	}

	public final void onGuardProtect(GuardProtectingMethod method) {
		// Cleared before addAll so ids from a previous prompt don't survive into this one.
		this.protectIds.clear();
		this.protectIds.addAll(method.getProtectIds());
		room.addAbility(GameEvents.EVENT_4000, method.getTimer());
		// A true isAlive pauses the task instead of notifying it.
		if (game.isAlive()) {
			pausePhase(ActionType.GUARD_PROTECT);
		} else {
			notifyPhase(ActionType.GUARD_PROTECT);
		}
	}

	public final void onProtect(ProtectMethod method) {
		// Adding EVENT_4001 replaces any earlier 4001 countdown and cancels its timer, so the
		// resume listener reacts to the newest one.
		MatchRoom.Ability ability = room.addAbility(GameEvents.EVENT_4001, method.getTimer());
		dispatchEvent(new IntervalEvent(ability, method.getProtectId()));
		startTimedPhase(ActionType.GUARD_PROTECT, method.getProtectId());
		// Runs after startTimedPhase, so the eye phase gets the 4000 countdown's remaining time as
		// it stands once the protection is recorded; nothing is sent when no 4000 ability is
		// stored.
		syncCountdown(GameEvents.EVENT_4000);
	}

	public final void onSkillNotUse(GuardSkillNotUseMethod method) {
		MatchRoom.Ability ability = room.addAbility(GameEvents.EVENT_4001, method.getTimer());
		// Passes target id 0 and starts no timed phase; the task is next touched when this 4001
		// countdown expires and the listener resumes it.
		dispatchEvent(new IntervalEvent(ability, 0L));
	}

	public boolean containsProtectId(long avatarId) {
		return protectIds.contains(avatarId);
	}

	public void finishGuard() {
		finishPhase(ActionType.GUARD_PROTECT);

		// 最后同步一次倒计时
		MatchRoom.Ability ability = room.getAbility(GameEvents.EVENT_4000);
		// Same as syncCountdown(EVENT_4000), but run after finishPhase so the value reflects the
		// moment of finishing.
		if (ability != null) {
			game.getEyePhase().onCountdownSet(ability.getRemaining());
		}
	}

	private void syncCountdown(MatchRoom.MatchKey key) {
		MatchRoom.Ability ability = room.getAbility(key);
		if (ability != null) {
			game.getEyePhase().onCountdownSet(ability.getRemaining());
		}
	}

	public void onSyncProtectInfo(SyncProtectInfoMethod method) {
		// Only logs; the sync message changes no state in this class.
		LogUtils.debug("WWGuard", "sync guard info");
	}
}
