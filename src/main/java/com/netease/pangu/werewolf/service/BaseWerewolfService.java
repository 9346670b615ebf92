/*
 * Base game service that ties one user account to a GameSession and a TimerFactory. The
 * constructor passes the account id to the parent GameService, creates the timer factory, and
 * builds a GameSession whose events are relayed to the overridable onEvent hook. It starts the
 * timers last. The parent's connection callbacks then drive the session: a disconnect leaves the
 * room, a reconnect asks for room info again, and termination disposes the session's dispatcher.
 * Accessors expose the session and its trackers to callers.
 */
package com.netease.pangu.werewolf.service;

import android.content.Context;

import com.netease.pangu.werewolf.service.base.GameService;
import com.netease.pangu.werewolf.service.base.TimerFactory;
import com.netease.pangu.werewolf.service.base.TimerFactories;
import com.netease.pangu.werewolf.service.bean.ChannelInfo;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.Listener;
import com.netease.pangu.werewolf.service.hooks.PlayerProvider;
import com.netease.pangu.werewolf.service.hooks.RoomProvider;
import com.netease.pangu.werewolf.service.hooks.SettingsProvider;
import com.netease.pangu.werewolf.service.method.MethodRouter;
import com.netease.pangu.werewolf.service.method.parse.GameInfo;

public abstract class BaseWerewolfService extends GameService implements PlayerProvider, RoomProvider, SettingsProvider {

    private UserInfo userInfo;
    private TimerFactory sessionManager;

    public final long getAccId() {
        return userInfo.getAccId();
    }

    public final long getRoundId() {
        // getRoom() is called twice, so a room that turns null between the calls could still fail;
        // when there is no room the round id is 0.
        return getRoom() == null ? 0 : getRoom().getGameId();
    }

    private ChannelInfo profile;
    private final GameSession roomManager;

    public final ChannelInfo getProfile() {
        return profile;
    }

    void setProfile(ChannelInfo profile) {
        this.profile = profile;
    }

    /**
     * Each call returns a new sender bound to this service, so startTask never reuses a sender.
     */
    public final GameActionSender createTask() {
        return new GameActionSender(this);
    }

    public void startTask() {
        final GameActionSender task = createTask();
        task.startWerewolf();
    }

    public final UserInfo getUserInfo() {
        return userInfo;
    }

    protected void onEvent(Event2 event) {
    }

    protected TimerFactory getConnection() {
        return sessionManager;
    }

    public BaseWerewolfService(Context context, UserInfo userInfo) {
        // The account id is read from userInfo before anything else, so a null userInfo fails
        // here.
        super(context, userInfo.getAccId(), 2L, new MethodRouter());
        this.sessionManager = TimerFactories.create();
        this.userInfo = userInfo;
        this.roomManager = new GameSession(userInfo.getAccId());
        // Every session event is forwarded to this service's onEvent, which does nothing unless a
        // subclass overrides it.
        this.roomManager.addListener(new Listener() {
            @Override
            public void onEvent(Event2 data) {
                BaseWerewolfService.this.onEvent(data);
            }
        });


        sessionManager.start();
    }

    public boolean isInRoom() {
        // Being in a room means only that the session holds self info.
        return roomManager.getSelfInfo() != null;
    }

    public GameInfo getCurrentState() {
        return roomManager.getGameInfo();
    }

    public GameSession getRoomManager() {
        return roomManager;
    }

    /**
     * Returns the session's result tracker, while getSessionInfo returns the session's room state.
     */
    public PersonalMatchWatcher getRoomState() {
        return roomManager.getResultTracker();
    }

    public MatchStateTracker getSessionInfo() {
        return roomManager.getRoomState();
    }

    public void connectToServer() {
    }

    @Override
    protected final void onDisconnected2() {
        roomManager.leaveRoom();
    }

    @Override
    protected final void onReconnected() {
        roomManager.requestRoomInfo();
    }

    @Override
    protected void onTerminated() {
        roomManager.disposeDispatcher();
    }

    /**
     * Only getAccId and getUserInfo see the new info; the parent and the session keep the account
     * id given at construction.
     */
    public void setUserInfo(UserInfo info) {
        userInfo = info;
    }
}
