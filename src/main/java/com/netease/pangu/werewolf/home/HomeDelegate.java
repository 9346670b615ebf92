/*
 * Links the home screen's dialogs to team and matching events from the game service.
 * onServiceReady keeps the service, its settings as the room TeamManager and its players as the
 * MatchService, and subscribes one listener to each stats stream; onServiceLost unsubscribes and
 * marks it inactive. Room events open, refresh or close the room dialog, team events open or feed
 * the match dialog, and handleTeamState reacts to team results. Leaving a team ends by posting
 * ReadyRequestA into the room stream, so the room listener does the closing. UI actions go through
 * a dispatcher that reads this object's fields when it runs.
 */
package com.netease.pangu.werewolf.home;

import android.content.Context;
import android.view.View;

import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.sound.DialogManager;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.werewolf.dialog.ExitTeamDialog;
import com.netease.pangu.werewolf.home.action.HomeActionCallback;
import com.netease.pangu.werewolf.home.action.HomeActionDispatcher;
import com.netease.pangu.werewolf.home.dialog.MatchDialog;
import com.netease.pangu.werewolf.home.dialog.RoomDialog2;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.MatchService;
import com.netease.pangu.werewolf.service.TeamManager;
import com.netease.pangu.werewolf.service.TeamState;
import com.netease.pangu.werewolf.service.base.ResultCode;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.base.call.AsyncCall;
import com.netease.pangu.werewolf.service.base.call.AsyncCallStarter;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;
import com.netease.pangu.werewolf.service.base.call.CallError;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.Listener;
import com.netease.pangu.werewolf.service.event3.Heartbeat;
import com.netease.pangu.werewolf.service.ready.ReadyRequest;
import com.netease.pangu.werewolf.service.ready.ReadyRequestA;
import com.netease.pangu.werewolf.service.ready.ReadyRequestB;
import com.netease.pangu.werewolf.service.session.SessionRequestLinked;
import com.netease.pangu.werewolf.service.method.team.LeaveTeam;
import com.netease.pangu.werewolf.service.method.parse.GameInfo;
import com.netease.pangu.werewolf.analytics.Analytics;
import com.netease.pangu.ww.debug.Environment2;
import com.netease.pangu.ww.ui.base.BaseActivity;
import im.yixin.util.ToastUtils;
import im.yixin.log.LogUtils;

public class HomeDelegate {

    /**
     * Passed to each MatchDialog this class creates.
     */
    private final HomeSoundPlayer activity;
    private DialogManager dialogManager;
    private BaseWerewolfService gameService;
    /**
     * Null until onServiceReady, which unregisterListeners tolerates.
     */
    private TeamManager roomService;
    private MatchService teamService;
    private HomeActionDispatcher viewBinder;
    /**
     * True between onServiceReady and onServiceLost; the dispatcher reads it through isActive.
     */
    private boolean active;

    /**
     * Handles room events from the TeamManager stats stream; the branches are tested in order, so
     * an event matching an earlier type never reaches a later branch.
     */
    private Listener roomSignalListener = new Listener() {
        @Override
        public void onEvent(Event2 event) {
            // ReadyRequest goes to the room dialog if one is shown and is dropped otherwise.
            if (event instanceof ReadyRequest) {
                RoomDialog2 roomDialog = (RoomDialog2) dialogManager.findDialog("RoomDialog");
                if (roomDialog != null) {
                    roomDialog.onEvent(event);
                }
            } else if (event instanceof ReadyRequestB) {
                // A player was not ready: the match dialog closes and a fresh room dialog takes
                // over, whose back press asks to confirm leaving and whose reset leaves without
                // asking.
                dialogManager.dismissAndClear("MatchDialog");

                WWDialog.BackInterceptor interceptor = new WWDialog.BackInterceptor() {
                    @Override
                    public boolean canGoBack(WWDialog dlg) {
                        leaveTeam();
                        return true;
                    }

                    @Override
                    public void onReset() {
                        requestStartMatch();
                    }
                };

                RoomDialog2 roomDialog = new RoomDialog2(interceptor);
                dialogManager.showDialog(roomDialog);
                ToastUtils.showText("有玩家未准备，正重新匹配");
            } else if (event instanceof ReadyRequestA) {
                // ReadyRequestA is the signal posted after a successful leave: the room dialog
                // entry is removed and a Heartbeat is sent for this account.
                dialogManager.removeEntry("RoomDialog");
                WWServiceManager.sendEvent(gameService.getAccId(), new Heartbeat());
            }
        }
    };


    /**
     * Handles MatchService events: a session link replaces the room dialog with a match dialog
     * bound to the match data and the event's role, and any other event goes to an open
     * MatchDialog or is dropped.
     */
    private Listener teamSignalListener = new Listener() {
        @Override
        public void onEvent(Event2 event) {
            if (event instanceof SessionRequestLinked) { // session 通知
                SessionRequestLinked session = (SessionRequestLinked) event;
                dialogManager.dismissAndClear("RoomDialog");
                dialogManager.showDialogInSession(new MatchDialog(activity),
                        gameService.getPlayers().getMatch(), session.getRole());
            } else {
                MatchDialog dialog = (MatchDialog) dialogManager.findDialog("MatchDialog");
                if (dialog != null) {
                    dialog.onEvent(event);
                }
            }
        }
    };


    public HomeDelegate(DialogManager host, HomeSoundPlayer activity) {
        dialogManager = host;
        this.activity = activity;

        // The overrides return the fields at call time, so the dispatcher sees the service and
        // active flag set later by onServiceReady; before that getGame returns null.
        viewBinder = new HomeActionDispatcher() {
            @Override
            protected BaseWerewolfService getGame() {
                return gameService;
            }

            @Override
            protected DialogManager getDialogHost() {
                return dialogManager;
            }

            @Override
            protected boolean isActive() {
                return active;
            }
        };
    }

    /**
     * Must run before handleTeamState, leaveTeam or requestStartMatch use the service; listeners
     * are registered after the fields are set because their bodies read gameService.
     */
    public void onServiceReady(BaseWerewolfService game) {
        this.gameService = game;
        roomService = gameService.getSettings();
        teamService = game.getPlayers();
        this.active = true;

        registerListeners();
    }

    public void onServiceLost() {
        this.active = false;

        unregisterListeners();
    }

    public boolean isActive() {
        return active;
    }

    private void registerListeners() {
        roomService.getStats().addListener(roomSignalListener);
        teamService.getStats().addListener(teamSignalListener);
    }

    /**
     * The null checks allow onServiceLost to run before any onServiceReady.
     */
    private void unregisterListeners() {
        if (roomService != null) {
            roomService.getStats().removeListener(roomSignalListener);
        }
        if (teamService != null) {
            teamService.getStats().removeListener(teamSignalListener);
        }
    }

    /**
     * On success the dialog that led to this state is removed, and for any successful state, even
     * one matching none of the four branches, a new room dialog is shown and the RoomTime timer
     * started. On failure, only waiting or joined states toast the message and log the code.
     */
    public void handleTeamState(ResultCode rsCode, TeamState team) {
        if (rsCode.isSuccess()) {
            if (team.isWaiting()) {
                dialogManager.removeEntry("TeamCreateDialog");
            } else if (team.isJoined()) {
                dialogManager.removeEntry("TeamJoinDialog");
                dialogManager.removeEntry("TeamListDialog");
            } else if (team.isReadyStart()) {
                ToastUtils.showText("队伍中有玩家未准备，请重新开始");
                dialogManager.removeEntry("MatchDialog");
            } else if (team.isReadyEnd()) {
                ToastUtils.showText("队伍中有玩家掉线，请重新开始");
                dialogManager.removeEntry("MatchDialog");
            }

            WWDialog.BackInterceptor backInterceptor = new WWDialog.BackInterceptor() {
                @Override
                public boolean canGoBack(WWDialog dlg) {
                    // Both paths clear timed analytics events, which include the RoomTime timer
                    // started below.
                    Analytics.getInstance().clearTimedEvents();

                    leaveTeam();
                    return true;
                }

                @Override
                public void onReset() {
                    Analytics.getInstance().clearTimedEvents();

                    requestStartMatch();
                }
            };
            RoomDialog2 roomDialog = new RoomDialog2(backInterceptor);
            Analytics.getInstance().trackTimer("RoomTime");
            dialogManager.showDialog(roomDialog);
        } else {
            if (team.isWaiting() || team.isJoined()) {
                ToastUtils.showText(rsCode.getMessage());
                LogUtils.debug("HomeDelegate", rsCode.toString());
            }
        }
    }

    /**
     * Leaving needs confirmation; the ReadyRequestA (cancel) dispatch on success closes the room dialog
     * through roomSignalListener.
     */
    private void leaveTeam() {
        final ExitTeamDialog dialog = new ExitTeamDialog();
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The RPC runs only after the user confirms; canSend starts sendTeamLeave with the
                // call's own callback.
                AsyncCall callback = new AsyncCall("leaveTeam", dialog.getPanelView()) {
                    @Override
                    protected void onSuccess(RpcResponse rs) {
                        roomService.getStats().post(new ReadyRequestA());
                    }

                    @Override
                    protected void onFailure(CallError ex, RpcResponse rs) {
                        // Example: for a response with code 7 the toast reads 离开失败 7; with no
                        // response only the prefix shows.
                        StringBuilder errorMessage = new StringBuilder("离开失败 ");
                        if (rs != null) {
                            errorMessage.append(rs.getCode());
                        }
                        ToastUtils.showText(errorMessage.toString());
                    }

                    @Override
                    protected boolean canSend() {
                        return gameService.createTask().sendTeamLeave(getCallback());
                    }
                };
                AsyncCallStarter.start(callback);
            }
        });
        dialogManager.showDialog(dialog);
    }

    /**
     * Sends the team leave without a confirmation dialog; only a successful LeaveTeam response
     * posts ReadyRequestA to close the room dialog, and errors are ignored.
     */
    private void requestStartMatch() {
        gameService.createTask().sendTeamLeave(new AsyncCallback() {
            @Override
            public void onResponse(RpcResponse response) {
                if (response instanceof LeaveTeam && response.isSuccess()) {
                    roomService.getStats().post(new ReadyRequestA());
                }
            }

            @Override
            public void onError(CallError ex) {

            }
        });
    }

    public void refreshRoomDialog() {
        // Only in a test environment: pushes a fresh ReadyRequest into an open room dialog, the
        // same path a real refresh event takes.
        if (Environment2.isTest()) {
            RoomDialog2 roomDialog = (RoomDialog2) dialogManager.findDialog("RoomDialog");
            if (roomDialog != null) {
                roomDialog.onEvent(new ReadyRequest());
            }
        }
    }

    public void dismissRoomDialog() {
        dialogManager.dismissAndClear("RoomDialog");
    }

    public void showDialog(WWDialog dialog) {
        dialogManager.showDialog(dialog);
    }

    /**
     * The dispatcher gets this object's service, dialog host and active flag through its
     * overrides.
     */
    public void launchAction(Context context, HomeActionCallback callback) {
        viewBinder.dispatch(context, callback);
    }

    /**
     * Passes a game result to the same dispatcher.
     */
    public void sendAction(GameInfo game) {
        viewBinder.handleResult(game);
    }
}
