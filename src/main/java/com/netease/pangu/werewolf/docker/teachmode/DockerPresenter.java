/*
 * Backs the props menu. At construction it pushes prices and the purchase-button state into
 * PropsMenuView, and it exposes the room and session queries the view reads. Each server operation
 * sends one request through gameService.send and handles the reply in an AsyncCallback, which
 * checks the reply's concrete class before using it. Successful time-card, show-card and test-coin
 * replies call markExploitPending and then checkExploit, in that order. The loaded flag records
 * that a server check has shown the purchase button, and ensureLoaded uses it to skip repeat
 * requests.
 */
package com.netease.pangu.werewolf.docker.teachmode;

import com.netease.pangu.werewolf.service.method.main.api.AddCoinTest;
import com.netease.pangu.werewolf.Callback2;
import com.netease.pangu.werewolf.d.PropItem;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.base.ResultCode;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;
import com.netease.pangu.werewolf.service.base.call.CallError;
import com.netease.pangu.werewolf.service.event.Notice;
import com.netease.pangu.werewolf.service.event3.Session;
import com.netease.pangu.werewolf.service.event2.PhasedTask;
import com.netease.pangu.werewolf.service.game.GameMode;
import com.netease.pangu.werewolf.service.game.Role;
import com.netease.pangu.werewolf.service.method.main.api.WolfBrief;
import com.netease.pangu.werewolf.service.method.main.result.AddCoinResult;
import com.netease.pangu.werewolf.service.method.main.result.RExploit;
import com.netease.pangu.werewolf.dialog.MultiVoteResultDialog;
import com.netease.pangu.werewolf.role.RoleFactory;
import com.netease.pangu.ww.debug.Environment2;

import im.yixin.util.ToastUtils;
import im.yixin.log.LogUtils;

class DockerPresenter {
    private PropsMenuView view;
    private BaseWerewolfService gameService;
    private WerewolfGame session;
    /**
     * Set to true by a successful show check or show-card reply. Nothing in this class sets it
     * back to false.
     */
    private boolean loaded = false;
    /**
     * Turns a show-card reply into the vote-detail provider handed to requestTeachAction's
     * callback.
     */
    private TicketDelegate helper;

    DockerPresenter(PropsMenuView view, BaseWerewolfService gameService, WerewolfGame session) {
        this.gameService = gameService;
        this.session = session;
        this.view = view;
        this.helper = new TicketDelegate(session);
        view.setController(this);
        // Runs last, so every field is already assigned when the asynchronous show check replies.
        loadInitialData();
    }

    /**
     * May return null, which loadInitialData checks for before reading the price.
     */
    PropItem getSelfProfile() {
        return gameService.getRoomManager().getTimeCardItem();
    }

    PropItem getPartnerProfile() {
        return gameService.getRoomManager().getTicketItem();
    }

    PhasedTask getInventory() {
        return session.findPhasedTask();
    }

    /** Whether the face-effect panel is open (FaceULayer), which the props menu makes way for. */
    boolean isConnected() {
        return gameService.getRoomManager().isPaused();
    }

    boolean isActive() {
        return session.isActive();
    }

    boolean isOnline() {
        return session.isMyTurn();
    }

    public boolean isFighting() {
        return session.isEyesClosed();
    }

    public boolean isMaster() {
        return session.hasMentor();
    }

    RoleFactory.RoleHints buildDockerInfo() {
        return RoleFactory.createRole(session.getConfig(), session.getMyRole());
    }

    void sendRefresh() {
        gameService.getRoom().getEyePhase().dispatchEvent(new Notice());
    }

    private void loadInitialData() {
        // Each price is set only when the room manager has that item. A missing item leaves the
        // view's price unchanged.
        PropItem item = gameService.getRoomManager().getTimeCardItem();
        if (item != null) {
            view.setTimeCountPrice(item.getCoin());
        }
        PropItem item2 = gameService.getRoomManager().getTicketItem();
        if (item2 != null) {
            view.setTicketPrice(item2.getCoin());
        }

        // 有师父时，一定显示
        if (session.hasMentor()) {
            view.showPurchaseButton();
        } else {
            // Without a mentor, the button waits for the server. A failed reply, a reply of
            // another type or a call error leaves it hidden and loaded false.
            gameService.send(new com.netease.pangu.werewolf.service.method.game.action.IsShowMethod(new AsyncCallback() {
                @Override
                public void onResponse(RpcResponse d) {
                    // The request comes from the action package, but the reply is expected as the
                    // same-named class in the room package.
                    if (d.isSuccess() && d instanceof com.netease.pangu.werewolf.service.method.game.room.IsShowMethod) {
                        loaded = true;
                        view.showPurchaseButton();
                    }
                }

                @Override
                public void onError(CallError e) {
                }
            }));
        }
    }

    /**
     * A failed reply shows its message as a toast and skips the callback. A call error does
     * nothing at all, so callers cannot count on the callback running.
     */
    void queryCount(final ValueCallback<Integer> callback) {

        gameService.send(new com.netease.pangu.werewolf.service.method.game.action.GetUsedTimeCardMethod(new AsyncCallback() {
            @Override
            public void onResponse(RpcResponse d) {
                if (d instanceof com.netease.pangu.werewolf.service.method.game.room.GetUsedTimeCardMethod) {
                    if (!d.isSuccess()) {
                        view.showToast(d.getCode().getMessage());
                        return;
                    }
                    if (callback != null) {
                        callback.onValue(((com.netease.pangu.werewolf.service.method.game.room.GetUsedTimeCardMethod) d).getUsedCount());
                    }
                }
            }

            @Override
            public void onError(CallError e) {

            }
        }));

    }

    /**
     * A reply that is not a successful RExploit goes to onFailed with its result code. A transport
     * error calls neither method. The coin is narrowed to int by a cast.
     */
    void requestExploit(final DockerCallback callback) {
        gameService.send(new WolfBrief(gameService.getAccId(), new AsyncCallback() {
            @Override
            public void onResponse(RpcResponse d) {
                if (d instanceof RExploit && d.isSuccess()) {
                    RExploit response = (RExploit) d;
                    if (callback != null) {
                        callback.onCoinChanged((int) response.getCoin());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(d.getCode());
                    }
                }
            }

            @Override
            public void onError(CallError e) {

            }
        }));
    }

    /**
     * Any reply of the room AddTimeMethod type, successful or not, refreshes the exploit state and
     * is passed whole to the callback, which must inspect the outcome itself.
     */
    void requestDockerStatus(final ValueCallback<com.netease.pangu.werewolf.service.method.game.room.AddTimeMethod> callback) {
        gameService.send(new com.netease.pangu.werewolf.service.method.game.action.AddTimeMethod(
                new AsyncCallback() {
                    @Override
                    public void onResponse(RpcResponse d) {
                        if (d instanceof com.netease.pangu.werewolf.service.method.game.room.AddTimeMethod) {
                            // markExploitPending comes before checkExploit, the same order used
                            // after show-card and test-coin replies.
                            gameService.getRoomManager().markExploitPending();
                            gameService.getRoomManager().checkExploit(gameService);
                            if (callback != null) {
                                callback.onValue((com.netease.pangu.werewolf.service.method.game.room.AddTimeMethod) d);
                            }
                            LogUtils.debug("DockerPresenter", d.getName() + "_" + d.getCode().toString());
                        }
                    }

                    @Override
                    public void onError(CallError e) {
                        LogUtils.debug("DockerPresenter", "socket fail:" + e.toString());
                    }
                }
        ));
    }


    /**
     * Goes to the server only when there is a mentor and nothing has been loaded yet. Otherwise
     * the callback gets loaded directly, so without a mentor it answers false until the non-mentor
     * show check has succeeded.
     */
    void ensureLoaded(final Callback2<Boolean> callback) {
        // Example: with a mentor and loaded false, this condition is false and IsStudentShowMethod
        // is sent; a successful reply sets loaded, so the next call answers true at once.
        if (!session.hasMentor() || loaded) {
            callback.onResult(loaded);
            return;
        }
        gameService.send(new com.netease.pangu.werewolf.service.method.game.action.IsStudentShowMethod(new AsyncCallback() {
            @Override
            public void onResponse(RpcResponse d) {
                // A reply of another type returns without calling back, so in that case the
                // callback never runs.
                if (!(d instanceof com.netease.pangu.werewolf.service.method.game.room.IsStudentShowMethod)) {
                    return;
                }
                if (d.isSuccess()) {
                    loaded = true;
                    view.showPurchaseButton();
                    callback.onResult(true);
                } else {
                    callback.onResult(false);
                }
            }

            @Override
            public void onError(CallError e) {
                // Transport errors answer false so the caller is not left waiting.
                callback.onResult(false);
            }
        }));
    }

    /**
     * On success it sets loaded, shows the purchase button, refreshes the exploit state and passes
     * the helper's vote detail to the callback. A failure shows the message as a toast and stops.
     */
    void requestTeachAction(final ValueCallback<MultiVoteResultDialog.VoteResultProvider> callback) {
        gameService.send(new com.netease.pangu.werewolf.service.method.game.action.ShowCardMethod(new AsyncCallback() {
            @Override
            public void onResponse(RpcResponse d) {
                if (d instanceof com.netease.pangu.werewolf.service.method.game.room.ShowCardMethod) {
                    if (!d.isSuccess()) {
                        view.showToast(d.getCode().getMessage());
                        return;
                    }
                    loaded = true;
                    view.showPurchaseButton();
                    gameService.getRoomManager().markExploitPending();
                    gameService.getRoomManager().checkExploit(gameService);
                    MultiVoteResultDialog.VoteResultProvider item = helper.buildVoteDetail((com.netease.pangu.werewolf.service.method.game.room.ShowCardMethod) d);
                    if (callback != null) {
                        callback.onValue(item);
                    }
                }
            }

            @Override
            public void onError(CallError e) {
                LogUtils.debug("DockerPresenter", "socket fail:" + e.toString());
            }
        }));
    }

    /**
     * Posts a Session event carrying the current mode and role to the room manager. It returns
     * without posting if the service, room manager, role or mode is missing.
     */
    void onFireClick() {
        LogUtils.debug("DockerPresenter", "onClick text");
        if (gameService == null || gameService.getRoomManager() == null) return;
        Role role = session.getMyRole();
        GameMode mode = session.getConfig();
        if (role == null || mode == null)
            return;
        LogUtils.debug("DockerPresenter", "onClick fire");
        gameService.getRoomManager().dispatchEvent(new Session(mode, role));
    }

    /**
     * Does nothing unless Environment2.isTest() is true. A successful reply shows a test-only
     * toast and refreshes the exploit state.
     */
    void addTestCoins() {
        if (Environment2.isTest()) {
            gameService.send(new AddCoinTest(new AsyncCallback() {
                @Override
                public void onResponse(RpcResponse d) {
                    if (d.isSuccess() && d instanceof AddCoinResult) {
                        ToastUtils.showText("成功增加金币，仅供测试专用");
                        gameService.getRoomManager().markExploitPending();
                        gameService.getRoomManager().checkExploit(gameService);
                    }
                }

                @Override
                public void onError(CallError e) {

                }
            }));
        }
    }

    /**
     * Result of requestExploit: onCoinChanged receives the reply's coin, or onFailed receives its
     * result code.
     */
    interface DockerCallback {
        void onFailed(ResultCode code);

        void onCoinChanged(int coin);
    }

    /**
     * Single-value callback used by queryCount, requestDockerStatus and requestTeachAction.
     */
    interface ValueCallback<T> {
        void onValue(T value);
    }
}
