/*
 * One-shot trigger tying an ActionType and an Audience to a mark. The two factories return
 * anonymous subclasses whose update compares either the first or the second argument with
 * startTime; the triggered flag makes each fire at most once and also marks a skipped, too-late
 * mark as done, until reset clears it. fire maps the audience onto the matching listener callback.
 */
package com.netease.pangu.werewolf.service.event;

import com.netease.pangu.werewolf.service.game.ActionType;

public abstract class TimedTrigger {
    public static enum Audience {ALL, ALIVE, DEAD}

    boolean triggered;
    ActionTimeline.TimelineListener listener;
    int startTime;
    final ActionType action;
    Audience scope;

    public TimedTrigger(int startTime, ActionType action, Audience scope) {
        super();
        this.startTime = startTime;
        this.action = action;
        this.scope = scope;
    }

    // Fires once the first value passes startTime; more than a second late, it is skipped instead.
    public static TimedTrigger createAfter(final int time, final ActionType check, final Audience scope) {
        return new TimedTrigger(time, check, scope) {

            @Override
            public void update(int player, int token) {
                if (triggered) {
                    return;
                }
                // Example with startTime 3000: 3500 fires, 4000 still fires since the gap must
                // exceed 1000, 4500 is marked done silently, and 3000 itself waits.
                if (player - startTime > 1000) {
                    triggered = true;
                } else if (player > startTime) {
                    triggered = true;
                    fire(action, scope);
                }
            }

        };
    }

    // Fires once the second value drops below startTime; more than a second late, it is skipped instead.
    public static TimedTrigger createBefore(final int time, final ActionType action, final Audience scope) {
        return new TimedTrigger(time, action, scope) {
            @Override
            public void update(int player, int token) {
                if (triggered) {
                    return;
                }
                // Example with startTime 10000: 9500 fires, 9000 still fires, 8500 is skipped, and
                // 10000 itself waits.
                if (startTime - token > 1000) {
                    triggered = true;
                } else if (token < startTime) {
                    triggered = true;
                    fire(action, scope);
                }
            }
        };
    }

    public void setListener(ActionTimeline.TimelineListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing without a listener, yet the caller has already marked the trigger as fired.
     */
    void fire(ActionType action, Audience scope) {
        if (listener != null) {
            switch (scope) {
                case ALL:
                    listener.onAll(action);
                    break;
                case DEAD:
                    listener.onDead(action);
                    break;
                case ALIVE:
                    listener.onAlive(action);
                    break;
                default:
                    break;
            }
        }
    }

    public void reset() {
        triggered = false;
    }

    abstract public void update(int player, int token);

}
