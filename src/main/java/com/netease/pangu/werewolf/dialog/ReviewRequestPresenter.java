/*
 * Listens to the room manager for events outside a game and, for PlayerEntry events, shows a
 * WolfAgainDialog whose confirmation sends a room-again request. create() is the only way to build
 * it and registers the presenter as a listener; onRelease, reached through refresh(), removes it.
 * Incoming events go through the base-class buffer with null phase info, and onEvent acts only
 * when the info is null. The response then decides whether to toast, leave the scene with code 1
 * and adopt the returned game mode, or exit.
 */
package com.netease.pangu.werewolf.dialog;

import android.content.Context;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;
import com.netease.pangu.werewolf.service.base.call.CallError;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.Listener;
import com.netease.pangu.werewolf.service.event.PlayerPredicate;
import com.netease.pangu.werewolf.service.event3.PlayerEntry;
import com.netease.pangu.werewolf.service.game.GameMode;
import com.netease.pangu.werewolf.service.game2.PhaseController;
import com.netease.pangu.werewolf.service.method.main.result.RoomAgainResult;
import com.netease.pangu.werewolf.sound.Scene;

import im.yixin.util.ToastUtils;

import java.util.List;

/**
 * 处理复盘请求的dialog
 */
public class ReviewRequestPresenter extends AbstractGameController implements Listener {


    private final BaseWerewolfService gameSession;


    /**
     * Registration happens here, after construction, so the owner must call refresh() to
     * unregister.
     */
    public static ReviewRequestPresenter create(BaseWerewolfService session, Scene scene) {
        ReviewRequestPresenter presenter = new ReviewRequestPresenter(session, scene);
        session.getRoomManager().addListener(presenter);

        return presenter;
    }


    private ReviewRequestPresenter(BaseWerewolfService session, Scene host) {
        super(host);
        this.gameSession = session;
    }

    @Override
    protected void onEvent(PlayerPredicate event, PhaseController info) {
        // Non-null phase info marks an in-game event, which this presenter ignores; events from
        // the room listener always arrive with null info.
        if (info != null) {
            return;
        }
        handleReviewRequest(event);
    }

    /**
     * 处理不是在游戏中的事件
     */
    private void handleReviewRequest(PlayerPredicate event) {
        // Only PlayerEntry events open a dialog, filled with that entry's seat and user; other
        // predicates are dropped.
        if (event instanceof PlayerEntry) {
            PlayerEntry pe = (PlayerEntry) event;


            show(new WolfAgainDialog(pe.getSeat(), pe.getUser()) {
                @Override
                protected void onConfirmed() {
                    // Runs only when the dialog is confirmed; toasts for the response use the
                    // dialog's context.
                    sendReviewRequest(getContext2(), gameSession);
                }
            });
        }

    }

    @Override
    protected void onRelease() {
        super.onRelease();
        gameSession.getRoomManager().removeListener(this);
    }

    @Override
    public void onEvent(Event2 event) {
        enqueueEvent(event, null);
    }


    public void sendReviewRequest(final Context context, final BaseWerewolfService service) {

        service.createTask()
                .roomAgain(new AsyncCallback() {
                    @Override
                    public void onResponse(RpcResponse response) {
                        // On success with a RoomAgainResult, the "request sent" toast shows only
                        // when the member list is non-null and empty, and a non-null room detail
                        // alone decides whether the scene is left.
                        if (response.isSuccess()) {
                            if (response instanceof RoomAgainResult) {
                                RoomAgainResult result = (RoomAgainResult) response;
                                List<UserInfo> users = result.getRoomInfo().getMembers();
                                if (users != null && users.size() == 0) {
                                    ToastUtils.showResource(context, R.string.review_request_has_sent);
                                }
                                GameMode mode = result.getRoomDetail();
                                if (mode != null) {
                                    // The host exits with code 1 before the service adopts the new
                                    // mode and the settings are notified of the result.
                                    getHost().exitWithCode(1);
                                    service.setGameMode(mode);
                                    service.getSettings().onRoomAgain(result);
                                }
                            }
                        } else {
                            ToastUtils.showText(context, response.getCode().getMessage());
                            // On failure the server's message is toasted, and for code 10013 the
                            // host scene also exits.
                            if (response.getCode().getCode() == 10013) {
                                getHost().exit();
                            }
                        }
                    }

                    @Override
                    public void onError(CallError error) {
                        // Network errors show a generic toast and leave the scene open.
                        ToastUtils.showText(context, context.getString(R.string.network_failed_unavailable));
                    }
                });
    }

}
