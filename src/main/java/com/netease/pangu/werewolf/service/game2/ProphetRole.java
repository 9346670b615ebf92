/*
 * Drives the prophet's night check. A check message opens a PROPHET_CHECK slot in the room and
 * pauses or notifies the phase. A result message, either the room/action pair or the recheck
 * message, stores the judgement, opens a PROPHET_RESULT slot, announces it with a CardTimeoutEvent
 * and closes the check slot. Listeners tie the slots to speech, and the phase resumes when the
 * result slot expires. The JudgementMap is the shared record of checks, fed both by results and by
 * a GameStatus sync.
 */
package com.netease.pangu.werewolf.service.game2;

import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.base.TimeCalibrator;
import com.netease.pangu.werewolf.service.base.TimerFactory;
import com.netease.pangu.werewolf.service.event2.CardTimeoutEvent;
import com.netease.pangu.werewolf.service.event2.PhasedTask;
import com.netease.pangu.werewolf.service.game.ActionType;
import com.netease.pangu.werewolf.service.game.Judgement;
import com.netease.pangu.werewolf.service.game.JudgementMap;
import com.netease.pangu.werewolf.service.method.game.action.ProphetCheckMethod;
import com.netease.pangu.werewolf.service.method.game.TimerState;
import com.netease.pangu.werewolf.service.method.game.privatewolf.WolfProphetCheckMethod;
import com.netease.pangu.werewolf.service.method.game.privatewolf.WolfProphetRecheckResultMethod;
import com.netease.pangu.werewolf.service.method.parse.GameStatus;

import java.util.List;

public class ProphetRole extends PhaseController {

    /**
     * Judgements keyed by checked player id; written by applyRoleAction and applyState, read
     * through getStore and findCheck.
     */
    private final JudgementMap store = new JudgementMap();

    public ProphetRole(WerewolfGame game,
                       TimerFactory timerFactory,
                       TimeCalibrator calibrator) {
        super(game, timerFactory, calibrator);
        room.addListener(new MatchRoom.MatchListenerAdapter(GameEvents.PROPHET_CHECK) {
            @Override
            protected void onReady(MatchRoom.Ability ability) {
                // No task for PROPHET_CHECK leaves speech alone; a completed task hands the ready
                // slot to the speech tracker, an unfinished one clears speech instead.
                PhasedTask state = getPhaseState(ActionType.PROPHET_CHECK);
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
        room.addListener(new MatchRoom.MatchListenerAdapter(GameEvents.PROPHET_RESULT) {
            @Override
            protected void onExpired(MatchRoom room, MatchRoom.Ability ability) {
                resumePhase(ActionType.PROPHET_CHECK);
            }
        });
    }

    public final JudgementMap getStore() {
        return store;
    }

    public final Judgement findCheck(Long playerId) {
        return store.get(playerId);
    }

    @Override
    public final void addRequiredActions(List<ActionType> actionTypeSet) {
        // The check is required only while its slot is still running; once dispatchCompletion has
        // removed it, the caller's list is left unchanged.
        if (room.isAbilityRunning(GameEvents.PROPHET_CHECK)) {
            actionTypeSet.add(ActionType.PROPHET_CHECK);
        }
    }

    public final void onProphetCheck(WolfProphetCheckMethod check) {
        room.addAbility(GameEvents.PROPHET_CHECK, check.getTimer());
        if (game.isAlive()) {
            pausePhase(ActionType.PROPHET_CHECK);
        } else {
            notifyPhase(ActionType.PROPHET_CHECK);
        }
    }

    public final void handleResultData(com.netease.pangu.werewolf.service.method.game.room.ProphetCheckMethod r,
                                       ProphetCheckMethod m) {
        // The target id comes from the action message, while the judgement and timer come from the
        // room message.
        applyRoleAction(m.getCheckId(), r.getProphetResult(), r.getTimer());
    }

    public void handleResult(WolfProphetRecheckResultMethod m) {
        applyRoleAction(m.getCheckId(), m.getCheckResult(), m.getTimer());
    }

    /**
     * The result slot is added first so its Ability can travel in the CardTimeoutEvent, and the
     * judgement is stored before that event is dispatched, so it is already in the store when the
     * event goes out.
     */
    private void applyRoleAction(long targetId, Judgement judgement, TimerState state) {
        MatchRoom.Ability speakAbility = room.addAbility(GameEvents.PROPHET_RESULT, state);
        store.put(targetId, judgement);
        startTimedPhase(ActionType.PROPHET_CHECK, targetId);
        dispatchEvent(new CardTimeoutEvent(speakAbility, targetId, judgement));
        // Ending the check slot here closes it, which stops speech tracking.
        dispatchCompletion(GameEvents.PROPHET_CHECK);
    }

    public final void applyState(GameStatus gameStatus) {
        store.putAll(gameStatus.getProphetChecked());
    }

    /**
     * end is ignored when nothing was active; a running one hands its remaining time to the eye-phase
     * entry.
     */
    private void dispatchCompletion(MatchRoom.MatchKey key) {
        // The Ability is fetched before removeAbility so its remaining time can still be passed on
        // once the slot is gone.
        MatchRoom.Ability ability = room.getAbility(key);
        room.removeAbility(key);
        if (ability != null) {
            game.getEyePhase().onCountdownSet(ability.getRemaining());
        }
    }
}
