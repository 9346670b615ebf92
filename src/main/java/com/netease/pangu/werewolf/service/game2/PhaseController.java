/*
 * Base for the phase controllers: it owns a MatchRoom whose slot changes are routed back through
 * onSlotChanged, a list of PlayerListeners that receives every dispatched event in registration
 * order, a per-ActionType cache of PhasedTask objects and a SpeechTracker. The phase helpers each
 * take the cached task for a type, change its state and dispatch that same object, so listeners
 * receive a reused instance rather than a fresh one.
 */
package com.netease.pangu.werewolf.service.game2;

import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.base.TimeCalibrator;
import com.netease.pangu.werewolf.service.base.TimerFactory;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.PlayerListener;
import com.netease.pangu.werewolf.service.event2.PhasedTask;
import com.netease.pangu.werewolf.service.event2.ReusableValue;
import com.netease.pangu.werewolf.service.game.ActionType;

import java.util.LinkedList;
import java.util.List;

public class PhaseController {
	private final List<PlayerListener> listeners = new LinkedList<PlayerListener>();
	private RoleChangeListener roleListener;
	private final UiRoleActionCache actionCache;

	/**
	 * Only countdown values of 5 or less are dispatched, as ReusableValue objects: a value of 10
	 * is dropped, while 5 down to 0 are each sent as they change.
	 */
	private final SpeechTracker speechTracker = new SpeechTracker() {

		@Override
		protected void onSpeechChanged(int value) {
			if (value <= 5) {
				dispatchEvent(ReusableValue.obtain(value));
			}
		}
	};

	protected final WerewolfGame game;
	protected final MatchRoom room;

	protected PhaseController(WerewolfGame game, TimerFactory timerFactory,
			TimeCalibrator calibrator) {
		this.game = game;
		this.actionCache = new UiRoleActionCache();
		// The room subclass forwards slot changes here so that overrides such as DayPhase's
		// receive them.
		this.room = new MatchRoom(timerFactory, calibrator) {
			@Override
			protected void onSlotChanged(MatchKey slot, boolean onOff) {
				PhaseController.this.onSlotChanged(slot, onOff);
			}
		};
	}

	boolean isSlotActive(MatchRoom.MatchKey slot) {
		// True for slot types in THRESHOLDS, the set that the talk handlers remove before adding a
		// new talk slot.
		return GameEvents.THRESHOLDS.contains(slot.getType());
	}

	protected void onSlotChanged(MatchRoom.MatchKey slot, boolean active) {
		// A slot going inactive blanks the tracker's speaker name and id.
		if (!active)
			speechTracker.clearSpeech();
	}

	final public MatchRoom getController() {
		return room;
	}

	final public void addListener(PlayerListener listener) {
		listeners.add(listener);
	}

	final public void removeListener(PlayerListener listener) {
		listeners.remove(listener);
	}

	final public void dispatchEvent(Event2 event) {
		for (PlayerListener listener : listeners) {
			listener.onEvent(event, this);
		}
	}

	final public void setStateHolder(RoleChangeListener listener) {
		roleListener = listener;
	}

	public void addRequiredActions(List<ActionType> types) {
	}

	protected void notifyPhase(ActionType action) {
		// The role listener is optional; the task is reset and dispatched whether or not one is
		// set.
		if (roleListener != null) {
			roleListener.onRoleChanged(action);
		}
		startPhase(action);
	}

	public PhasedTask getPhaseState(ActionType action) {
		return actionCache.findAction(action);
	}

	final void startPhase(ActionType type) {
		// Resets the cached task for the type and dispatches it.
		PhasedTask action = actionCache.obtainAction(type);
		action.reset();
		dispatchEvent(action);
	}

	final void startTimedPhase(ActionType type, long until) {
		// Starts the cached task with the given id and dispatches it.
		PhasedTask action = actionCache.obtainAction(type);
		action.start(until);
		dispatchEvent(action);
	}

	final public void finishPhase(ActionType type) {
		PhasedTask action = actionCache.obtainAction(type);
		action.finish();
		dispatchEvent(action);
	}

	final public void cancelPhase(ActionType type) {
		// Calls suspend on the cached task, then dispatches it.
		PhasedTask action = actionCache.obtainAction(type);
		action.suspend();
		dispatchEvent(action);
	}

	final public void pausePhase(ActionType type) {
		// Calls fail on the cached task, then dispatches it.
		PhasedTask action = actionCache.obtainAction(type);
		action.fail();
		dispatchEvent(action);
	}

	final public void resumePhase(ActionType type) {
		// Calls cancel on the cached task, then dispatches it.
		PhasedTask action = actionCache.obtainAction(type);
		action.cancel();
		dispatchEvent(action);
	}

	public final SpeechTracker getSpeechTracker() {
		return speechTracker;
	}

	/**
	 * Keeps the name and remaining seconds of the latest ability, and reports a vote countdown
	 * only when its value changes.
	 */
	public static class SpeechTracker {
		private String speakerName;
		private String speakerId;
		private int lastValue;

		void onSpeechUpdate(MatchRoom.Ability ability) {
			// speakerId receives the remaining seconds as a string for every ability, while
			// lastValue changes only for vote events.
			int value = ability.getRemainingSeconds();
			speakerName = ability.getKey().getName();
			speakerId = String.valueOf(value);
			int edge = ability.getKey().getId();

			// only report when the value changes on a vote slot
			if (GameEvents.VOTE_EVENTS.contains(edge) && value != lastValue) {
				lastValue = value;
				onSpeechChanged(lastValue);
			}
		}

		protected void onSpeechChanged(int value) {
		}

		public String getSpeakerName() {
			return speakerName;
		}

		public String getSpeakerId() {
			return speakerId;
		}

		void clearSpeech() {
			// lastValue is kept, so a later vote countdown whose first value equals it is not
			// reported until that value changes.
			speakerName = "";
			speakerId = "";
		}
	}
}
