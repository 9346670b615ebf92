/*
 * Runs a werewolf game against a scripted server held in FakeServerBase instead of a network peer.
 * Outgoing messages from sendMessage go to that server, and its replies come back through the
 * listener set in the constructor into the inherited onMessage. onResponse builds the game when a
 * join arrives, starts it, applies game over and dispatches other responses to handlers.
 * scriptHandler is the shared game state: it is null until a join and again after reset, so the
 * paths that use it check it first.
 */
package com.netease.pangu.werewolf.service.script;

import android.content.Context;

import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.MatchService;
import com.netease.pangu.werewolf.service.TeamManager;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.bean.AvatarUser;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.service.event3.CommandMessage;
import com.netease.pangu.werewolf.service.game2.HandlerRegistry;
import com.netease.pangu.werewolf.service.method.fake.privatecmd.PrivateFakeCmdMessage;
import com.netease.pangu.werewolf.service.method.game.privatewolf.GameOverMethod;
import com.netease.pangu.werewolf.service.method.game.privatewolf.WolfStartMethod;
import com.netease.pangu.werewolf.service.method.main.privateroom.PrivateJoin;
import com.netease.pangu.werewolf.service.script.fake.FakeServerBase;

public class WerewolfScriptService extends BaseWerewolfService {

    private WerewolfGame scriptHandler;
    private TeamManager roomState;
    private MatchService userState;
    private final FakeServerBase fakeServer;

    /**
     * The fake server's game mode is read here, and its single listener is overwritten. As a
     * result, only the most recently built service receives that server's replies.
     */
    public WerewolfScriptService(Context context, UserInfo userInfo, FakeServerBase fakeServer) {
        super(context, userInfo);
        this.fakeServer = fakeServer;
        roomState = new TeamManager(userInfo);
        userState = new MatchService(userInfo, null, getConnection());
        setGameMode(fakeServer.getGameMode());
        this.fakeServer.setListener(new FakeServerBase.ResponseListener() {
            @Override
            public void onResponse(String content, long timestamp) {
                WerewolfScriptService.this.onMessage(content, timestamp);
            }
        });
    }

    @Override
    protected void onResponse(RpcResponse response, RpcRequest request) {
        if (response instanceof PrivateJoin) {
            handlePrivateJoin((PrivateJoin) response);
        } else if (response instanceof WolfStartMethod) {
            // scriptHandler is null until handlePrivateJoin runs; a start before a join is skipped.
            if (scriptHandler != null) {
                scriptHandler.startWolf((WolfStartMethod) response, null, null);
            }
        } else {
            // Game over is applied first and then, by falling through, still dispatched to
            // HandlerRegistry like any other response.
            if (response instanceof GameOverMethod) {
                if (scriptHandler != null) {
                    scriptHandler.applyGameOver((GameOverMethod) response, true);
                }
            } else if (response.getStage() == 7) {
                handleFakeCmd(response, request);
                return;
            }
            if (scriptHandler != null) {
                HandlerRegistry.dispatch(scriptHandler, response, request);
            }
        }
    }

    /**
     * Only a PrivateFakeCmdMessage is forwarded, wrapped in a CommandMessage and sent through the
     * room manager. Any other stage-7 response is dropped.
     */
    private void handleFakeCmd(RpcResponse response, RpcRequest request) {
        if (response instanceof PrivateFakeCmdMessage) {
            PrivateFakeCmdMessage message = (PrivateFakeCmdMessage) response;
            getRoomManager().dispatchEvent(new CommandMessage(message));
        }
    }

    /**
     * Replaces any earlier game with one built from the join. It then copies the local user's info
     * onto the avatar found by the fake server's player count, which is 4 for WerewolfFakeServer.
     * If no avatar is found, the copy is skipped.
     */
    private void handlePrivateJoin(PrivateJoin join) {
        scriptHandler = WerewolfGame.createFromJoin(join.getAvatarId(), getConnection(), getAccId(), join, getSession());
        AvatarUser avatarUser = scriptHandler.getAvatar(fakeServer.getPlayerCount());
        if (avatarUser != null) {
            avatarUser.updateFrom(getUserInfo());
        }
    }

    /**
     * Nothing goes on the wire. The transaction id is passed in the fake server's timestamp slot
     * so that replies can echo it as mId. The round is the game's day count, or -1 before a join.
     * The method always reports success.
     */
    @Override
    protected boolean sendMessage(String content, RpcRequest request, long transactionId) {
        // 将发出的消息交给模拟服务器处理
        fakeServer.dispatchScriptEvent(content, request, transactionId, scriptHandler==null ? -1 : scriptHandler.getDayCount());
        return true;
    }

    /**
     * The script service's connect: asks the fake server to begin the scripted game.
     */
    @Override
    public void connectToServer() {
        createTask().startWerewolf();
    }

    /**
     * Stopping only queues an exitRoom task; the fake server's timers are halted separately in
     * onTerminated.
     */
    @Override
    public void stopTasks() {
        createTask().exitRoom();
    }

    @Override
    public void reset() {
        // Only the game is dropped; roomState, userState and the fake server's queued tasks
        // remain.
        scriptHandler = null;
    }

    @Override
    public WerewolfGame getRoom() {
        return scriptHandler;
    }

    @Override
    public TeamManager getSettings() {
        return roomState;
    }

    /**
     * After release, getPlayers returns null.
     */
    @Override
    public void release() {
        userState = null;
    }

    @Override
    public MatchService getPlayers() {
        return userState;
    }

    /**
     * Runs the base termination first, then halts the fake server's scheduler, which holds the
     * delayed script replies.
     */
    @Override
    protected void onTerminated() {
        super.onTerminated();
        fakeServer.stopTasks();
    }
}
