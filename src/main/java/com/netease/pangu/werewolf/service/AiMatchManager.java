/*
 * Runs scripted AI players: each one requests a captcha for a generated phone string, logs in with
 * a fixed code, opens its own WerewolfService connection and joins the given room. After that it
 * reacts to server events by readying, exiting or disconnecting. The singleton holds one
 * AccountService, created by init with login disabled and shared by every AI player, plus a static
 * counter that gives each player a distinct phone string. init must run before startAiPlayer,
 * because the new player uses authClient straight away. A player enters aiPlayers only after a
 * successful RoomInfo event, and removal stops players from the newest backwards.
 */
package com.netease.pangu.werewolf.service;

import android.content.Context;

import com.netease.pangu.werewolf.service.base.Logger;
import com.netease.pangu.werewolf.service.base.ResultCode;
import com.netease.pangu.werewolf.service.bean.LinkInfo;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event3.Ack;
import com.netease.pangu.werewolf.service.event3.Ballot;
import com.netease.pangu.werewolf.service.event3.Muted;
import com.netease.pangu.werewolf.service.event3.RoomInfo;
import com.netease.pangu.werewolf.service.event3.Start;
import com.netease.pangu.werewolf.service.event3.Stop;
import com.netease.pangu.werewolf.service.event3.GameStage;
import com.netease.pangu.werewolf.service.game.ActionType;
import com.netease.pangu.werewolf.service.game2.RoleChangeListener;
import im.yixin.log.LogUtils;
import im.yixin.util.ToastUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Ai服务
 */
public class AiMatchManager {

    private static AiMatchManager instance;

    /**
     * Lazily creates the instance on the first call; later calls return that same object, so its
     * player list and auth client persist.
     */
    public static AiMatchManager getInstance() {
        if (instance == null) {
            instance = new AiMatchManager();
        }
        return instance;
    }

    /**
     * Holds players that have joined their room, in join order; removeLastAiPlayer takes from the
     * end, so the newest is stopped first. Players still logging in, or whose join failed, are not
     * in this list.
     */
    private List<AiPlayer> aiPlayers = new LinkedList<>();


    /**
     * Only a call made while authClient is null has any effect; later calls keep the first
     * Context's client and do not shift the counter again.
     */
    public void init(Context context) {
        if (authClient == null) {
            authClient = new AccountService(context) {
                @Override
                protected boolean isLoginEnabled() {
                    return false;
                }
            };

            // Moves the counter forward by a random multiple of 100, from 0 up to just under
            // 5,000,000,000. The cast truncates before the multiply, so the offset always ends in
            // 00. E.g. Math.random() = 0.5 gives 25,000,000, then times 100 gives 2,500,000,000,
            // so the start moves from 13011110000 to 15511110000.
            phoneCounter.addAndGet((long) (Math.random() * (50000000d)) * 100);
        }
    }

    private AccountService authClient;

    /**
     * Static and atomic, so every player gets a distinct value even across instances; each
     * startAiPlayer takes the next one.
     */
    private static AtomicLong phoneCounter = new AtomicLong(13011110000L);

    /**
     * 启动一个Ai
     * @param autoJoin true:自动游戏   false:不自动游戏
     */
    public final void startAiPlayer(Context context, long roomId, boolean autoJoin) {
        // The first player after init gets the shifted start plus 1, e.g. 13011110001 if the
        // random offset was 0.
        String phone = String.valueOf(phoneCounter.addAndGet(1));
        // The new player is not stored here; it adds itself to aiPlayers only when its RoomInfo
        // reply succeeds, so stopAllAiPlayers never reaches a player whose login or join failed.
        new AiPlayer(context, authClient, phone, roomId, autoJoin).verifyCode();
    }

    /**
     * Does nothing on an empty list.
     */
    public final void removeLastAiPlayer() {
        if (aiPlayers.size() == 0) {
            return;
        }
        // Removes the player before stopping it, so the loop in stopAllAiPlayers shrinks the list
        // on every pass.
        AiPlayer ai = aiPlayers.remove(aiPlayers.size() - 1);
        ai.stop();
    }

    public final void stopAllAiPlayers() {
        while (aiPlayers.size() > 0) {
            removeLastAiPlayer();
        }
    }

    /**
     * Inner, non-static class, so it can add itself to the outer aiPlayers list. The flow is
     * verifyCode, then login, then onLoginSuccess; each step runs only when the previous callback
     * reports success.
     */
    private class AiPlayer {

        /**
         * Returned from getLogger of this player's connection, so each AI has its own Logger.
         */
        private Logger eventHandler = new Logger();

        private final String phone;

        private final Context context;
        private AccountService authClient;

        private final long roomId;

        private final boolean autoJoin;

        public AiPlayer(Context context, AccountService authClient, String phone, long roomId, boolean autoJoin) {
            this.context = context;
            this.authClient = authClient;
            this.phone = phone;
            this.roomId = roomId;
            this.autoJoin = autoJoin;
        }

        /**
         * Called by startAiPlayer. If the captcha fails, the player only shows a toast and goes no
         * further.
         */
        private void verifyCode() {
            authClient.sendCaptcha(
                    phone, new AccountService.CaptchaCallback() {
                        @Override
                        public void onCaptchaSent(boolean success) {
                            if (success) {
                                login();
                            } else {
                                logMessage("请求验证码错误");
                            }
                        }
                    });
        }

        private void login() {
            // Every AI phone logs in with the same fixed code.
            authClient.loginByCaptcha(phone, "1234", new AccountService.LoginCallback() {
                @Override
                public void onLoggedIn(UserInfo userInfo, LinkInfo linkInfo) {
                    onLoginSuccess(userInfo, linkInfo);
                }

                @Override
                public void onError(int error, int stage, String message) {
                     logMessage("登录失败");
                }
            });
        }

        /**
         * Stays 0 until login succeeds; toString shows it.
         */
        private long accId;

        private void logMessage(String msg) {
            // Once stop has set stopped, no further toasts are shown for this player.
            if (stopped) {
                return;
            }

            ToastUtils.showText(toString() + ":" + msg);
        }


        private WerewolfService gameConnection;

        private void onLoginSuccess(UserInfo userInfo, LinkInfo linkInfo) {
            accId = userInfo.getAccId();
            // The connection's onEvent drives the player. Ballot joins roomId. A playing
            // GameStage, Start or Ack disconnects. A failed RoomInfo disconnects, and a successful
            // one registers the player. Muted sends readyMatch, and Stop exits the room.
            gameConnection = new WerewolfService(context, userInfo, linkInfo, false) {

                @Override
                protected void onEvent(Event2 event) {
                    if (event instanceof Ballot) {
                        // 成功连接到服务器
                        createTask().joinTeam(roomId);

                    } else if (event instanceof GameStage) {
                        if (((GameStage) event).getGame().isPlaying()) {
                            logMessage("已在游戏中");
                            disconnect();
                        }
                    } else if (event instanceof Start) {
                        logMessage("连接断开");
                        disconnect();
                    } else if (event instanceof Ack) {
                        logMessage("连接异常");
                        disconnect();
                    } else if (event instanceof RoomInfo) {
                        RoomInfo roomInfoEvent = (RoomInfo) event;
                        ResultCode code = roomInfoEvent.getOwner();
                        TeamState teamInfo = roomInfoEvent.getSettings();
                        if (!code.isSuccess()) {
                            logMessage(teamInfo.isWaiting() ? "创建失败" : "加入失败");
                            disconnect();
                            return;
                        }
                        if (teamInfo.isJoined()) {
                        }
                        // Registration happens only here, after a successful room reply, which is
                        // what makes the player reachable by removeLastAiPlayer.
                        aiPlayers.add(AiPlayer.this);
                    } else if (event instanceof Muted) {
                        LogUtils.debug("AI", "ai matchReady");
                        createTask().readyMatch();
                    } else if (event instanceof Stop) {
                        LogUtils.debug("AI", "ai exitRoom");
                        createTask().exitRoom();
                    }
                }

                @Override
                protected Logger getLogger() {
                    return eventHandler;
                }
            };

            // Only auto-join players answer role changes; the others connect and join but never
            // act in the game.
            if (autoJoin) {
                gameConnection.setGameSettings(new RoleChangeListener() {
                    @Override
                    public void onRoleChanged(ActionType actionType) {
                        if (gameConnection != null && gameConnection.getRoom() != null) {
                            // resolveTarget may return null, and then no action is sent for this
                            // role change.
                            Long targetId = VoteTargetResolver.resolveTarget(actionType, gameConnection.getRoom());
                            if(targetId != null) {
                                gameConnection.createTask().sendAction(gameConnection.getRoom(),actionType, targetId);
                            }
                        }
                    }
                });
            }
            // Called last, after the event handler and the optional role listener are in place.
            gameConnection.connectToServer();

        }

        @Override
        public String toString() {
            // Used as the toast prefix in logMessage.
            return "AI{" +
                    "phone='" + phone + '\'' +
                    ", accId=" + accId +
                    '}';
        }

        private boolean stopped;

        public void stop() {
            // Set first, so that logMessage stays silent from here on.
            stopped = true;
            if (gameConnection != null) {
                // Leaves the team only when the connection reports room info, but closes the
                // connection either way. If login never finished, gameConnection is null and
                // nothing is sent.
                if (gameConnection.getSettings().getRoomInfo() != null) {
                    gameConnection.createTask().leaveTeam();
                }
                gameConnection.disconnect();
            }
        }
    }

}
