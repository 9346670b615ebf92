/*
 * Lazily creates and caches one PhasedTask per ActionType. obtainAction returns the cached task or
 * builds one through the factory and stores it, while findAction only looks it up and can return
 * null.
 */
package com.netease.pangu.werewolf.service.game2;

import com.netease.pangu.werewolf.service.event2.PhasedTask;
import com.netease.pangu.werewolf.service.game.ActionType;

public class UiRoleActionCache {

    private final android.support.v4.util.ArrayMap<ActionType, PhasedTask> actionCache = new android.support.v4.util.ArrayMap<>();

    public PhasedTask obtainAction(ActionType actionType) {
        PhasedTask action = findAction(actionType);
        if (action == null) {
            action = UiRoleActionFactory.createAction(actionType);
            actionCache.put(actionType, action);
        }
        return action;
    }

    public PhasedTask findAction(ActionType actionType) {
        return actionCache.get(actionType);
    }

    private static class UiRoleActionFactory {

        public static PhasedTask createAction(ActionType actionType) {
            // Vote types map to CompletedTask and the listed player actions map to ActiveTask; any
            // other type leaves delegateType null, so newInstance throws and the catch rethrows it
            // as a RuntimeException.
            Class<? extends PhasedTask> delegateType = null;
            switch (actionType) {
                case VOTE2:
                case VOTE:
                case WOLF_VOTE:
                case SELECTION_VOTE:
                case SELECTION_VOTE2:
                    delegateType = PhasedTask.CompletedTask.class;
                    break;
                case PROPHET_CHECK:
                case POLICE_SELECT_SIDE:
                case POLICE_TRANSFER_BADGE:
                case WITCH_DRUG:
                case GUARD_PROTECT:
                case SELECTION_EXIT:
                case SELECTION_ATTEND:
                case HUNTER_SHOOT:
                    delegateType = PhasedTask.ActiveTask.class;
                    break;
            }
            PhasedTask action;
            try {
                // Reflective creation needs an accessible no-argument constructor on the chosen
                // class; any failure is printed, then replaced by a RuntimeException with a fixed
                // message.
                action = delegateType.newInstance();
                action.setTarget(actionType);
            } catch (Throwable t) {
                t.printStackTrace();
                throw new RuntimeException("UiRoleAction create failed");
            }
            return action;
        }
    }
}
