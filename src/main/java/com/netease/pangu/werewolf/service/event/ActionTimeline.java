/*
 * Builds, for one role and game mode, a list of one-shot timed triggers that call a shared
 * TimelineListener when two int values passed to update cross fixed marks. forGame picks the
 * mentor's role when the game has one, otherwise the player's own, and the per-role builders chain
 * addAfterAll, addBeforeAll or addBeforeDead calls onto a fresh instance. The caller then feeds
 * both values to update repeatedly; each trigger fires at most once until reset rearms it.
 * Combinations with no case, and a null role, produce null rather than an empty timeline.
 * TimeBudget is a separate helper that shrinks durations against a time budget.
 */
package com.netease.pangu.werewolf.service.event;

import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.game.ActionType;
import com.netease.pangu.werewolf.service.game.GameMode;
import com.netease.pangu.werewolf.service.game.Role;

import java.util.LinkedList;
import java.util.List;

public class ActionTimeline {
    /**
     * Kept in insertion order; update and reset walk it front to back, so triggers added earlier
     * are checked first on each update.
     */
    private List<TimedTrigger> triggers = new LinkedList<>();

    /**
     * Receives one call per fired trigger, chosen by the trigger's audience: ALL goes to onAll,
     * DEAD to onDead, ALIVE to onAlive.
     */
    public interface TimelineListener {
        void onAll(ActionType action);
        void onDead(ActionType action);
        void onAlive(ActionType action);
    }

    /**
     * Handed to every trigger this timeline creates; TimedTrigger.fire skips the callback when it
     * is null.
     */
    private final TimelineListener listener;

    ActionTimeline(TimelineListener listener){
        this.listener = listener;
    }

    /**
     * Passes the same pair to every trigger; triggers built by addAfter compare the first argument
     * with their mark and those built by addBefore compare the second, so one call can fire
     * triggers of both kinds.
     */
    public void update(int player, int token) {
        for (TimedTrigger trigger : triggers) {
            trigger.update(player, token);
        }
    }

    /**
     * Appends a trigger that fires when the first update argument rises past time, and returns
     * this so builders can chain calls.
     */
    private ActionTimeline addAfter(int time, ActionType check, TimedTrigger.Audience scope) {
        TimedTrigger trigger = TimedTrigger.createAfter(time, check, scope);
        triggers.add(trigger);
        trigger.setListener(listener);
        return this;
    }

    /**
     * Appends a trigger that fires when the second update argument falls below time; setting the
     * listener before or after adding makes no difference since nothing runs in between.
     */
    private ActionTimeline addBefore(int time, ActionType action, TimedTrigger.Audience scope) {
        TimedTrigger trigger = TimedTrigger.createBefore(time, action, scope);
        trigger.setListener(listener);
        triggers.add(trigger);
        return this;
    }

    /**
     * Shorthand fixing the audience to ALL, so the firing reaches onAll.
     */
    private ActionTimeline addAfterAll(int time, ActionType check) {
        addAfter(time, check, TimedTrigger.Audience.ALL);
        return this;
    }

    private ActionTimeline addBeforeAll(int time, ActionType action) {
        addBefore(time, action, TimedTrigger.Audience.ALL);
        return this;
    }

    /**
     * Shorthand fixing the audience to DEAD, so the firing reaches onDead instead of onAll.
     */
    private ActionTimeline addBeforeDead(int time, ActionType action) {
        addBefore(time, action, TimedTrigger.Audience.DEAD);
        return this;
    }


    private static ActionTimeline create(TimelineListener listener) {
        return new ActionTimeline(listener);
    }

    /**
     * Uses the mentor's role when hasMentor is true, so a player with a WOLF mentor gets the wolf
     * timeline; may return null, which callers must check before calling update or reset.
     */
    public static ActionTimeline forGame(WerewolfGame game, TimelineListener listener) {
        Role role = game.hasMentor() ? game.getMentorRole() : game.getMyRole();
        return forRole(role, game.getConfig(), listener);
    }

    /**
     * Only WOLF, HUNTER, PROPHET, VILLAGER, GUARD and WITCH have builders; any other role, or a
     * null one, leaves ret null.
     */
    private static ActionTimeline forRole(Role role, GameMode gameMode, TimelineListener listener) {
        ActionTimeline ret = null;
        if (role != null) {
            switch (role) {
                case WOLF:
                    ret = wolfTimeline(gameMode, listener);
                    break;
                case HUNTER:
                    ret = hunterTimeline(gameMode, listener);
                    break;
                case PROPHET:
                    ret = prophetTimeline(gameMode, listener);
                    break;
                case VILLAGER:
                    ret = villagerTimeline(gameMode, listener);
                    break;
                case GUARD:
                    ret = guardTimeline(gameMode, listener);
                    break;
                case WITCH:
                    ret = witchTimeline(gameMode, listener);
                    break;
                default:
                    break;
            }
        }
        return ret;
    }

    /**
     * Only NINE and TWELVE are handled; all marks are after-marks on the first update argument,
     * e.g. in NINE WOLF_VOTE fires once it passes 3000 and PROPHET_CHECK once it passes 11000.
     */
    private static ActionTimeline witchTimeline(GameMode game, TimelineListener listener) {
        ActionTimeline ret = null;
        switch (game) {
            case NINE:
                ret = ActionTimeline.create(listener).addAfterAll(3 * 1000, ActionType.WOLF_VOTE).addAfterAll(11 * 1000, ActionType.PROPHET_CHECK);
                break;
            case TWELVE:
                ret = ActionTimeline.create(listener).addAfterAll(3 * 1000, ActionType.WOLF_VOTE).addAfterAll(12 * 1000, ActionType.PROPHET_CHECK)
                        .addAfterAll(22 * 1000, ActionType.GUARD_PROTECT);
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Only TWELVE is handled. Before-marks fire as the second argument falls, so with a value
     * counting down they fire in the listed order: 25000, 21000, 16000, then 5000.
     */
    private static ActionTimeline guardTimeline(GameMode game, TimelineListener listener) {
        ActionTimeline ret = null;
        switch (game) {
            case TWELVE:
                ret = ActionTimeline.create(listener).addBeforeAll(25 * 1000, ActionType.WOLF_VOTE).addBeforeAll(21 * 1000, ActionType.PROPHET_CHECK)
                        .addBeforeAll(16 * 1000, ActionType.WITCH_DRUG).addBeforeAll(5 * 1000, ActionType.HUNTER_SHOOT);
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Covers SIX, NINE and TWELVE with after-marks only, and each larger mode inserts its extra
     * actions between the earlier ones, e.g. in TWELVE GUARD_PROTECT at 41000 pushes HUNTER_SHOOT
     * to 51000.
     */
    private static ActionTimeline villagerTimeline(GameMode game, TimelineListener listener) {
        ActionTimeline ret;
        switch (game) {
            case SIX:
                ret = ActionTimeline.create(listener).addAfterAll(3 * 1000, ActionType.WOLF_VOTE).addAfterAll(12 * 1000, ActionType.PROPHET_CHECK)
                        .addAfterAll(21 * 1000, ActionType.HUNTER_SHOOT);
                break;
            case NINE:
                ret = ActionTimeline.create(listener).addAfterAll(3 * 1000, ActionType.WOLF_VOTE).addAfterAll(13 * 1000, ActionType.PROPHET_CHECK)
                        .addAfterAll(24 * 1000, ActionType.WITCH_DRUG).addAfterAll(41 * 1000, ActionType.HUNTER_SHOOT);
                break;
            case TWELVE:
                ret = ActionTimeline.create(listener).addAfterAll(3 * 1000, ActionType.WOLF_VOTE).addAfterAll(13 * 1000, ActionType.PROPHET_CHECK)
                      .addAfterAll(24 * 1000, ActionType.WITCH_DRUG).addAfterAll(41 * 1000, ActionType.GUARD_PROTECT).addAfterAll(51 * 1000, ActionType.HUNTER_SHOOT);
                break;
            default:
                ret = null;
                break;
        }
        return ret;
    }

    /**
     * Same before-mark pattern as the guard timeline, without PROPHET_CHECK; NINE and TWELVE only,
     * other modes yield null.
     */
    private static ActionTimeline prophetTimeline(GameMode game, TimelineListener listener) {
        ActionTimeline ret = null;
        switch (game) {
            case NINE:
                ret = ActionTimeline.create(listener).addBeforeAll(25 * 1000, ActionType.WOLF_VOTE).addBeforeAll(18 * 1000, ActionType.WITCH_DRUG)
                        .addBeforeAll(6 * 1000, ActionType.HUNTER_SHOOT);
                break;
            case TWELVE:
                ret = ActionTimeline.create(listener).addBeforeAll(25 * 1000, ActionType.WOLF_VOTE).addBeforeAll(21 * 1000, ActionType.GUARD_PROTECT)
                        .addBeforeAll(17 * 1000, ActionType.WITCH_DRUG).addBeforeAll(6 * 1000, ActionType.HUNTER_SHOOT);
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Mixes the two kinds: after-marks on the first argument for the night actions, plus a
     * DEAD-audience before-mark at 10000 on the second argument, so HUNTER_SHOOT reaches onDead
     * rather than onAll in every mode handled.
     */
    private static ActionTimeline hunterTimeline(GameMode game, TimelineListener listener) {
        ActionTimeline ret;
        switch (game) {
            case SIX:
                ret = ActionTimeline.create(listener).addAfterAll(3 * 1000, ActionType.WOLF_VOTE).addAfterAll(11 * 1000, ActionType.PROPHET_CHECK)
                        .addBeforeDead(10 * 1000, ActionType.HUNTER_SHOOT);
                break;
            case NINE:
                ret = ActionTimeline.create(listener).addAfterAll(3 * 1000, ActionType.WOLF_VOTE).addAfterAll(12 * 1000, ActionType.PROPHET_CHECK)
                        .addAfterAll(23 * 1000, ActionType.WITCH_DRUG).addBeforeDead(10 * 1000, ActionType.HUNTER_SHOOT);
                break;
            case TWELVE:
                ret = ActionTimeline.create(listener).addAfterAll(3 * 1000, ActionType.WOLF_VOTE).addAfterAll(13 * 1000, ActionType.PROPHET_CHECK)
                    .addAfterAll( 24 * 1000, ActionType.WITCH_DRUG).addAfterAll(41 * 1000, ActionType.GUARD_PROTECT).addBeforeDead(10 * 1000, ActionType.HUNTER_SHOOT);
                break;
            default:
                ret = null;
                break;
        }
        return ret;
    }

    /**
     * Before-marks only, without WOLF_VOTE; NINE and TWELVE only, other modes yield null.
     */
    private static ActionTimeline wolfTimeline(GameMode game, TimelineListener listener) {
        ActionTimeline ret = null;
        switch (game) {
            case NINE:
                ret = ActionTimeline.create(listener).addBeforeAll(25 * 1000, ActionType.PROPHET_CHECK).addBeforeAll(18 * 1000, ActionType.WITCH_DRUG)
                        .addBeforeAll(6 * 1000, ActionType.HUNTER_SHOOT);
                break;
            case TWELVE:
                ret = ActionTimeline.create(listener).addBeforeAll(25 * 1000, ActionType.PROPHET_CHECK).addBeforeAll(20 * 1000, ActionType.GUARD_PROTECT)
                        .addBeforeAll(16 * 1000, ActionType.WITCH_DRUG).addBeforeAll(5 * 1000, ActionType.HUNTER_SHOOT);
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Clears each trigger's fired flag without rebuilding the list, so the same timeline can run
     * again against a new series of update values.
     */
    public void reset() {
        for (TimedTrigger trigger : triggers) {
            trigger.reset();
        }
    }

    /**
     * Scales durations by the share left over once a time budget, in milliseconds, is spent.
     */
    public static class TimeBudget {
        /**
         * Duration seen on the first scale call after start; the denominator of the ratio.
         */
        private int baseValue;
        /**
         * Milliseconds available, never negative after start.
         */
        private int budget;
        /**
         * baseValue minus the time still left, floored at 0; the numerator of the ratio.
         */
        private int reducedValue;
        /**
         * Zero means no budget is running, and scale then passes durations through unchanged.
         */
        private long startedAt;
        /**
         * True once baseValue and reducedValue are fixed for the current budget.
         */
        private boolean adjusted;


        /**
         * Clears any previous ratio first, so a restarted budget measures elapsed time from now
         * and takes a new base on the next scale call.
         */
        public void start(int value) {
            this.clear();
            budget = Math.max(value, 0);
            startedAt = System.currentTimeMillis();
        }

        /**
         * Setting startedAt to 0 is what switches scaling off.
         */
        public void clear() {
            budget = baseValue= reducedValue = 0;
            startedAt = 0;
            adjusted = false;
        }

        /**
         * Example: budget 10000, first call 4000 ms later with 15000 leaves 6000, so base 15000
         * and reduced 9000; that call returns 9000 and a later scale(30000) returns 18000. If 6000
         * were left and the first duration were 5000, reduced is 0 and every result is 0.
         */
        public int scale(int duration) {
            if (startedAt == 0) {
                return duration;
            }

            // The ratio is fixed on the first call while budget remains.
            if (!adjusted) {
                int elapsed = (int) (System.currentTimeMillis() - startedAt);
                int left = budget - elapsed;
                // Once the budget is used up the helper switches itself off, and this and all
                // later calls return durations unscaled until start runs again.
                if (left <= 0) {
                    clear();
                    return duration;
                }
                baseValue = duration;
                reducedValue = Math.max(baseValue - left, 0);
                adjusted = true;
            }
            // Float math, truncated toward zero by the cast, so a result can come out a
            // millisecond short.
            return (int) (duration * 1.0F / baseValue * reducedValue);
        }


    }
}
