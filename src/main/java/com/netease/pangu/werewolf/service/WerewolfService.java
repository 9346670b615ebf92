/*
 * Runs one user's connection to the werewolf servers and routes each RPC response to the part of
 * the client that owns it. After connecting it sends a UserAuth; a successful auth result creates
 * the ping tracker, the team manager and the match service, so handlers that use them depend on
 * login. onResponse first offers a message to dispatchToPresenter, which handles session-wide
 * messages; anything it declines goes to dispatchByStage, which picks the team, match, game or
 * vote handler by the message's stage number. The current game object is created from a join or a
 * recover message and cleared by reset.
 */
package com.netease.pangu.werewolf.service;

import android.content.Context;

import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.feedback.LogUploadService;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.service.base.ResultCode;
import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.base.TimeCalibrator;
import com.netease.pangu.werewolf.service.bean.ExploitBean;
import com.netease.pangu.werewolf.service.bean.LinkInfo;
import com.netease.pangu.werewolf.service.bean.TeamInfo;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.service.event3.Leave;
import com.netease.pangu.werewolf.service.game2.HandlerRegistry;
import com.netease.pangu.werewolf.service.game2.RoleChangeListener;
import com.netease.pangu.werewolf.service.method.PingResponse;
import com.netease.pangu.werewolf.service.method.wolfevent.SelectRoleMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.SessionStatusMethod;
import com.netease.pangu.werewolf.service.method.game.privatewolf.GameOverMethod;
import com.netease.pangu.werewolf.service.method.game.privatewolf.WolfStartMethod;
import com.netease.pangu.werewolf.service.method.main.broadcast.WolfAgainBroadcast;
import com.netease.pangu.werewolf.service.method.main.privateroom.MatchAgainBroadcast;
import com.netease.pangu.werewolf.service.method.main.privateroom.PrivateJoin;
import com.netease.pangu.werewolf.service.method.main.privateroom.PrivateReport;
import com.netease.pangu.werewolf.service.method.main.privateroom.PrivateUpdateCoin;
import com.netease.pangu.werewolf.service.method.main.privateroom.PrivateUserKick;
import com.netease.pangu.werewolf.service.method.main.privateroom.PrivateWolfRecover;
import com.netease.pangu.werewolf.service.method.main.api.UserAuth;
import com.netease.pangu.werewolf.service.method.main.api.WolfBrief;
import com.netease.pangu.werewolf.service.method.main.api.UserInfoQuery;
import com.netease.pangu.werewolf.service.method.main.result.GameInfoResult;
import com.netease.pangu.werewolf.service.method.main.result.MatchStartGame;
import com.netease.pangu.werewolf.service.method.main.result.QuickMatch;
import com.netease.pangu.werewolf.service.method.main.result.RExploit;
import com.netease.pangu.werewolf.service.method.main.result.UserAuthResult;
import com.netease.pangu.werewolf.service.method.main.result.WolfBriefBatch;
import com.netease.pangu.werewolf.service.method.main.result.WolfUnlock12;
import com.netease.pangu.werewolf.service.method.match.broadcast.ReadyMatchBroadcast;
import com.netease.pangu.werewolf.service.method.stwolf.JoinSt;
import com.netease.pangu.werewolf.service.method.stwolf.JoinStInfo;
import com.netease.pangu.werewolf.service.method.stwolf.StExit;
import com.netease.pangu.werewolf.service.method.stwolf.StSpeakFlag;
import com.netease.pangu.werewolf.service.method.stwolf.StSpeakHoldFlag;
import com.netease.pangu.werewolf.service.method.stwolf.StSpeakReleaseFlag;
import com.netease.pangu.werewolf.service.method.stlifecycle.StudentAccept;
import com.netease.pangu.werewolf.service.method.stlifecycle.TeacherAccept;
import com.netease.pangu.werewolf.service.method.room.request.RoomExitRequest;
import com.netease.pangu.werewolf.service.method.match.broadcast2.CancelBroadcast;
import com.netease.pangu.werewolf.service.method.match.broadcast2.MatchFailBroadcast;
import com.netease.pangu.werewolf.service.method.match.broadcast2.MatchStartBroadcast;
import com.netease.pangu.werewolf.service.method.match.broadcast2.MatchSuccBroadcast;
import com.netease.pangu.werewolf.service.method.match.broadcast2.OfflineCancelBroadcast;
import com.netease.pangu.werewolf.service.method.match.broadcast2.TeamInviteBroadcast;
import com.netease.pangu.werewolf.service.method.match.broadcast2.TeamJoinBroadcast;
import com.netease.pangu.werewolf.service.method.match.broadcast2.TeamLeaveBroadcast;
import com.netease.pangu.werewolf.service.method.match.broadcast2.TeamReadyBroadcast;
import com.netease.pangu.werewolf.service.method.match.broadcast2.TeamReadyCancelBroadcast;
import com.netease.pangu.werewolf.service.method.match.broadcast2.UnreadyCancelBroadcast;
import com.netease.pangu.werewolf.service.method.team.CancelQuickMatch;
import com.netease.pangu.werewolf.service.method.team.CancelTeamMatch;
import com.netease.pangu.werewolf.service.method.team.CancelTeamReady;
import com.netease.pangu.werewolf.service.method.team.CreateTeam;
import com.netease.pangu.werewolf.service.method.team.JoinTeam;
import com.netease.pangu.werewolf.service.method.team.LeaveTeam;
import com.netease.pangu.werewolf.service.method.team.MatchTeam;
import com.netease.pangu.werewolf.service.method.team.ReadyTeam;
import com.netease.pangu.ww.ui.base.ActivityTracker;

import im.yixin.upload.FileUploadManager;

public class WerewolfService extends BaseWerewolfService {
    private MatchService match;
    private RoleChangeListener gameSettings;
    /**
     * Connection target; only its URL is read, when connecting.
     */
    private final LinkInfo linkInfo;

    /**
     * Ping tracker, created only after a successful login; heartbeats and pongs use it.
     */
    private RttTracker roomFactory;
    /**
     * Timing helper passed to the tracker, match service and game; null unless the service was
     * built with debug set.
     */
    private final TimeCalibrator logger2;

    private TeamManager team;
    private WerewolfGame game;
    /**
     * Last time a pong arrived while the app was in the foreground; starts at 0.
     */
    private long lastActiveTime;

    public WerewolfService(Context context, UserInfo userInfo, LinkInfo info, boolean debug) {
        super(context, userInfo);
        this.linkInfo = info;
        logger2 = debug ? new TimeCalibrator() : null;
    }

    @Override
    protected void onHeartbeat() {
        // Each heartbeat sends the tracker's next ping; the pong comes back through
        // dispatchToPresenter.
        RpcRequest ping = roomFactory.nextPing();
        send(ping);
    }

    @Override
    public final void connectToServer() {
        connect(linkInfo.getUrl());
    }

    @Override
    protected final void onConnected2() {
        // The first request on a new connection authenticates with the user's token; its result
        // sets up team and match state.
        UserAuth auth = new UserAuth(getUserInfo().getToken());
        send(auth);
    }

    @Override
    protected void onResponse(RpcResponse msg, RpcRequest request) {
        // Messages the presenter path handles never reach the stage-based handlers.
        if (!dispatchToPresenter(msg, request)) {
            dispatchByStage(msg, request);
        }
    }

    /**
     * Returns true when the message was handled here and false to let dispatchByStage try it; a
     * few branches are chosen by the request's type as well as the message's.
     */
    private boolean dispatchToPresenter(RpcResponse msg, final RpcRequest request) {
        GameSession room = getRoomManager();

        if (msg instanceof PingResponse) {
            PingResponse resp1 = (PingResponse) msg;
            // Each pong updates the tracker, tells the session it is alive and checks how long the
            // app has been in the background.
            roomFactory.onPong(resp1);
            room.onRevive();
            disconnectIfBackground();
        } else if (msg instanceof UserAuthResult) {
            UserAuthResult event = (UserAuthResult) msg;
            UserAuth request2 = (UserAuth) request;
            // Login handling runs before the session sees the auth result, so team and match exist
            // when the session reacts.
            onLoginResult(event, request2);

            room.onUserAuth(getLogger(), event);

            // Popups are queued only when the game info was not applied and this is not the user's
            // first login.
            if (!room.applyGameInfo(event.getGameInfo()) && !event.isFirstLogin()) {
                room.setItemQueue(event.getNativePopups());
            }
        } else if (msg instanceof PrivateWolfRecover) {
            PrivateWolfRecover event = (PrivateWolfRecover) msg;
            // Rebuilds team times and the game first, so the session's timestamp update and any
            // recover text see the recovered game.
            applyWolfRecover(event);
            room.onTimestamp();
            String recoverMsg = event.getRecoverMsg();
            if (recoverMsg != null) {
                onMessage(recoverMsg, event.getTimestamp());
            }
        } else if (msg instanceof GameInfoResult) {
            room.onGameInfoResult((GameInfoResult) msg);
        } else if (msg instanceof PrivateUserKick) {
            // A kick stops the session, releases this service, drops the connection and clears the
            // stored login session.
            room.onStop();
            WWServiceManager.release(getAccId());
            disconnect();
            SessionManager.getInstance().clearSession();
        } else if (msg instanceof MatchStartGame) {
            room.onStartGameResult((MatchStartGame) msg);
        } else if (msg instanceof MatchSuccBroadcast) {
            room.onMatchSucc((MatchSuccBroadcast) msg, match, team);
            // 快速匹配
        } else if (msg instanceof QuickMatch) {
            room.onQuickMatch((QuickMatch) msg);
            if (msg.isSuccess()) {
                room.onHint();
            }
            // 取消快速匹配
        } else if (msg instanceof CancelQuickMatch) {
            room.onCancelQuickMatch((CancelQuickMatch) msg);
            if (msg.isSuccess()) {
                room.onSkip();
            }
        } else if (msg instanceof MatchAgainBroadcast) {
            room.onMatchReady(match, team);
        } else if (msg instanceof WolfUnlock12) {
            room.setSeatNo(((WolfUnlock12) msg).getUnlock12());
        } else if (msg instanceof PrivateReport) {
            LogUploadService.launch(context);
        } else if (msg instanceof WolfAgainBroadcast) {
            room.onWolfAgain((WolfAgainBroadcast) msg);
        } else if (msg instanceof RExploit && request instanceof WolfBrief) {
            WolfBrief request3 = (WolfBrief) request;
            if (msg.isSuccess()) {
                RExploit exploit = (RExploit) msg;
                room.onExploit(request3.getAccountId(), exploit.getBean());
            }
        } else if (msg instanceof WolfBriefBatch && request instanceof UserInfoQuery) {
            WolfBriefBatch result = (WolfBriefBatch) msg;
            if (msg.isSuccess()) {
                ExploitBean bean = result.getBrief(String.valueOf(getAccId()));
                room.onExploit(getAccId(), bean);
            }
        } else if (msg instanceof RoomExitRequest) {
            room.onRoomExit((RoomExitRequest) msg);
        } else if (msg instanceof JoinSt) {
            // With no game running the session handles the join; otherwise returning false lets
            // the stage dispatch route it.
            if (game == null) {
                room.onJoinSt((JoinSt) msg);
            } else {
                return false;
            }
        } else if (msg instanceof PrivateUpdateCoin) {
            room.startNewMatch();
        } else {
            return false;
        }
        return true;
    }

    private void dispatchByStage(RpcResponse msg, RpcRequest request) {
        // Stage 1 is checked first, so a team-stage PrivateJoin goes to the team handler;
        // PrivateJoin on any other stage starts a game, and stages other than 1, 3, 4 and 6 are
        // dropped.
        if (msg.getStage() == 1) {
            dispatchTeamMessage(msg, request);
        } else if (msg instanceof PrivateJoin) {
            onGameStart((PrivateJoin) msg);
        } else if (msg.getStage() == 4) {
            dispatchGameMessage(msg, request);
        } else if (msg.getStage() == 3) {
            dispatchMatchMessage(msg, request);
        } else if (msg.getStage() == 6) {
            dispatchVoteMessage(msg, request);
        }
    }

    private void onLoginResult(UserAuthResult event, UserAuth request2) {
        // A failed login changes nothing here: tracker, team and match keep whatever they held
        // before.
        if (event.isSuccess()) { // 成功
            if (logger2 != null) {
                logger2.reset();
            }
            UserInfo input = getUserInfo();
            // The tracker is rebuilt after the timing helper resets, so ping times from an earlier
            // login are not reused.
            roomFactory = new RttTracker(logger2, input.getAccId());

            setStage(5);
            // The override reports results to the session, with the team start time on success and
            // 0 on failure; getStartTime prefers an attached match service.
            team = new TeamManager(input) {
                @Override
                protected void onResult(ResultCode result, TeamState state) {
                    getRoomManager().onRoomInfo(result.isSuccess() ? team.getStartTime() : 0, result, state);
                }
            };

            // 匹配服务
            match = new MatchService(input, logger2, getConnection());
            // upload tokens are asked of this service: fetched now, so the first upload has one
            FileUploadManager.getInstance().prefetchTokens();
        }
    }

    private void applyWolfRecover(PrivateWolfRecover input) {
        // initWolfRecover must run first: it creates the game that the next lines update.
        initWolfRecover(input);
        team.setTimes(input.getTeamCtime(), input.getTeamId());
        game.applyStatus(input.getRecordInfo(), gameSettings, logger2, input.getWolfInfo());
        game.applyRecord(input.getStMap());
    }

    private void initWolfRecover(PrivateWolfRecover input) {
        // Profile extras are applied from the room info and then from the team info, both before
        // the game is built.
        setProfile(input.getInfo().getRoomExtra());

        long opCenterId = input.getAvatarId();
        setProfile(input.getTeamInfo().getRoomExtra());
        game = WerewolfGame.createFromRecover(opCenterId, getConnection(), getAccId(), input);
    }

    private void onGameStart(PrivateJoin msg) {
        long opCenterId = msg.getAvatarId();
        setProfile(msg.getTeamInfo().getRoomExtra());
        // Replaces any earlier game object with one built from the join message and the stored
        // role record.
        game = WerewolfGame.createFromJoin(opCenterId, getConnection(), getAccId(), msg, getRoleRecord());

        GameSession room = getRoomManager();
        room.onDuration();
    }

    // 队伍服务器
    private void dispatchTeamMessage(RpcResponse msg, RpcRequest request) {
        GameSession room = getRoomManager();
        // Team messages that arrive before a successful login are only logged.
        if (team == null) {
            getLogger().log("WWService", "team is null, return:" + msg + "," + request);
        } else if (msg instanceof CreateTeam) {
            team.onCreateTeam((CreateTeam) msg);
        } else if (msg instanceof JoinTeam) {
            // The team's strategy is set before the team manager loads the joined room.
            onEvent((JoinTeam) msg);
            team.onJoinTeam((JoinTeam) msg);
        } else if (msg instanceof LeaveTeam) {
            // Leaving, whether this user's own request or another member's broadcast, first sets
            // the session stage to 1.
            room.setStage(1);
            team.onLeaveTeam((LeaveTeam) msg);
        } else if (msg instanceof ReadyTeam) {
            team.onReadyTeam((ReadyTeam) msg);
        } else if (msg instanceof TeamJoinBroadcast) {
            team.onTeamJoin((TeamJoinBroadcast) msg);
        } else if (msg instanceof TeamLeaveBroadcast) {
            room.setStage(1);
            team.onTeamLeave((TeamLeaveBroadcast) msg);
        } else if (msg instanceof TeamReadyBroadcast) {
            team.onTeamReady((TeamReadyBroadcast) msg);
        } else if (msg instanceof CancelTeamMatch) {
            room.clearPending();
            team.onCancelTeamMatch((CancelTeamMatch) msg);
            // 游戏开始的广播
        } else if (msg instanceof MatchStartBroadcast) {
            // When a match starts the room state switches, the ready state is cancelled and the
            // session quits its lobby view.
            room.getRoomState().setStateAndMode(2, 2);
            team.sendCancelReady();
            room.onQuit();
        } else if (msg instanceof MatchFailBroadcast) {
            // ignored
        } else if (msg instanceof MatchTeam) {
            team.onMatchTeam((MatchTeam) msg);
        } else if (msg instanceof UnreadyCancelBroadcast) {
            room.onMatchBroadcast((UnreadyCancelBroadcast) msg, team);
        } else if (msg instanceof OfflineCancelBroadcast) {
            room.clearPending();
            team.onOfflineCancel((OfflineCancelBroadcast) msg);
        } else if (msg instanceof CancelBroadcast) {
            // A cancel broadcast clears pending work, asks for a fresh ready state and resumes the
            // session.
            room.clearPending();
            team.sendReadyRequest();
            room.onResume();
        } else if (msg instanceof CancelTeamReady) {
            team.clearSelfReady();
        } else if (msg instanceof TeamReadyCancelBroadcast) {
            team.onTeamReadyCancel((TeamReadyCancelBroadcast) msg);
        } else if (msg instanceof TeamInviteBroadcast) {
            room.onTeamInvite((TeamInviteBroadcast) msg);
        }
    }

    private void onEvent(JoinTeam msg) {
        if (msg.isSuccess()) {
            // This local name shadows the team field; it holds the joined room, not the team
            // manager.
            com.netease.pangu.werewolf.service.game.RoomInfo team = msg.getJoinedTeam();
            setStrategy(team.getTeam().getStrategy());
        }
    }

    private void dispatchVoteMessage(RpcResponse msg, RpcRequest request) {
        GameSession room = getRoomManager();
        // Vote-stage joins are always passed to the session, even while a game runs.
        if (msg instanceof JoinSt) {
            room.onJoinSt((JoinSt) msg);
        } else if (msg instanceof StSpeakHoldFlag) {
            // Speak flags and student or mentor events are dropped when no game exists.
            if (game != null) {
                game.getEyePhase().notifyResult((StSpeakFlag) msg, true);
            }
        } else if (msg instanceof StSpeakReleaseFlag) {
            if (game != null) {
                game.getEyePhase().notifyResult((StSpeakFlag) msg, false);
            }
        } else if (msg instanceof JoinStInfo) {
            if (game != null) {
                game.onStudentJoin((JoinStInfo) msg);
            }
        } else if (msg instanceof TeacherAccept) {
            room.clearFirstGameFlag();
        } else if (msg instanceof StudentAccept) {
            room.clearFirstGameFlag();
        } else if (msg instanceof StExit) {
            if (game != null) {
                game.onMentorExit((StExit) msg);
            }
        }
    }

    private void dispatchMatchMessage(RpcResponse msg, RpcRequest request) {
        // Match-stage messages that arrive before a successful login are only logged.
        if (match == null) {
            getLogger().log("WWService", "match is null, return:" + msg + "," + request);
        } else if (msg instanceof ReadyMatchBroadcast) {
            match.onPlayerAdded((ReadyMatchBroadcast) msg);
        }
    }

    private void dispatchGameMessage(RpcResponse msg, RpcRequest request) {
        if (game == null) {
            getLogger().log("WWService", "ww is null, return:" + msg + "," + request);
        } else {
            GameSession room = getRoomManager();

            // Start, role selection and status messages are handled only here; every other game
            // message goes to the handler registry.
            if (msg instanceof WolfStartMethod) {
                game.startWolf((WolfStartMethod) msg, gameSettings, logger2);
                room.onDeadline();
            } else if (msg instanceof SelectRoleMethod) {
                createTask().selectRole(game.getCurrentRole());
            } else if (msg instanceof SessionStatusMethod) {
                game.applyDeathReport((SessionStatusMethod) msg);
            } else {
                // Game over first updates the game and the session, and then still goes through
                // the registry like any other event.
                if (msg instanceof GameOverMethod) {
                    GameOverMethod req = (GameOverMethod) msg;
                    game.applyGameOver(req, false);
                    room.onGameOver(getAccId(), game, req);
                    room.clearFirstGameFlag();
                }

                // 游戏事件的分发
                HandlerRegistry.dispatch(game, msg, request);
            }
        }
    }

    // Leaves and releases the service once the app has stayed in the background for more than seven minutes
    private void disconnectIfBackground() {
        long now = System.currentTimeMillis();
        if (ActivityTracker.getInstance().getForegroundState().isForeground()) {
            lastActiveTime = now;
        } else if (now - lastActiveTime > 7 * 60 * 1000) {
            WWServiceManager.addCallback(getAccId(), new Leave());
            WWServiceManager.release(getAccId());

            getLogger().log("WWService", "yes disconnectIfBackground: last = " + lastActiveTime + " ,now = " + now);
        } else {
            getLogger().log("WWService", "no disconnectIfBackground: last = " + lastActiveTime + " ,now = " + now);
        }
    }

    @Override
    public void setUserInfo(UserInfo userInfo) {
        // team and match exist only after a successful login, so the new user info reaches them
        // from then on.
        super.setUserInfo(userInfo);

        // init userInfo
        team.setSelf(userInfo);
        match.setSelf(userInfo);
    }

    @Override
    public final TeamManager getSettings() {
        return team;
    }

    public final void setGameSettings(RoleChangeListener gameSettings) {
        this.gameSettings = gameSettings;
    }

    @Override
    public void release() {
        // Release only clears team state; the match service and the game object are left as they
        // are.
        if (team != null) {
            team.reset();
        }
    }

    @Override
    public MatchService getPlayers() {
        return match;
    }

    @Override
    public final WerewolfGame getRoom() {
        return game;
    }

    @Override
    public final void reset() {
        // Only drops the game object; team and match state stay.
        game = null;
    }
}
