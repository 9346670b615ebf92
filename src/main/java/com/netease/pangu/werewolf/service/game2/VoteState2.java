/*
 * Drives the police election and badge phases. Each server message updates the selector list, the
 * vote candidates or the police id, then opens a countdown ability under its event key. It then
 * notifies, pauses or cancels the matching phase task, or dispatches a room event. The onRoom
 * handlers start the timed task with the id from their action-side argument. A single listener
 * clears speech on any ability expiry and shows speech on readiness, except that the
 * side-selection countdown shows it only once its task is complete or suspended.
 * addRequiredActions derives pending actions solely from which abilities are still running.
 */
package com.netease.pangu.werewolf.service.game2;

import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.base.TimeCalibrator;
import com.netease.pangu.werewolf.service.base.TimerFactory;
import com.netease.pangu.werewolf.service.event2.DeadlineEvent;
import com.netease.pangu.werewolf.service.event2.PauseTimerEvent;
import com.netease.pangu.werewolf.service.event2.PhaseEvent;
import com.netease.pangu.werewolf.service.event2.PhasedTask;
import com.netease.pangu.werewolf.service.event2.RoomCloseEvent;
import com.netease.pangu.werewolf.service.event2.RoomSyncEvent;
import com.netease.pangu.werewolf.service.event2.WaitEvent;
import com.netease.pangu.werewolf.service.game.ActionType;
import com.netease.pangu.werewolf.service.method.parse.GameStatus;
import com.netease.pangu.werewolf.service.method.wolfevent.AttendSelectionResultMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.ExitSelectionAnytimeMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.ExitSelectionResultMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.SecondSelectionVoteMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.SecondSelectionVoteResultMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.SelectionPkTalkMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.SelectionResultMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.SelectionTalkMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.SelectionVoteResultMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.TearBadgeMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.TransferBadgeResultMethod;

import java.util.LinkedList;
import java.util.List;

public class VoteState2 extends PhaseController {
	/**
	 * Holds the first and second round candidates and tallied targets; cleared when a selection
	 * result arrives.
	 */
	private VoteRoundState voteRecord = new VoteRoundState();
	/**
	 * Replaced as a whole by the talk, vote and exit prompts, and changed one id at a time by
	 * attend and exit results and local confirms; as a list it keeps duplicates, and remove drops
	 * only the first match.
	 */
	private List<Long> selectorIds = new LinkedList<>();
	/**
	 * Set to 0 by onTearBadge; onTransferBadge leaves it unchanged when the message carries 0.
	 */
	private long policeId;
	/**
	 * Set by onAttendConfirm and never reset in this class.
	 */
	private boolean attended;
	/**
	 * Null until onSelectSide runs.
	 */
	private IdPair sidePair;

	public VoteState2(WerewolfGame game, TimerFactory timerFactory, TimeCalibrator calibrator) {
		super(game, timerFactory, calibrator);

		room.addListener(new MatchRoom.MatchListener() {
			@Override
			public void onAbilityExpired(MatchRoom room, MatchRoom.Ability ability) {
				getSpeechTracker().clearSpeech();
			}

			@Override
			public void onAbilityReady(MatchRoom.Ability ability) {
				// Side selection shows speech only once its task is complete or suspended; an open
				// task, or none at all, clears it instead.
				if (ability.getKey() == GameEvents.EVENT_6011) {
					PhasedTask state = getPhaseState(ActionType.POLICE_SELECT_SIDE);
					if (state != null && (state.isComplete() || state.isSuspended())) {
						getSpeechTracker().onSpeechUpdate(ability);

					} else {
						getSpeechTracker().clearSpeech();
					}
				} else {
					getSpeechTracker().onSpeechUpdate(ability);
				}
			}
		});
	}

	@Override
	public final void addRequiredActions(List<ActionType> actions) {
		// The checks are independent, so several actions can be reported at once, e.g. both vote
		// rounds when EVENT_6003 and EVENT_6004 run together; the order is vote, vote2, attend,
		// exit, side, badge.
		if (room.isAbilityRunning(GameEvents.EVENT_6003)) {
			actions.add(ActionType.SELECTION_VOTE);

		}
		if (room.isAbilityRunning(GameEvents.EVENT_6004)) {
			actions.add(ActionType.SELECTION_VOTE2);
		}

		if (room.isAbilityRunning(GameEvents.EVENT_6001)) {
			actions.add(ActionType.SELECTION_ATTEND);
		}
		if (room.isAbilityRunning(GameEvents.EVENT_6002)) {
			actions.add(ActionType.SELECTION_EXIT);
		}

		if (room.isAbilityRunning(GameEvents.EVENT_6011)) {
			actions.add(ActionType.POLICE_SELECT_SIDE);
		}
		if (room.isAbilityRunning(GameEvents.EVENT_6008)) {
			actions.add(ActionType.POLICE_TRANSFER_BADGE);
		}
	}

	public final void onGameStatus(GameStatus status) {
		this.policeId = status.getPoliceId();
	}

	public void onTransferBadge(com.netease.pangu.werewolf.service.method.wolfevent.TransferBadgeMethod method) {
		// A police id of 0 in the message keeps the current one, so the ownership check below uses
		// the last known police.
		if (method.getPoliceId() != 0L)
			this.policeId = method.getPoliceId();

		room.addAbility(GameEvents.EVENT_6008, method.getTimer());
		// Only the police holder has the transfer task notified; every other player has it
		// cancelled.
		if (!isPoliceId(game.getMyAvatarId())) {
			cancelPhase(ActionType.POLICE_TRANSFER_BADGE);
		} else {
			notifyPhase(ActionType.POLICE_TRANSFER_BADGE);
		}
	}

	public void onRoomTransferBadge(com.netease.pangu.werewolf.service.method.game.room.TransferBadgeMethod roomMethod,
			com.netease.pangu.werewolf.service.method.game.action.TransferBadgeMethod commonMethod) {
		startTimedPhase(ActionType.POLICE_TRANSFER_BADGE, commonMethod.getTransferId());
	}

	public void onAttendSelection(com.netease.pangu.werewolf.service.method.wolfevent.AttendSelectionMethod method) {
		// Cleared because attendance rebuilds the list one id at a time through onAttendConfirm
		// and onAttendResult.
		this.selectorIds.clear();
		MatchRoom.Ability ability = room.addAbility(GameEvents.EVENT_6001, method.getTimer());
		dispatchEvent(new RoomSyncEvent(ability));
		notifyPhase(ActionType.SELECTION_ATTEND);
	}

	public void onExitSelection(com.netease.pangu.werewolf.service.method.wolfevent.ExitSelectionMethod method) {
		this.selectorIds.clear();
		this.selectorIds.addAll(method.getSelectors());
		MatchRoom.Ability ability = room.addAbility(GameEvents.EVENT_6002, method.getTimer());
		// The cancel/notify choice and the RoomCloseEvent below test the same membership, so only
		// a listed selector is both notified and dispatches the event.
		if (!selectorIds.contains(game.getMyAvatarId())) {
			cancelPhase(ActionType.SELECTION_EXIT);
		} else {
			notifyPhase(ActionType.SELECTION_EXIT);
		}

		if (this.containsSelector(game.getMyAvatarId())) {
			// 如果仍然在选上的情况下才能关闭房间
			dispatchEvent(new RoomCloseEvent(ability));
		}
	}

	public void onAttendConfirm(com.netease.pangu.werewolf.service.method.game.room.AttendSelectionMethod method) {
		// Added locally, ahead of any attend result; if onAttendResult later adds the same id, the
		// list holds it twice.
		selectorIds.add(game.getMyAvatarId());
		this.attended = true;
	}

	public void onExitCancel(com.netease.pangu.werewolf.service.method.game.room.ExitSelectionMethod method) {
		selectorIds.remove(game.getMyAvatarId());
	}

	public void onSelectionTalk(SelectionTalkMethod method) {
		this.selectorIds.clear();
		this.selectorIds.addAll(method.getSelectors());
	}

	public void onSelectionVote(com.netease.pangu.werewolf.service.method.wolfevent.SelectionVoteMethod method) {
		this.selectorIds.clear();
		this.selectorIds.addAll(method.getSelectors());
		// Candidates are stored before the hasBefore check below, so it tests this round's
		// candidates.
		voteRecord.setCandidates(method.getVotes(), method.getSelectors());
		room.addAbility(GameEvents.EVENT_6003, method.getTimer());

		// The dead (isAlive is true once the role is revealed) pause. Otherwise, being among the
		// voters decides between notify and cancel.
		if (game.isAlive()) {
			pausePhase(ActionType.SELECTION_VOTE);
		} else if (!voteRecord.getCandidates().hasBefore(game.getMyAvatarId())) {
			this.cancelPhase(ActionType.SELECTION_VOTE);
		} else {
			notifyPhase(ActionType.SELECTION_VOTE);
		}
	}

	public void onSecondSelectionVote(SecondSelectionVoteMethod method) {
		this.selectorIds.clear();
		this.selectorIds.addAll(method.getSelectors());
		// Mirrors onSelectionVote for the second round, using the second candidate set and
		// EVENT_6004.
		voteRecord.setSecondCandidates(method.getVotes(), method.getSelectors());
		room.addAbility(GameEvents.EVENT_6004, method.getTimer());

		if (game.isAlive()) {
			pausePhase(ActionType.SELECTION_VOTE2);
		} else if (!voteRecord.getSecondCandidates().hasBefore(game.getMyAvatarId())) {
			cancelPhase(ActionType.SELECTION_VOTE2);
		} else {
			notifyPhase(ActionType.SELECTION_VOTE2);
		}
	}

	public void onRoomSelectionVote(com.netease.pangu.werewolf.service.method.game.room.SelectionVoteMethod roomMethod,
			com.netease.pangu.werewolf.service.method.game.action.SelectionVoteMethod commonMethod) {
		startTimedPhase(ActionType.SELECTION_VOTE, commonMethod.getVoteId());
	}

	public void onRoomSecondSelectionVote(com.netease.pangu.werewolf.service.method.game.room.SelectionSecondVoteMethod roomMethod,
			com.netease.pangu.werewolf.service.method.game.action.SelectionSecondVoteMethod commonMethod) {
		startTimedPhase(ActionType.SELECTION_VOTE2, commonMethod.getVoteId());
	}

	public void onSelectionResult(SelectionResultMethod method) {
		// Resets the selectors and both rounds of vote data, so later checks see no candidates
		// until the next vote prompt.
		this.policeId = method.getPoliceId();
		this.selectorIds.clear();
		this.voteRecord.clear();
		MatchRoom.Ability ability = room.addAbility(GameEvents.EVENT_6007, method.getTimer());
		method.getPoliceId();
		dispatchEvent(new WaitEvent(ability, method.getPoliceId()));
	}

	public void onSelectionVoteResult(SelectionVoteResultMethod method) {
		MatchRoom.Ability ability = room.addAbility(GameEvents.EVENT_6005, method.getTimer());
		// The tally is stored before dispatch, so the event carries the first target just set,
		// read back through getVoteRecord.
		voteRecord.setFirstTarget(method.getVoteTally());
		dispatchEvent(new PhaseEvent(ability, this.getVoteRecord().getFirstTarget()));
	}

	public void onSecondSelectionVoteResult(SecondSelectionVoteResultMethod method) {
		MatchRoom.Ability ability = room.addAbility(GameEvents.EVENT_6006, method.getTimer());
		voteRecord.setSecondTarget(method.getVoteTally());
		dispatchEvent(new PhaseEvent(ability, this.getVoteRecord().getSecondTarget()));
	}

	public void onTransferBadgeResult(TransferBadgeResultMethod method) {
		this.policeId = method.getPoliceId();

		// Removing EVENT_6008 cancels its timer without notifying listeners and stops
		// addRequiredActions reporting the transfer; the task then starts with the new police id.
		room.removeAbility(GameEvents.EVENT_6008);
		startTimedPhase(ActionType.POLICE_TRANSFER_BADGE, policeId);
		MatchRoom.Ability ability = room.addAbility(GameEvents.EVENT_6009, method.getTimer());
		dispatchEvent(new DeadlineEvent(ability, method.getPoliceId()));
	}

	public void onTearBadge(TearBadgeMethod method) {
		// With the badge torn, policeId becomes 0 and the transfer task starts with 0, while the
		// PauseTimerEvent still carries the message's own police id.
		this.policeId = 0;
		room.removeAbility(GameEvents.EVENT_6008);
		startTimedPhase(ActionType.POLICE_TRANSFER_BADGE, policeId);
		MatchRoom.Ability ability = room.addAbility(GameEvents.EVENT_6010, method.getTimer());
		dispatchEvent(new PauseTimerEvent(ability, method.getPoliceId()));
	}

	public boolean isPoliceId(long avatarId) {
		return this.policeId == avatarId;
	}

	public IdPair getSidePair() {
		return sidePair;
	}

	public long getPoliceId() {
		return policeId;
	}

	/**
	 * 警长选边
	 */
	public void onSelectSide(com.netease.pangu.werewolf.service.method.wolfevent.SelectSideMethod method) {
		// The bigger id goes first and the smaller second, as the message supplies them.
		this.sidePair = new IdPair(method.getBigger(), method.getSmaller());
		room.addAbility(GameEvents.EVENT_6011, method.getTimer());

		if (isPoliceId(game.getMyAvatarId())) {
			notifyPhase(ActionType.POLICE_SELECT_SIDE);
		} else {
			cancelPhase(ActionType.POLICE_SELECT_SIDE);
		}
	}

	/**
	 * 警长选边超时无操作
	 */
	public void onSideSelectTimeout() {
		// A timeout passes -1 where onRoomSelectSide passes 0; removing EVENT_6011 afterwards
		// fires no listener, so the speech listener does not react to it.
		startTimedPhase(ActionType.POLICE_SELECT_SIDE, -1L);
		room.removeAbility(GameEvents.EVENT_6011);
	}

	public void onRoomSelectSide(com.netease.pangu.werewolf.service.method.game.room.SelectSideMethod method) {
		startTimedPhase(ActionType.POLICE_SELECT_SIDE, 0L);
	}

	public void onAttendResult(AttendSelectionResultMethod method) {
		// Duplicates are not checked, so an id already added by onAttendConfirm can appear twice.
		this.selectorIds.add(method.getAttendId());
	}

	public void onExitResult(ExitSelectionResultMethod method) {
		this.selectorIds.remove(method.getAttendId());
	}

	public void onExitAnytime(ExitSelectionAnytimeMethod method) {
		// Removes one occurrence of the id; an absent id leaves the list unchanged.
		this.selectorIds.remove(method.getAvatarId());
	}

	public VoteRoundState getVoteRecord() {
		return voteRecord;
	}

	public boolean containsSelector(long avatarId) {
		return selectorIds.contains(avatarId);
	}

	public boolean isAttended() {
		return attended;
	}

	public void onSelectionPkTalk(SelectionPkTalkMethod method) {
		this.selectorIds.clear();
		this.selectorIds.addAll(method.getSelectors());
	}

}
