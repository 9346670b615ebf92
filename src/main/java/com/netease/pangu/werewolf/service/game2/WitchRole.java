/*
 * Tracks the witch's night turn: which potions are left and whom the wolves killed. onWitchAction
 * replaces the potion list, records the killed player and opens a WITCH_DRUG slot. onIntoxicate
 * and onRescue then refresh the potions and announce the outcome. They also start the timed phase
 * with the chosen target and close the WITCH_DRUG slot, passing its remaining time to the eye
 * phase. Listeners link the slots to speech and resume the phase when a WITCH_RESULT slot expires.
 */
package com.netease.pangu.werewolf.service.game2;

import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.base.TimeCalibrator;
import com.netease.pangu.werewolf.service.base.TimerFactory;
import com.netease.pangu.werewolf.service.event2.PhasedTask;
import com.netease.pangu.werewolf.service.event2.RemainingTimer;
import com.netease.pangu.werewolf.service.event2.RoomEndEvent;
import com.netease.pangu.werewolf.service.event2.RoomResetEvent;
import com.netease.pangu.werewolf.service.event2.SkillEvent;
import com.netease.pangu.werewolf.service.game.ActionType;
import com.netease.pangu.werewolf.service.game.WitchPotion;
import com.netease.pangu.werewolf.service.method.game.privatewolf.SyncWitchInfoMethod;
import com.netease.pangu.werewolf.service.method.game.privatewolf.WitchActionMethod;
import com.netease.pangu.werewolf.service.method.game.privatewolf.WitchSkillNotUseMethod;
import com.netease.pangu.werewolf.service.method.game.room.IntoxicateMethod;
import com.netease.pangu.werewolf.service.method.game.room.RescueMethod;

import java.util.LinkedList;
import java.util.List;

import im.yixin.log.LogUtils;

public class WitchRole extends PhaseController {

    /**
     * Potions still available, cleared and refilled by each witch message so the list mirrors the
     * latest server list instead of accumulating.
     */
    private List<WitchPotion> effects = new LinkedList<>();
    /**
     * Id of the killed player from the last onWitchAction; it stays 0 until one arrives.
     */
    private long targetId;

    public WitchRole(WerewolfGame game,
                     TimerFactory timerFactory,
                     TimeCalibrator calibrator) {
        super(game, timerFactory, calibrator);
        room.addListener(new MatchRoom.MatchListenerAdapter(GameEvents.WITCH_DRUG) {
            @Override
            protected void onReady(MatchRoom.Ability ability) {
                PhasedTask state = getPhaseState(ActionType.WITCH_DRUG);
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
                //停止讲话
                getSpeechTracker().clearSpeech();
            }
        });
        room.addListener(new MatchRoom.MatchListenerAdapter(GameEvents.WITCH_RESULT) {
            @Override
            protected void onExpired(MatchRoom room, MatchRoom.Ability ability) {
                resumePhase(ActionType.WITCH_DRUG);
            }
        });
    }

    @Override
    public final void addRequiredActions(List<ActionType> actionTypeSet) {
        if (room.isAbilityRunning(GameEvents.WITCH_DRUG)) {
            actionTypeSet.add(ActionType.WITCH_DRUG);
        }
    }

    /**
     * Only logs; nothing from the sync message is applied.
     */
    public void onWitchInfoSync(SyncWitchInfoMethod m) {
        LogUtils.debug("WWWitch", "sync witch info");
    }

    public final void onWitchAction(WitchActionMethod m) {
        effects.clear();
        effects.addAll(m.getLeftDrugs());
        targetId = m.getKilledId();
        MatchRoom.Ability speakAbility = room.addAbility(GameEvents.WITCH_DRUG, m.getTimer());
        // When game.isAlive() is true the phase is paused and the method returns, so the
        // empty-potion check below is skipped.
        if (game.isAlive()) {
            pausePhase(ActionType.WITCH_DRUG);
            return;
        }
        // With no potions left there is nothing to choose: an empty leftDrugs list dispatches a
        // RoomEndEvent for the slot and resumes the phase at once.
        if (effects.size() == 0) {
            dispatchEvent(new RoomEndEvent(speakAbility));
            resumePhase(ActionType.WITCH_DRUG);
        } else {
            notifyPhase(ActionType.WITCH_DRUG);
        }
    }

    public void onIntoxicate(IntoxicateMethod m) {
        effects.clear();
        // A null potion list is treated here as no potions left.
        if (m.getLeftDrugs() != null) {
            effects.addAll(m.getLeftDrugs());
        }
        // An intoxicate id of 0 means no poison target, so no result slot is opened and a
        // RemainingTimer is dispatched instead; the timed phase below still starts with id 0.
        if (m.getIntoxicateId() != 0) {
            MatchRoom.Ability ability = room.addAbility(GameEvents.WITCH_RESULT, m.getTimer());
            dispatchEvent(new SkillEvent(ability, m.getIntoxicateId(), WitchPotion.INTOXICATE));
        } else {
            dispatchEvent(new RemainingTimer());
        }
        startTimedPhase(ActionType.WITCH_DRUG, m.getIntoxicateId());
        dispatchCompletion(GameEvents.WITCH_DRUG);
    }

    public void onRescue(RescueMethod m) {
        effects.clear();
        effects.addAll(m.getLeftDrugs());
        MatchRoom.Ability ability = room.addAbility(GameEvents.WITCH_RESULT, m.getTimer());
        dispatchEvent(new SkillEvent(ability, m.getRescueId(), WitchPotion.RESCUE));
        startTimedPhase(ActionType.WITCH_DRUG, m.getRescueId());
        dispatchCompletion(GameEvents.WITCH_DRUG);
    }

    /**
     * Only announces through a new WITCH_RESULT slot; the potion list and the WITCH_DRUG slot are
     * left as they were.
     */
    public void onPoisonResult(WitchSkillNotUseMethod m) {
        MatchRoom.Ability ability = room.addAbility(GameEvents.WITCH_RESULT, m.getTimer());
        dispatchEvent(new RoomResetEvent(ability));
    }

    public boolean isTarget(long userId) {
        return userId == targetId;
    }

    public boolean hasRescue() {
        return effects.contains(WitchPotion.RESCUE);
    }

    public boolean hasIntoxicate() {
        return effects.contains(WitchPotion.INTOXICATE);
    }

    public long getTargetId() {
        return targetId;
    }


    public void submitDrug() {
        finishPhase(ActionType.WITCH_DRUG);
    }

    /**
     * The Ability is read before it is removed, and only a slot that existed updates the eye-phase
     * countdown.
     */
    private void dispatchCompletion(MatchRoom.MatchKey key) {
        MatchRoom.Ability ability = room.getAbility(key);
        room.removeAbility(key);
        if (ability != null) {
            game.getEyePhase().onCountdownSet(ability.getRemaining());
        }
    }
}
