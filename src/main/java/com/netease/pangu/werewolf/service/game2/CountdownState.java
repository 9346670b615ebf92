/*
 * Tracks the hunter's shoot phase. Each hunter message registers a timed ability in the shared
 * MatchRoom under a hunter event key, then resumes or notifies the HUNTER_SHOOT phase task. Room
 * listeners keep the speech tracker in step: they show speech when the shoot ability becomes ready
 * and its task is complete, and clear it on expiry. addRequiredActions reports HUNTER_SHOOT while
 * any of the four hunter abilities is running. The armed flag and dayWhenArmed limit
 * isShootWindowOpen to days after the kill was recorded.
 */
package com.netease.pangu.werewolf.service.game2;

import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.base.TimeCalibrator;
import com.netease.pangu.werewolf.service.base.TimerFactory;
import com.netease.pangu.werewolf.service.event2.PhasedTask;
import com.netease.pangu.werewolf.service.event2.RoomPauseEvent;
import com.netease.pangu.werewolf.service.event2.RoomResumeEvent;
import com.netease.pangu.werewolf.service.event2.RoomTickEvent;
import com.netease.pangu.werewolf.service.game.ActionType;
import com.netease.pangu.werewolf.service.method.game.privatewolf.HunterBeKilledByWitchMethod;
import com.netease.pangu.werewolf.service.method.game.privatewolf.HunterBeKilledMethod;
import com.netease.pangu.werewolf.service.method.game.privatewolf.HunterSkillNotTriggerMethod;
import java.util.List;

public class CountdownState extends PhaseController {
	/**
	 * Set only by the two kill handlers and never set back to false in this class; together with
	 * dayWhenArmed it opens the shoot window.
	 */
	private boolean armed;
	/**
	 * Day count captured when armed was set; a later kill overwrites it with the newer day.
	 */
	private int dayWhenArmed;

	public CountdownState(WerewolfGame game, TimerFactory timerFactory, TimeCalibrator calibrator) {
		super(game, timerFactory, calibrator);

		// When no shoot task exists, the ready signal is ignored; an unfinished task clears speech
		// instead of showing it.
		room.addListener(new MatchRoom.MatchListenerAdapter(GameEvents.EVENT_3004) {
			@Override
			protected void onReady(MatchRoom.Ability ability) {
				PhasedTask state = getPhaseState(ActionType.HUNTER_SHOOT);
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

		// Only expiry is handled for this key; ready signals fall through to the adapter's empty
		// onReady.
		room.addListener(new MatchRoom.MatchListenerAdapter(GameEvents.EVENT_3003) {
			@Override
			protected void onExpired(MatchRoom room, MatchRoom.Ability ability) {
				resumePhase(ActionType.HUNTER_SHOOT);
			}
		});
	}

	public final boolean isArmed() {
		return armed;
	}

	/**
	 * True once the shoot task has finished, and while no shoot task was ever started.
	 */
	public final boolean isFinished() {
		PhasedTask state = getPhaseState(ActionType.HUNTER_SHOOT);
		return state == null || state.isFinished();
	}

	@Override
	public final void addRequiredActions(List<ActionType> actions) {
		// Both branches add the same action, so one call appends HUNTER_SHOOT at most once even
		// when several hunter abilities run together; the caller's list is not checked for an
		// existing entry.
		if (room.isAbilityRunning(GameEvents.EVENT_3004)) {
			actions.add(ActionType.HUNTER_SHOOT);

		} else if (room.isAbilityRunning(GameEvents.EVENT_3001) 
				|| room.isAbilityRunning(GameEvents.EVENT_3000)
				|| room.isAbilityRunning(GameEvents.EVENT_3002)) {
			actions.add(ActionType.HUNTER_SHOOT);
		}
	}

	public final void onHunterBeKilled(HunterBeKilledMethod method) {
		// Adding under EVENT_3000 replaces and cancels any earlier ability with that key, before
		// the room event is dispatched and the phase resumed.
		MatchRoom.Ability ability = room.addAbility(GameEvents.EVENT_3000, method.getTimer());
		armed = true;
		dayWhenArmed = game.getDayCount();
		dispatchEvent(new RoomPauseEvent(ability));
		resumePhase(ActionType.HUNTER_SHOOT);
	}

	public final void onHunterBeKilledByWitch(HunterBeKilledByWitchMethod method) {
		// Differs from onHunterBeKilled only in the key used and in dispatching a resume event
		// rather than a pause event.
		MatchRoom.Ability ability = room.addAbility(GameEvents.EVENT_3002, method.getTimer());
		armed = true;
		dayWhenArmed = game.getDayCount();
		dispatchEvent(new RoomResumeEvent(ability));
		resumePhase(ActionType.HUNTER_SHOOT);
	}

	public final void onHunterSkillNotTrigger(HunterSkillNotTriggerMethod method) {
		// Unlike the kill handlers, this leaves armed and dayWhenArmed unchanged, so it never
		// opens the shoot window.
		MatchRoom.Ability ability = room.addAbility(GameEvents.EVENT_3001, method.getTimer());
		dispatchEvent(new RoomTickEvent(ability));
		resumePhase(ActionType.HUNTER_SHOOT);
	}

	public final void onHunterShoot(com.netease.pangu.werewolf.service.method.wolfevent.HunterShootMethod method) {
		// The returned ability is not kept; the EVENT_3004 listener in the constructor reacts once
		// it becomes ready.
		room.addAbility(GameEvents.EVENT_3004, method.getTimer());
		notifyPhase(ActionType.HUNTER_SHOOT);
	}

	public final void onHunterShootTimed(com.netease.pangu.werewolf.service.method.game.room.HunterShootMethod roomMethod,
			com.netease.pangu.werewolf.service.method.game.action.HunterShootMethod commonMethod) {
		startTimedPhase(ActionType.HUNTER_SHOOT, commonMethod.getShootId());
	}
	
	/**
	 * Opens only on a day after the kill: armed on day 2 gives false through day 2 and true from
	 * day 3 on.
	 */
	public boolean isShootWindowOpen() {
		return armed && game.getDayCount() > dayWhenArmed;
	}
}
