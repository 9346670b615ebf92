/*
 * Runs the wolves' kill vote. onWolfKilling records the wolf ids, opens a WOLF_VOTE slot, notifies
 * the phase and sets the voting flag; when the slot expires, speech is cleared, the flag drops and
 * a ResetSignal goes out. Votes load into VoteRecord2 in bulk, a chosen kill is recorded with its
 * own WOLF_RESULT slot and TimeoutEvent, and opening eyes clears the tally.
 */
package com.netease.pangu.werewolf.service.game2;

import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.base.TimeCalibrator;
import com.netease.pangu.werewolf.service.base.TimerFactory;
import com.netease.pangu.werewolf.service.event2.ResetSignal;
import com.netease.pangu.werewolf.service.event2.StopSignal;
import com.netease.pangu.werewolf.service.event2.TimeoutEvent;
import com.netease.pangu.werewolf.service.game.ActionType;
import com.netease.pangu.werewolf.service.method.game.action.WolfVoteMethod;
import com.netease.pangu.werewolf.service.method.game.privatewolf.WolfKillResultMethod;
import com.netease.pangu.werewolf.service.method.game.privatewolf.WolfKillVoteMethod;
import com.netease.pangu.werewolf.service.method.game.privatewolf.WolfKillingMethod;
import com.netease.pangu.werewolf.service.method.game.room.WolfVoteRequest;
import com.netease.pangu.werewolf.service.method.parse.GameStatus;
import com.netease.pangu.werewolf.service.method.wolfevent.OpenEyeMethod;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WolfRole extends PhaseController {

    private final VoteRecord2 voteRecord = new VoteRecord2();
    /**
     * Filled from wolf id lists; the HashSet drops ids repeated between onWolfKilling and
     * onVoteTargetsSync, and nothing in this class removes entries.
     */
    private final Set<Long> voteTargets = new HashSet<>();
    /**
     * True from onWolfKilling until the WOLF_VOTE slot expires.
     */
    private boolean voting = false;

    public WolfRole(WerewolfGame game,
                    TimerFactory timerFactory,
                    TimeCalibrator calibrator) {
        super(game, timerFactory, calibrator);
        room.addListener(new MatchRoom.MatchListenerAdapter(GameEvents.WOLF_VOTE) {
            @Override
            protected void onReady(MatchRoom.Ability ability) {
                // Unlike the prophet and witch slots, speech follows this slot whenever it is
                // ready, with no phase-task check.
                getSpeechTracker().onSpeechUpdate(ability);
            }

            @Override
            protected void onExpired(MatchRoom room, MatchRoom.Ability ability) {
                getSpeechTracker().clearSpeech();
                //重置狼人投票阶段
                voting = false;
                dispatchEvent(new ResetSignal());
            }
        });
    }

    public boolean isVoting() {
        return voting;
    }

    public final VoteRecord2 getVoteRecord() {
        return voteRecord;
    }

    @Override
    public final void addRequiredActions(List<ActionType> actionTypeSet) {
        if (room.isAbilityRunning(GameEvents.WOLF_VOTE)) {
            actionTypeSet.add(ActionType.WOLF_VOTE);
        }
    }

    public final Set<Long> getVoteTargets() {
        return voteTargets;
    }

    public final boolean containsTarget(long targetId) {
        return voteTargets.contains(targetId);
    }

    public final void onWolfKilling(WolfKillingMethod m) {
        voteTargets.addAll(m.getWolfIds());
        room.addAbility(GameEvents.WOLF_VOTE, m.getTimer());
        notifyPhase(ActionType.WOLF_VOTE);
        voting = true;
        //激活狼人投票阶段
        dispatchEvent(new StopSignal());
    }

    public final void applyVoteRecord(WolfKillVoteMethod m) {
        voteRecord.loadVotes(m.getVotes());
    }

    public void onWolfVoteRequest(WolfVoteRequest m, WolfVoteMethod wolfVote) {
        // Starts the timed phase with the kill id taken from the vote method.
        startTimedPhase(ActionType.WOLF_VOTE, wolfVote.getKillId());
    }

    public final void onWolfVoteSelect(WolfKillResultMethod m) {
        MatchRoom.Ability ability = room.addAbility(GameEvents.WOLF_RESULT, m.getTimer());
        // The killed id enters the tally through setTarget, separately from the bulk votes that
        // applyVoteRecord loads.
        voteRecord.addVote(m.getKilledId());
        dispatchEvent(new TimeoutEvent(ability, m.getKilledId()));
    }

    public final void onVoteTargetsSync(GameStatus gameStatus) {
        voteTargets.addAll(gameStatus.getWolfIds());
    }

    public final void onVoteConfirm(OpenEyeMethod m) {
        // Clears the tally when eyes open so the next vote starts empty; voteTargets and the
        // voting flag are not touched here.
        voteRecord.clearVotes();
    }

    public void submitWolfVote() {
        finishPhase(ActionType.WOLF_VOTE);
    }
}
