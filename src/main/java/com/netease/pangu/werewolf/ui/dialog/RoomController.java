/*
 * Turns events from the game's phase controllers into dialogs shown through
 * AbstractGameController. create registers this controller on each phase the game returns as
 * non-null. Each Event2 arrives at the public onEvent and is queued with enqueueEvent; the
 * protected onEvent then handles it. There, createDialog picks a dialog by phase type and event
 * type, and an end-of-game snapshot takes its own path through the pre-result and final result
 * dialogs. resume, pause and release call the base class's start, stop and refresh, and onRelease
 * removes the listeners again.
 */
package com.netease.pangu.werewolf.ui.dialog;

import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.activity.FakeGameActivity;
import com.netease.pangu.werewolf.dialog.AbstractGameController;
import com.netease.pangu.werewolf.dialog.BadgeResultDialog;
import com.netease.pangu.werewolf.dialog.BoomResultDialog;
import com.netease.pangu.werewolf.dialog.CheckResultDialog;
import com.netease.pangu.werewolf.dialog.DrugInfoDialog;
import com.netease.pangu.werewolf.dialog.DrugResultDialog;
import com.netease.pangu.werewolf.dialog.FakeGameOverDialog;
import com.netease.pangu.werewolf.dialog.GameResultDialog;
import com.netease.pangu.werewolf.dialog.HunterKilledByWitchDialog;
import com.netease.pangu.werewolf.dialog.HunterKilledDialog;
import com.netease.pangu.werewolf.dialog.HunterNotKillDialog;
import com.netease.pangu.werewolf.dialog.HunterNotShootDialog;
import com.netease.pangu.werewolf.dialog.LastNightKillDialog;
import com.netease.pangu.werewolf.dialog.PreGameResultDialog;
import com.netease.pangu.werewolf.dialog.ProtectResultDialog;
import com.netease.pangu.werewolf.dialog.RoleDialog;
import com.netease.pangu.werewolf.dialog.SelectionAttendDialog;
import com.netease.pangu.werewolf.dialog.SelectionExitDialog;
import com.netease.pangu.werewolf.dialog.ShootResultDialog;
import com.netease.pangu.werewolf.dialog.VoteNoDeadDialog;
import com.netease.pangu.werewolf.dialog.VoteResultDialog;
import com.netease.pangu.werewolf.dialog.WolfKillDialog;
import com.netease.pangu.werewolf.page.AbstractGamePage.PlayerActionListener;
import com.netease.pangu.werewolf.page.PlayGamePage;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.PlayerListener;
import com.netease.pangu.werewolf.service.event.PlayerPredicate;
import com.netease.pangu.werewolf.service.event.RoleMatchEvent;
import com.netease.pangu.werewolf.service.event2.CardTimeoutEvent;
import com.netease.pangu.werewolf.service.event2.CountdownEvent;
import com.netease.pangu.werewolf.service.event2.DeadlineEvent;
import com.netease.pangu.werewolf.service.event2.DelayEvent;
import com.netease.pangu.werewolf.service.event2.IntervalEvent;
import com.netease.pangu.werewolf.service.event2.PauseTimerEvent;
import com.netease.pangu.werewolf.service.event2.PhaseEvent;
import com.netease.pangu.werewolf.service.event2.PlayersEvent;
import com.netease.pangu.werewolf.service.event2.RoomCloseEvent;
import com.netease.pangu.werewolf.service.event2.RoomEndEvent;
import com.netease.pangu.werewolf.service.event2.RoomPauseEvent;
import com.netease.pangu.werewolf.service.event2.RoomResetEvent;
import com.netease.pangu.werewolf.service.event2.RoomResumeEvent;
import com.netease.pangu.werewolf.service.event2.RoomSnapshotEvent;
import com.netease.pangu.werewolf.service.event2.RoomStartEvent;
import com.netease.pangu.werewolf.service.event2.RoomSyncEvent;
import com.netease.pangu.werewolf.service.event2.RoomTickEvent;
import com.netease.pangu.werewolf.service.event2.SkillEvent;
import com.netease.pangu.werewolf.service.event2.TimeoutEvent;
import com.netease.pangu.werewolf.service.event2.WaitEvent;
import com.netease.pangu.werewolf.service.event3.Result;
import com.netease.pangu.werewolf.service.game2.CountdownState;
import com.netease.pangu.werewolf.service.game2.DayPhase;
import com.netease.pangu.werewolf.service.game2.GameEvents;
import com.netease.pangu.werewolf.service.game2.GuardState;
import com.netease.pangu.werewolf.service.game2.MatchRoom;
import com.netease.pangu.werewolf.service.game2.PhaseController;
import com.netease.pangu.werewolf.service.game2.ProphetRole;
import com.netease.pangu.werewolf.service.game2.VoteState2;
import com.netease.pangu.werewolf.service.game2.WitchRole;
import com.netease.pangu.werewolf.service.game2.WolfRole;
import com.netease.pangu.werewolf.sound.GameSoundEffects;
import com.netease.pangu.werewolf.sound.Scene;
import com.netease.pangu.werewolf.sound.WWDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the in-game dialogs: the role card at the start, each phase's outcome pop-up (night kill,
 * check, guard, potion, hunter, sheriff run and badge, votes) while its timed ability runs, and
 * the end-of-game result flow. Listens to every phase of the game from create until release.
 */
public class RoomController extends AbstractGameController implements PlayerListener {
    /** Auto-close of the final result for ordinary players, as the result flow used. */
    static final int RESULT_AUTO_CLOSE_MS = 20000;

    /**
     * Supplies the player's role, config, mentor state, teacher id and turn id that the dialogs
     * read.
     */
    private final WerewolfGame game;
    private final GameSoundEffects soundEffects;
    /**
     * Holds only the phases that were non-null at create, so onRelease removes exactly the
     * listeners that were added.
     */
    private final List<PhaseController> phases = new ArrayList<>();
    /**
     * May be null until setListener runs. The sheriff run and withdraw dialogs get the value it
     * has when they are built, so a later setListener does not reach dialogs already made.
     */
    private PlayerActionListener listener;

    /**
     * Private, so create is the only way to build one and registration always follows
     * construction.
     */
    private RoomController(WerewolfGame game, Scene host, GameSoundEffects soundEffects) {
        super(host);
        this.game = game;
        this.soundEffects = soundEffects;
    }

    /**
     * Registers on every phase the game has; release must run to unregister.
     */
    public static RoomController create(WerewolfGame game, Scene host, GameSoundEffects soundEffects) {
        // Seven phases are offered; register skips any the game returns as null.
        RoomController controller = new RoomController(game, host, soundEffects);
        controller.register(game.getEyePhase());
        controller.register(game.getSidePhase());
        controller.register(game.getWolfPhase());
        controller.register(game.getProphetPhase());
        controller.register(game.getHunterPhase());
        controller.register(game.getGuardPhase());
        controller.register(game.getWitchPhase());
        return controller;
    }

    private void register(PhaseController phase) {
        if (phase != null) {
            // The phase is added to the list in the same step as the listener, so every added
            // listener has an entry to remove.
            phase.addListener(this);
            phases.add(phase);
        }
    }

    /**
     * Receives the choices made in the dialogs that ask for one (sheriff run and withdraw).
     */
    public void setListener(PlayerActionListener listener) {
        this.listener = listener;
    }

    /**
     * Events queued while paused are shown on resume.
     */
    public void resume() {
        start();
    }

    public void pause() {
        stop();
    }

    public void release() {
        // Only hands over to the base class; unregistering from the phases happens in onRelease.
        refresh();
    }

    /**
     * Shows this player's role card, timed by the card-viewing window when it is running.
     */
    public void requestStart() {
        RoleDialog dialog = new RoleDialog(game.getMyRole(), game.getConfig(), soundEffects);
        // The role card is timed only when the eye phase exists and its MatchRoom has a WOLF_START
        // ability. In every other case it is shown untimed through show.
        MatchRoom room = game.getEyePhase() != null ? game.getEyePhase().getController() : null;
        MatchRoom.Ability ability = room != null ? room.getAbility(GameEvents.WOLF_START) : null;
        if (ability != null) {
            showWithCallback(dialog, room, ability);
        } else {
            show(dialog);
        }
    }

    @Override
    protected void onRelease() {
        // The base class's release runs first; then this controller leaves every phase it joined.
        super.onRelease();
        for (PhaseController phase : phases) {
            phase.removeListener(this);
        }
        // Cleared so a second release finds nothing left to remove.
        phases.clear();
    }

    @Override
    public void onEvent(Event2 event, PhaseController phase) {
        // Not shown at once: the event is queued, which is how events that arrive while paused
        // wait for resume.
        enqueueEvent(event, phase);
    }

    @Override
    protected void onEvent(PlayerPredicate event, PhaseController phase) {
        // Checked before createDialog because the snapshot leads to a sequence of dialogs rather
        // than one.
        if (event instanceof RoomSnapshotEvent) {
            showGameResult((RoomSnapshotEvent) event);
            return;
        }
        WWDialog dialog = createDialog(event, phase);
        // Events with no dialog, including any from a phase type not listed in createDialog, are
        // dropped here.
        if (dialog == null) {
            return;
        }
        // A dialog stays up for as long as the ability that brought it runs.
        if (event instanceof RoleMatchEvent && ((RoleMatchEvent) event).getRole() != null) {
            // The event's getRole value is passed as the timing, together with the phase's own
            // controller.
            showWithCallback(dialog, phase.getController(), ((RoleMatchEvent) event).getRole());
        } else {
            show(dialog);
        }
    }

    /**
     * The dialog for one phase event, or null when the event has none.
     */
    WWDialog createDialog(PlayerPredicate event, PhaseController phase) {
        // The if-else chain tests the phase type first, then the event type, so the first matching
        // phase type wins. A phase that is an instance of two of these types is checked only
        // against the first.
        if (phase instanceof WolfRole) {
            if (event instanceof TimeoutEvent) {
                // the kill target, 0 when the wolves killed no one
                return new WolfKillDialog(game, ((TimeoutEvent) event).getTimeout());
            }
        } else if (phase instanceof ProphetRole) {
            if (event instanceof CardTimeoutEvent) {
                CardTimeoutEvent e = (CardTimeoutEvent) event;
                return new CheckResultDialog(game, e.getDeadline(), e.getCard());
            }
        } else if (phase instanceof GuardState) {
            if (event instanceof IntervalEvent) {
                // the guarded player, 0 when the guard skipped the night
                return new ProtectResultDialog(game, ((IntervalEvent) event).getTimeout());
            }
        } else if (phase instanceof WitchRole) {
            // Three witch events map to potion info, a potion result built from the deadline and
            // skill, and antidote info.
            if (event instanceof RoomEndEvent) {
                return DrugInfoDialog.createPotionInfo();
            } else if (event instanceof SkillEvent) {
                SkillEvent e = (SkillEvent) event;
                return new DrugResultDialog(game, e.getDeadline(), e.getSkill());
            } else if (event instanceof RoomResetEvent) {
                return DrugInfoDialog.createAntidoteInfo();
            }
        } else if (phase instanceof CountdownState) {
            // Each of these hunter dialogs is built without game data.
            if (event instanceof RoomPauseEvent) {
                return new HunterKilledDialog();
            } else if (event instanceof RoomResumeEvent) {
                return new HunterKilledByWitchDialog();
            } else if (event instanceof RoomTickEvent) {
                return new HunterNotKillDialog();
            }
        } else if (phase instanceof VoteState2) {
            if (event instanceof RoomSyncEvent) {
                return new SelectionAttendDialog(listener);
            } else if (event instanceof RoomCloseEvent) {
                return new SelectionExitDialog(listener);
            } else if (event instanceof WaitEvent) {
                // Three event types lead to BadgeResultDialog, each passing its own value:
                // WaitEvent's timeout, DeadlineEvent's deadline, or 0 for PauseTimerEvent.
                return new BadgeResultDialog(game, ((WaitEvent) event).getTimeout());
            } else if (event instanceof DeadlineEvent) {
                return new BadgeResultDialog(game, ((DeadlineEvent) event).getDeadline());
            } else if (event instanceof PauseTimerEvent) {
                // the badge was torn up, so no one holds it
                return new BadgeResultDialog(game, 0);
            } else if (event instanceof PhaseEvent) {
                // PhaseEvent gives the same VoteResultDialog whether it comes from VoteState2 or
                // from DayPhase.
                return new VoteResultDialog(game, ((PhaseEvent) event).getPhase());
            }
        } else if (phase instanceof DayPhase) {
            if (event instanceof PlayersEvent) {
                return new LastNightKillDialog(game, ((PlayersEvent) event).getPlayers());
            } else if (event instanceof PhaseEvent) {
                return new VoteResultDialog(game, ((PhaseEvent) event).getPhase());
            } else if (event instanceof RoomStartEvent) {
                return new VoteNoDeadDialog();
            } else if (event instanceof CountdownEvent) {
                return new BoomResultDialog(game, ((CountdownEvent) event).getTimeout());
            } else if (event instanceof DelayEvent) {
                long target = ((DelayEvent) event).getTimeout();
                // A target of 0 gives HunterNotShootDialog. Any other value, such as 5, gives
                // ShootResultDialog for that player.
                return target != 0 ? new ShootResultDialog(game, target) : new HunterNotShootDialog();
            }
        }
        // Also reached when the phase type matched but no event type did.
        return null;
    }

    /**
     * Pre-result first (its own countdown, then the final result); mentor-bound players outside
     * the pair mode go straight to the final result.
     */
    private void showGameResult(final RoomSnapshotEvent result) {
        // Null rules are tested first, so isInSt is never called on null.
        if (result.getRules() == null) {
            showFinalResult(result);
        } else if (!result.getRules().isInSt() && game.hasMentor()) {
            showFinalResult(result);
        } else {
            // The subclass chains the final result after the pre-result's own next step, so the
            // final result appears only when onNextStep runs.
            PreGameResultDialog preResult = new PreGameResultDialog(game, result) {
                @Override
                public void onNextStep() {
                    super.onNextStep();
                    showFinalResult(result);
                }
            };
            // Shown for PreGameResultDialog.TIMEOUT_MS.
            showAt(preResult, PreGameResultDialog.TIMEOUT_MS);
        }
    }

    private void showFinalResult(RoomSnapshotEvent result) {
        // A PlayGamePage host gets the dialog from createTutorialResult and never reaches the
        // mentor check below.
        if (getHost() instanceof PlayGamePage) {
            show(createTutorialResult(result));
            return;
        }
        GameResultDialog dialog = new GameResultDialog(game, result.getPlayerCount(),
                result.getPlayersById(), result.getRoomInfo()) {
            @Override
            protected void onExitClicked() {
                getHost().exit();
            }

            @Override
            protected void onReviewClicked() {
                openReview();
            }
        };
        // Ordinary players get an auto-closing result (closing opens the review); mentor-bound
        // players keep it until they act.
        if (!game.hasMentor()) {
            // showAt is given RESULT_AUTO_CLOSE_MS, which is 20000 ms.
            showAt(dialog, RESULT_AUTO_CLOSE_MS);
        } else {
            show(dialog);
        }
    }

    /**
     * The tutorial's game over: "play now" and skip leave the tutorial, "again" starts it anew.
     */
    private WWDialog createTutorialResult(RoomSnapshotEvent result) {
        return new FakeGameOverDialog(game, result.getPlayerCount(), result.getPlayersById(),
                result.getRoomInfo()) {
            @Override
            protected void onExitClicked() {
                getHost().exit();
            }

            @Override
            protected void onSkipped() {
                getHost().exit();
            }

            @Override
            protected void applyServiceVisibility() {
                // A fresh FakeGameActivity starts before this host exits, which is how the
                // tutorial begins again.
                FakeGameActivity.start(getHost().getActivity());
                getHost().exit();
            }
        };
    }

    /**
     * GameActivity answers a direct Result by reopening itself on this game's review.
     */
    private void openReview() {
        // The teacher account id, or 0 when there is none, keys the callback and goes into the
        // Result with this game's turn id.
        long accId = game.getTeacherAccIdOrZero();
        WWServiceManager.addCallback(accId, Result.ofValue(accId, game.getTurnId()));
    }
}
