/*
 * Drives the day part of a werewolf round: each handler takes a server method object, registers
 * its timer as an ability in the shared MatchRoom, updates vote or speaker state, and dispatches
 * an event to the listeners. Talk turns use five per-seat slot arrays. When the room reports a
 * slot change, onSlotChanged maps the slot back to a seat and records the current speaker in
 * speakState. onAddSpeakTime, onFinishTalk and onExitSelectionAnytime later read that record. Vote
 * handlers pick pausePhase, notifyPhase or cancelPhase from game.isAlive() and the candidate list.
 */
package com.netease.pangu.werewolf.service.game2;

import com.netease.pangu.werewolf.service.method.wolfevent.VoteMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.SecondVoteMethod;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.base.TimeCalibrator;
import com.netease.pangu.werewolf.service.base.TimerFactory;
import com.netease.pangu.werewolf.service.bean.AvatarUser;
import com.netease.pangu.werewolf.service.event.ActionTimeline;
import com.netease.pangu.werewolf.service.event2.AccountEvent;
import com.netease.pangu.werewolf.service.event2.AccountSession;
import com.netease.pangu.werewolf.service.event2.ClearSignal;
import com.netease.pangu.werewolf.service.event2.CountdownEvent;
import com.netease.pangu.werewolf.service.event2.DelayEvent;
import com.netease.pangu.werewolf.service.event2.FlagEvent;
import com.netease.pangu.werewolf.service.event2.IdListEvent;
import com.netease.pangu.werewolf.service.event2.PhaseEvent;
import com.netease.pangu.werewolf.service.event2.PlayerMapEvent;
import com.netease.pangu.werewolf.service.event2.PlayersEvent;
import com.netease.pangu.werewolf.service.event2.RoomSeatEvent;
import com.netease.pangu.werewolf.service.event2.RoomSnapshotEvent;
import com.netease.pangu.werewolf.service.event2.RoomStartEvent;
import com.netease.pangu.werewolf.service.event2.SeatedRoomEvent;
import com.netease.pangu.werewolf.service.event2.TargetEvent;
import com.netease.pangu.werewolf.service.event2.TimedEvent;
import com.netease.pangu.werewolf.service.event2.WakeSignal;
import com.netease.pangu.werewolf.service.event.speak.SpeakFlagEvent;
import com.netease.pangu.werewolf.service.game.ActionType;
import com.netease.pangu.werewolf.service.game.Role;
import com.netease.pangu.werewolf.service.method.game.TimerState;
import com.netease.pangu.werewolf.service.method.game.privatewolf.GameOverMethod;
import com.netease.pangu.werewolf.service.method.game.privatewolf.WolfStartMethod;
import com.netease.pangu.werewolf.service.method.game.room.SecondVoteRequest;
import com.netease.pangu.werewolf.service.method.game.room.VoteRequest;
import com.netease.pangu.werewolf.service.method.wolfevent.AddSpeakTimeMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.BlowMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.CloseEyeMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.DeadTalkMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.ExitSelectionAnytimeMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.FinishTalkMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.HunterDeadTalkMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.HunterShootMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.HunterShootResultMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.NightKillResultMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.OpenEyeMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.SecondVoteNodeadMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.SecondVoteResultMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.SelectionTalkMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.SpeakBaseMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.TalkMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.VoteKillResultMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.VoteResultMethod;
import com.netease.pangu.werewolf.service.method.parse.GameStatus;
import com.netease.pangu.werewolf.service.method.stwolf.StSpeakFlag;
import im.yixin.log.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 白天相关的流程
 */
public class DayPhase extends PhaseController {
	/**
	 * Holds the vote candidates and the first and second targets written by the vote-result
	 * handlers, which then dispatch the stored value.
	 */
	private final VoteState speakerState = new VoteState();
	/**
	 * Per-seat counters hold the next speaker position given by each talk handler; startTime holds
	 * the avatar id of the current speaker and phase holds its slot type base, both -1 when nobody
	 * is talking.
	 */
	private RoundState speakState = new RoundState();

	/**
	 * One slot per seat in each array; a slot id is the seat index plus its type base (100 speech,
	 * 200 last words, 300 selection, 400 pk, 500 hunter), so seat index 3 in pkSlots has id 403
	 * and type 400.
	 */
	private final MatchRoom.MatchKey[] speechSlots, lastWordSlots, // talk talkEnd
			selectionSlots, pkSlots, hunterSlots;

	/**
	 * Started by onCountdownSet and cleared by each startSpeech; it scales the close-eye current
	 * time before that time reaches speechTimer.
	 */
	private final ActionTimeline.TimeBudget countdown;
	private final ActionTimeline speechTimer;

	public DayPhase(WerewolfGame game, TimerFactory timerFactory,
			TimeCalibrator calibrator, int playerCount) {
		super(game, timerFactory, calibrator);

		// Arrays have playerCount entries, and handlers reject any index outside them; labels are
		// 1-based, so index 0 reads "1号玩家发言".
		speechSlots = new MatchRoom.MatchKey[playerCount];
		for (int i = 0; i < speechSlots.length; ++i) {
			speechSlots[i] = new MatchRoom.MatchKey(i + 100, String.format("%d号玩家发言", i + 1), 100);
		}
		lastWordSlots = new MatchRoom.MatchKey[playerCount];
		for (int i = 0; i < lastWordSlots.length; ++i) {
			lastWordSlots[i] = new MatchRoom.MatchKey(i + 200, String.format("%d号玩家发表遗言", i + 1), 200);
		}
		selectionSlots = new MatchRoom.MatchKey[playerCount];
		for (int i = 0; i < selectionSlots.length; ++i) {
			selectionSlots[i] = new MatchRoom.MatchKey(i + 300, String.format("%d号玩家发言", i + 1), 300);
		}
		pkSlots = new MatchRoom.MatchKey[playerCount];
		for (int i = 0; i < pkSlots.length; ++i) {
			pkSlots[i] = new MatchRoom.MatchKey(i + 400, String.format("%d号玩家发言", i + 1), 400);
		}
		hunterSlots = new MatchRoom.MatchKey[playerCount];
		for (int i = 0; i < hunterSlots.length; ++i) {
			hunterSlots[i] = new MatchRoom.MatchKey(i + 500, String.format("%d号玩家发表遗言", i + 1), 500);
		}

		countdown = new ActionTimeline.TimeBudget();
		// onAll always dispatches the action; onDead dispatches only while game.isAlive() and no
		// hunter phase is pending; onAlive dispatches only when game.isAlive() is false.
		speechTimer = ActionTimeline.forGame(game, new ActionTimeline.TimelineListener() {
			@Override
			public void onAll(ActionType action) {
				dispatchEvent(new TargetEvent(action));
			}

			@Override
			public void onDead(ActionType action) {
				if (game.isAlive() && (game.getHunterPhase() == null || game.getHunterPhase().isFinished())) {
					dispatchEvent(new TargetEvent(action));
				}
			}

			@Override
			public void onAlive(ActionType action) {
				if (!game.isAlive()) {
					dispatchEvent(new TargetEvent(action));
				}
			}
		});
		MatchRoom.MatchListener matchListener = new MatchRoom.MatchListener() {

			@Override
			public void onAbilityExpired(MatchRoom controller, MatchRoom.Ability ability) {
			}

			@Override
			public void onAbilityReady(MatchRoom.Ability ability) {
				// Every ready ability goes to the speech tracker, which reports only vote-event
				// countdowns.
				getSpeechTracker().onSpeechUpdate(ability);
				// Only the close-eye countdown feeds the speech timer; duration is how long the
				// night has run and remain is what is left, scaled by the countdown budget.
				if (ability.getKey() == GameEvents.CLOSE_EYE && speechTimer != null) {
					int duration = ability.getEndTime() - ability.getCurrentTime();
					int remain = countdown.scale(ability.getCurrentTime());
					speechTimer.update(duration, remain);
				}
			}
		};
		// Registered once, in the constructor, for the life of this room.
		room.addListener(matchListener);
	}

	public final VoteState getSpeakerState() {
		return speakerState;
	}

	@Override
	public final void addRequiredActions(List<ActionType> types) {
		if (room.isAbilityRunning(GameEvents.VOTE)) {
			types.add(ActionType.VOTE);
		}
		if (room.isAbilityRunning(GameEvents.SECOND_VOTE)) {
			types.add(ActionType.VOTE2);
		}
		if (room.isAbilityRunning(GameEvents.HUNTER_SHOOT)) {
			types.add(ActionType.HUNTER_SHOOT);
		}
	}

	public final void startSpeech(CloseEyeMethod method) {
		// Timer, speaker record, talk abilities and countdown are all reset before the close-eye
		// ability is added, so nothing from the previous round carries into this night.
		if (speechTimer != null)
			speechTimer.reset();
		speakState.setStartTime(-1);
		speakState.setPhase(-1);
		room.removeAbilitiesOfType(GameEvents.THRESHOLDS);
		resetCountdown();

		MatchRoom.Ability ability = room.addAbility(GameEvents.CLOSE_EYE, method.getTimer());
		speakerState.clear();
		// The flag is true when the close-eye window has run for less than 1000 ms, i.e. a fresh
		// night rather than one rejoined late.
		boolean active = ability.getEndTime() - ability.getCurrentTime() < 1000;
		dispatchEvent(new FlagEvent(active));

	}

	public final void onSpeakerChanged(WolfStartMethod method) {
		room.addAbility(GameEvents.WOLF_START, method.getTimer());
	}

	public final boolean isTalkActive() {
		return room.isAbilityRunning(GameEvents.WOLF_START);
	}

	public final void onVoteOpen(OpenEyeMethod method) {
		// Close-eye is removed first so the two eye abilities never run together.
		room.removeAbility(GameEvents.CLOSE_EYE);
		room.addAbility(GameEvents.OPEN_EYE, method.getTimer());
		dispatchEvent(new WakeSignal());
	}

	public void notifyResult(StSpeakFlag info, boolean enable) {
		dispatchEvent(new SpeakFlagEvent(info.getAvatarId(), enable, info.isTeacher()));
	}

	public final void onNightKillResult(NightKillResultMethod method) {
		MatchRoom.Ability ability = room.addAbility(GameEvents.NIGHT_KILL_RESULT, method.getTimer());
		dispatchEvent(new PlayersEvent(ability, method.getKilledRoles()));
	}

	public final void onDeadSpeech(DeadTalkMethod method) {
		// An out-of-range index only logs and changes no state.
		int idx = method.getSpeakPos();
		if (idx >= 0 && idx < lastWordSlots.length) {
			speakState.putCounter(idx, method.getNextSpeakPos());
			MatchRoom.MatchKey slot = lastWordSlots[idx];
			// Running talk abilities are removed first so that only the new speaker's countdown
			// stays in the room.
			room.removeAbilitiesOfType(GameEvents.THRESHOLDS);
			MatchRoom.Ability ability = room.addAbility(slot, method.getTimer());
			dispatchEvent(new RoomSeatEvent(ability, idx));
		} else {
			LogUtils.error("WWAll", "talkDead:position illegle " + idx + " lenght:" + lastWordSlots.length);
		}
	}

	public final void onSpeech(TalkMethod method) {
		int idx = method.getSpeakPos();
		if (idx >= 0 && idx < speechSlots.length) {
			speakState.putCounter(idx, method.getNextSpeakPos());
			MatchRoom.MatchKey slot = speechSlots[idx];
			room.removeAbilitiesOfType(GameEvents.THRESHOLDS);
			MatchRoom.Ability ability = room.addAbility(slot, method.getTimer());
			dispatchEvent(new SeatedRoomEvent(ability, idx));
		} else {
			LogUtils.error("WWAll", "talk:position illegle " + idx + " lenght:" + speechSlots.length);
		}
	}

	public final void onPkSpeech(SpeakBaseMethod method) {
		int idx = method.getSpeakPos();
		// The bound uses speechSlots.length while indexing pkSlots; both arrays have playerCount
		// entries, so the check is the same. Unlike the speech handlers, no seat event is
		// dispatched.
		if (idx >= 0 && idx < speechSlots.length) {
			speakState.putCounter(idx, method.getNextSpeakPos());
			MatchRoom.MatchKey slot = pkSlots[idx];
			room.removeAbilitiesOfType(GameEvents.THRESHOLDS);
			room.addAbility(slot, method.getTimer());
		} else {
			LogUtils.error("WWAll", "talkPk:position illegle " + idx + " lenght:" + speechSlots.length);
		}
	}

	public void onHunterDeadSpeech(HunterDeadTalkMethod method) {
		int idx = method.getSpeakPos();
		if (idx >= 0 && idx < hunterSlots.length) {
			speakState.putCounter(idx, method.getNextSpeakPos());
			MatchRoom.MatchKey slot = hunterSlots[idx];
			room.removeAbilitiesOfType(GameEvents.THRESHOLDS);
			room.addAbility(slot, method.getTimer());
		} else {
			LogUtils.error("WWAll", "talkHunterDead:position illegle " + idx);
		}
	}

	public void onSelectionSpeech(SelectionTalkMethod method) {
		int idx = method.getSpeakPos();
		if (idx >= 0 && idx < selectionSlots.length) {
			speakState.putCounter(idx, method.getNextSpeakPos());
			MatchRoom.MatchKey slot = selectionSlots[idx];
			room.removeAbilitiesOfType(GameEvents.THRESHOLDS);
			room.addAbility(slot, method.getTimer());
		} else {
			LogUtils.error("WWAll", "talk selection:position illegle " + idx + " lenght:" + selectionSlots.length);
		}
	}

	public final void onVoteRequest(VoteMethod method) {
		// Removes any talk countdown before the vote ability starts.
		room.removeAbilitiesOfType(GameEvents.THRESHOLDS);
		room.addAbility(GameEvents.VOTE, method.getTimer());
		// When alive the VOTE task is passed through pausePhase (fail); otherwise notifyPhase
		// informs the role listener and resets the task.
		if (game.isAlive()) {
			pausePhase(ActionType.VOTE);
		} else {
			notifyPhase(ActionType.VOTE);
		}
	}

	public void onVoteSelected(VoteRequest method, com.netease.pangu.werewolf.service.method.game.action.VoteMethod voting) {
		startTimedPhase(ActionType.VOTE, voting.getVoteId());
	}

	public final void onVoteResult(
			SecondVoteMethod method) {
		// Candidates are stored before the ability is added because the branch below reads them.
		speakerState.setCandidates(method.getBeVotedList(), method.getVotes());

		room.addAbility(GameEvents.SECOND_VOTE, method.getTimer());
		if (game.isAlive()) {
			pausePhase(ActionType.VOTE2);
		} else {
			// When not alive, the VOTE2 task is cancelled unless the candidate list has an entry
			// after this player's avatar id, in which case it is notified.
			if (!speakerState.getCandidates().hasAfter(game.getMyAvatarId())) {
				cancelPhase(ActionType.VOTE2);
			} else {
				notifyPhase(ActionType.VOTE2);
			}
		}
	}

	public void onPkVoteSelected(SecondVoteRequest method, com.netease.pangu.werewolf.service.method.game.action.SecondVoteMethod voting) {
		startTimedPhase(ActionType.VOTE2, voting.getVoteId());
	}

	public final void onSpeakerAssigned(VoteResultMethod method) {
		MatchRoom.Ability ability = room.addAbility(GameEvents.VOTE_RESULT, method.getTimer());
		// The tally is stored first, and the PhaseEvent carries the stored value read back from
		// speakerState.
		speakerState.setFirstTarget(method.getVoteTally());
		dispatchEvent(new PhaseEvent(ability, getSpeakerState().getFirstTarget()));
	}

	public void onSpeechAllowed(SecondVoteNodeadMethod method) {
		MatchRoom.Ability action = room.addAbility(GameEvents.VOTE_RESULT, method.getTimer());
		dispatchEvent(new RoomStartEvent(action));
	}

	public final void onSpeakerGroupSet(SecondVoteResultMethod method) {
		MatchRoom.Ability ability = room.addAbility(GameEvents.SECOND_VOTE_RESULT, method.getTimer());
		speakerState.setSecondTarget(method.getVoteTally());
		dispatchEvent(new PhaseEvent(ability, getSpeakerState().getSecondTarget()));
	}

	public final void onTalkStartPrompt(VoteKillResultMethod method) {
		MatchRoom.Ability ability = room.addAbility(GameEvents.VOTE_KILL_RESULT, method.getTimer());
		dispatchEvent(new PlayerMapEvent(ability, method.getKilledRoles()));
	}

	public final void onDeathReport(GameOverMethod method, boolean deadPrivate) {
		// Close-eye is removed so no night countdown outlives the game; deadPrivate becomes the
		// snapshot's ready flag.
		room.removeAbility(GameEvents.CLOSE_EYE);
		RoomSnapshotEvent snapshotEvent = new RoomSnapshotEvent(method.getWinner(), method.getRoles(),
				method.getDetail(), method.getSummary());
		snapshotEvent.setReady(deadPrivate);
		dispatchEvent(snapshotEvent);
	}

	@Override
	protected void onSlotChanged(MatchRoom.MatchKey slot, boolean active) {
		// a talk slot that is being restarted only updates its restart flag
		if (isSlotActive(slot) && slot.isFlag()) {
			slot.setFlag(!active);
		} else {
			super.onSlotChanged(slot, active);
			final int idx;
			// Subtracting the type base recovers the seat, e.g. id 205 with type 200 gives index
			// 5; any other type returns after the base handling and leaves speakState untouched.
			if (slot.getType() == 100) {
				idx = slot.getId() - 100;
			} else if (slot.getType() == 200) {
				idx = slot.getId() - 200;
			} else if (slot.getType() == 300) {
				idx = slot.getId() - 300;
			} else if (slot.getType() == 400) {
				idx = slot.getId() - 400;
			} else if (slot.getType() == 500) {
				idx = slot.getId() - 500;
			} else
				return;
			// stateId is the next speaker position stored for this seat; either account id becomes
			// -1 when no avatar sits at that position.
			int stateId = speakState.getCounter(idx);
			AvatarUser user = game.getAvatar(idx);
			AvatarUser stateUser = game.getAvatar(stateId);
			long accId = user != null ? user.getAccountId() : -1;
			long stateAccId = stateUser != null ? stateUser.getAccountId() : -1;

			// Only a seated avatar updates the record: activation stores its avatar id and slot
			// type, deactivation resets both to -1.
			if (accId != -1) {
				speakState.setStartTime(active ? user.getAvatarId() : -1);
				speakState.setPhase(active ? slot.getType() : -1);

				onSpeechTick(accId, idx, stateAccId, stateId, active);
			}
		}
	}

	/**
	 * Empty hook that subclasses can override to react to a speaker starting or stopping.
	 */
	protected void onSpeechTick(long accId, int idx, long stateAccId, int stateId, boolean active) {

	}

	public void onLastWordsStart(BlowMethod method) {
		room.removeAbilitiesOfType(GameEvents.THRESHOLDS);
		MatchRoom.Ability ability = room.addAbility(GameEvents.BLOW, method.getTimer());
		dispatchEvent(new CountdownEvent(ability, method.getWolfId()));
	}

	public void onPkTalkStart(HunterShootResultMethod method) {
		MatchRoom.Ability ability = room.addAbility(GameEvents.HUNTER_SHOOT_RESULT, method.getTimer());
		dispatchEvent(new DelayEvent(ability, method.getShootId()));
	}

	public void sendSpeakerId(Long id) {
		dispatchEvent(new IdListEvent(id));
	}

	public void sendPlayerIds(Map<Long, Role> players) {
		// A null map dispatches nothing; the ids follow the map's iteration order.
		if (players != null) {
			List<Long> ids = new ArrayList<Long>();
			for (Map.Entry<Long, Role> entry : players.entrySet()) {
				ids.add(entry.getKey());
			}
			dispatchEvent(new IdListEvent(ids));
		}
	}

	public void onHunterShoot(HunterShootMethod method) {
		room.addAbility(GameEvents.HUNTER_SHOOT, method.getTimer());
		// The hunter-shoot task is cancelled as soon as the ability is added.
		cancelPhase(ActionType.HUNTER_SHOOT);
	}

	public RoundState getSpeakState() {
		return speakState;
	}

	public void onAddSpeakTime(AddSpeakTimeMethod method) {
		// The TimedEvent is dispatched first, whether or not a slot is then found for the extended
		// seat.
		int idx = game.indexOfAvatar(method.getCardEffected());
		dispatchEvent(new TimedEvent(method.getLeftTime(), method.getUseCount(), method.getCardOwnerId(),
				method.getCardEffected()));
		if (idx >= 0 && idx < speechSlots.length) {
			MatchRoom.MatchKey slot = null;
			// The slot array is chosen by the current talk phase; phase -1 (no active talk) or any
			// other value leaves slot null, which is only logged.
			switch (speakState.getPhase()) {
				case 100:
					slot = speechSlots[idx];
					break;
				case 200:
					slot = lastWordSlots[idx];
					break;
				case 300:
					slot = selectionSlots[idx];
					break;
				case 400:
					slot = pkSlots[idx];
					break;
				case 500:
					slot = hunterSlots[idx];
					break;
			}
			if (slot == null) {
				LogUtils.info("WWAll", "can not find type talk tag:" + speakState.getPhase() + ",talkAvatarId:"
						+ speakState.getStartTime() + ",effectId:" + method.getCardEffected()
						+ ",usually the talk is just finish");
			} else {
				// While the flag is set, onSlotChanged only toggles it, so removing and re-adding
				// the same slot is treated as a restart of the current turn, not a new speaker.
				slot.setFlag(true);
				room.removeAbilitiesOfType(GameEvents.THRESHOLDS);
				TimerState timer = method.getTimer();
				// The timer's duration is overridden with the method's duration, narrowed from
				// long to int.
				timer.setDuration((int) method.getDuration());
				room.addAbility(slot, timer);
				LogUtils.info("WWAll", "add speak time,time duration:" + timer.getDuration());
			}
		} else {
			LogUtils.info("WWAll", "add speak time:position illegal " + idx + " ownId:" + method.getCardOwnerId()
					+ ",effectedId:" + method.getCardEffected());
			LogUtils.info("WWAll", "all:" + game.describeSeats());
		}
	}

	public void onFinishTalk(FinishTalkMethod method) {
		int pos = method.getPosition();
		long talkId = speakState.getStartTime();
		// Needs a recorded speaker and a valid position.
		if (talkId != -1 && pos != -1) {
			AvatarUser user = game.getAvatar(pos);
			if (user != null) {
				// The speaker record is cleared whenever a seated avatar is found at pos. A
				// mismatched avatar only logs; the countdown is removed and the AccountSession
				// sent only when it matches the recorded speaker.
				speakState.setStartTime(-1);
				speakState.setPhase(-1);
				if (user.getAvatarId() != talkId) {
					LogUtils.info("WWAll", "BFinishTalk is later " + user.getAvatarId() + "\\" + talkId);
				} else {
					room.removeAbilitiesOfType(GameEvents.THRESHOLDS);
					LogUtils.info("WWAll", "stop talk CountDown");
					dispatchEvent(new AccountSession(user.getAccountId(), pos, false));
				}
			}
		} else {
			LogUtils.info("WWAll", "BFinishTalk speakerAvatarId -1");
		}
	}

	public void onPhaseEnd(GameStatus method) {
		dispatchEvent(new ClearSignal());
	}

	public void onCountdownSet(int amount) {
		// The budget set here is what the close-eye listener scales against until the next
		// startSpeech clears it.
		countdown.start(amount);
	}

	private void resetCountdown() {
		countdown.clear();
	}

	public void onExitSelectionAnytime(ExitSelectionAnytimeMethod method) {
		// Acts only during a selection talk (phase 300) and only when the exiting avatar is this
		// player's own.
		if (speakState.getPhase() == 300 && method.getAvatarId() == game.getMyAvatarId()) {
			long avatarId = speakState.getStartTime();
			int idx = game.indexOfAvatar(avatarId);
			int stateId = speakState.getCounter(idx);
			int pos = game.indexOfAvatar(method.getAvatarId());
			// If the current speaker's counter points at the exiting player's seat, it is set to
			// -1, so a repeated exit no longer matches and the AccountEvent is dispatched once.
			if (stateId != -1 && stateId == pos) {
				speakState.putCounter(idx, -1);
				dispatchEvent(new AccountEvent(game.getTeacherAccIdOrZero()));
			}
		}
	}
}
