/*
 * Runs the check that comes before a home action: it fetches the user's game info from the
 * service, shows a recovery or forbidden dialog when the response calls for one, and then tells
 * the callback whether the action may go on. Subclasses supply the service, the activity check and
 * the dialog host. The callback is invoked asynchronously from the RPC response, and a response
 * that arrives while inactive, or of another type, calls no callback method at all.
 */
package com.netease.pangu.werewolf.home.action;

import android.content.Context;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.sound.DialogManager;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.werewolf.home.dialog.ForbiddenDialog;
import com.netease.pangu.werewolf.home.dialog.RecoveryDialog;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;
import com.netease.pangu.werewolf.service.base.call.CallError;
import com.netease.pangu.werewolf.service.bean.PunishInfo;
import com.netease.pangu.werewolf.service.game.GameStatus;
import com.netease.pangu.werewolf.service.method.main.result.GameInfoResult;
import com.netease.pangu.werewolf.service.method.parse.GameInfo;
import com.netease.pangu.werewolf.session.SessionManager;

import im.yixin.util.ToastUtils;

public abstract class HomeActionDispatcher {


    /**
     * Checks the current game state before a home action runs.
     *
     * @param context  context used for the error toast
     * @param callback Result callback after dispatch
     */
    public void dispatch(final Context context, final HomeActionCallback callback) {
        BaseWerewolfService gs = getGame();
        gs.createTask().getUserGameInfo(new AsyncCallback() {
            @Override
            public void onResponse(RpcResponse response) {
                if (isActive() && response instanceof GameInfoResult) {
                    GameInfoResult game = (GameInfoResult) response;
                    // Game info takes precedence; reconnect info is looked at only when game info
                    // is null.
                    boolean handled = false;
                    if (game.getGameInfo() != null) {
                        handled = handleResult(game.getGameInfo());
                    } else if (game.getReconnectInfo() != null) {
                        handled = showResultDialog(game.getReconnectInfo());
                    }
                    // With no session the action is always refused, even when nothing was handled.
                    // With a session it is refused only when a dialog path handled the response.
                    // Example: a session exists and the game info has no state, so handleResult
                    // returns false and onAvailable is called.
                    boolean refuse = true;
                    if (SessionManager.getInstance().getSession() != null) {
                        refuse = handled;
                    }
                    if (refuse) {
                        callback.onRefuse();
                    } else {
                        callback.onAvailable(getDialogHost());
                    }
                }
            }

            @Override
            public void onError(CallError error) {
                // A network error shows a toast and then calls onError, never onRefuse.
                ToastUtils.showResource(context, R.string.network_failed_unavailable);
                callback.onError();
            }
        });
    }


    /**
     * Returns true whenever the info has a non-null state, even if RecoveryDialog.createDialog
     * gives null and no dialog is shown, so the action is still refused.
     */
    public boolean handleResult(GameInfo info) {
        if (info == null) {
            return false;
        }
        BaseWerewolfService gs = getGame();
        if (gs == null) {
            return false;
        }
        boolean match = info.hasState() && info.getState() != null;
        if (match) {
            WWDialog dialog = RecoveryDialog.createDialog(gs, info);
            if (dialog != null) {
                // After a finished game, closing the dialog marks the exploit data stale and fetches
                // it again through the service.
                if (info.getState() == GameStatus.OVER) {
                    dialog.addDismissListener(new WWDialog.DismissListener() {
                        @Override
                        public void onDismissed(WWDialog which) {
                            BaseWerewolfService service = getGame();
                            if (service != null) {
                                service.getRoomManager().markExploitPending();
                                service.getRoomManager().checkExploit(service);
                            }
                        }
                    });
                }
                getDialogHost().showDialog(dialog);
            }
        }
        return match;
    }

    /**
     * Always returns true, so any punishment info refuses the action.
     */
    private boolean showResultDialog(PunishInfo info) {
        ForbiddenDialog.showForbidden(getDialogHost(), info);
        return true;
    }

    /**
     * Get werewolf game service, should implemented for self
     *
     * @return current service
     */

    protected  abstract BaseWerewolfService getGame();


    /**
     * Checked when the game info response arrives
     *
     * @return whether the response should still be handled
     */
    protected abstract boolean isActive();

    /**
     * Used both to show this class's dialogs and as the argument to onAvailable.
     */
    protected abstract DialogManager getDialogHost();
}
