/*
 * Holds one player's live game-service state and turns server results and broadcasts into Event2
 * objects, which it posts through its EventDispatcher to the registered listeners. Callers feed it
 * results such as auth, quick match, match success, game info and game over. In response it
 * updates the MatchStateTracker, seat number, game info, exploit timers and item queue, and may
 * call TeamManager, MatchService or the PersonalMatchWatcher before posting an event. onUserAuth
 * must succeed first, because it creates the roomState that the match handlers use without a null
 * check. After disposeDispatcher or onStop every dispatch is dropped, although the setters still
 * change state.
 */
package com.netease.pangu.werewolf.service;

import com.netease.pangu.werewolf.prefs.WerewolfPrefsManager;
import com.netease.pangu.werewolf.d.PropItem;
import com.netease.pangu.werewolf.service.event.EventDispatcher;
import com.netease.pangu.werewolf.home.HomeDialogHelper;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.session.MentorManager;
import com.netease.pangu.werewolf.service.base.Logger;
import com.netease.pangu.werewolf.service.base.ResultCode;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.base.call.CallError;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;
import com.netease.pangu.werewolf.service.bean.ExploitBean;
import com.netease.pangu.werewolf.service.bean.Flags;
import com.netease.pangu.werewolf.service.bean.ScoreChange;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.Listener;
import com.netease.pangu.werewolf.service.event3.Ack;
import com.netease.pangu.werewolf.service.event3.Ballot;
import com.netease.pangu.werewolf.service.event3.Chat;
import com.netease.pangu.werewolf.service.event3.Count;
import com.netease.pangu.werewolf.service.event3.Deadline;
import com.netease.pangu.werewolf.service.event3.Delay;
import com.netease.pangu.werewolf.service.event3.Duration;
import com.netease.pangu.werewolf.service.event3.GameStage;
import com.netease.pangu.werewolf.service.event3.Hint;
import com.netease.pangu.werewolf.service.event.type.JoinStEvent;
import com.netease.pangu.werewolf.service.event3.Kick;
import com.netease.pangu.werewolf.service.event3.Muted;
import com.netease.pangu.werewolf.service.event3.PlayerEntry;
import com.netease.pangu.werewolf.service.event3.Payload;
import com.netease.pangu.werewolf.service.event3.Quit;
import com.netease.pangu.werewolf.service.event3.Resume;
import com.netease.pangu.werewolf.service.event3.RoomInfo;
import com.netease.pangu.werewolf.service.event.type.RoomLeft;
import com.netease.pangu.werewolf.service.event3.Revive;
import com.netease.pangu.werewolf.service.event3.Skip;
import com.netease.pangu.werewolf.service.event3.Start;
import com.netease.pangu.werewolf.service.event3.Stop;
import com.netease.pangu.werewolf.service.event3.Timestamp;
import com.netease.pangu.werewolf.service.method.game.privatewolf.GameOverMethod;
import com.netease.pangu.werewolf.service.method.main.api.WolfBrief;
import com.netease.pangu.werewolf.service.method.main.broadcast.WolfAgainBroadcast;
import com.netease.pangu.werewolf.service.method.main.result.GameInfoResult;
import com.netease.pangu.werewolf.service.method.main.result.MatchStartGame;
import com.netease.pangu.werewolf.service.method.main.result.QuickMatch;
import com.netease.pangu.werewolf.service.method.main.result.UserAuthResult;
import com.netease.pangu.werewolf.service.method.parse.GameInfo;
import com.netease.pangu.werewolf.service.method.parse.ItemQueue;
import com.netease.pangu.werewolf.service.method.match.broadcast2.MatchSuccBroadcast;
import com.netease.pangu.werewolf.service.method.match.broadcast2.TeamInviteBroadcast;
import com.netease.pangu.werewolf.service.method.match.broadcast2.UnreadyCancelBroadcast;
import com.netease.pangu.werewolf.service.method.stwolf.JoinSt;
import com.netease.pangu.werewolf.service.method.room.request.RoomExitRequest;
import com.netease.pangu.werewolf.service.method.team.CancelQuickMatch;
import com.netease.pangu.werewolf.im.event.UserInfoEvent;
import com.netease.pangu.werewolf.im.list.contact.ContactItem;
import im.yixin.log.LogUtils;
import im.yixin.util.ToastUtils;

/**
 * 狼人业务服务类
 */

public class GameSession {

    /**
     * The account this session belongs to. It is stamped into many events and compared with the
     * current account before shared session data is touched.
     */
    private final long playerUid;
    private final EventDispatcher messageDispatcher;
    private PersonalMatchWatcher resultTracker;
    private GameInfo gameInfo;
    private UserInfo selfInfo;
    /**
     * Set from the auth result's getUnlock12 and later by setSeatNo.
     */
    private int seatNo;

    /**
     * Stays null until a successful onUserAuth. setStage and clearPending check for null; the
     * match handlers do not.
     */
    private MatchStateTracker roomState;
    private long currentGameId;
    /**
     * Holds a PlayerEntry that arrived for a game id other than currentGameId, until
     * setCurrentGameId either posts it or drops it.
     */
    private PlayerEntry pendingEntry;

    private boolean needMentorCheck = true;
    private boolean playerReady;

    private long lastExploitTime; //防刷率最后时间

    /**
     * Set by markExploitPending and cleared only by a WolfBrief reply. While it is true,
     * checkExploit sends on every call, whatever the time window says.
     */
    private boolean exploitPending;
    private boolean disposed;
    /**
     * -1 after resetMatch; otherwise the wall-clock time of the last startGame.
     */
    private long gameInfoTs;
    /**
     * Copied from gameInfoTs by consumeRecovery, so the two are equal exactly when the current
     * game info has been consumed. E.g. startGame at 1000, then consumeRecovery, and
     * isRecoveryConsumed is true; a new startGame at 2000 makes it false again.
     */
    private long consumedGameInfoTs;

    private MemberSyncService memberSync = new MemberSyncService();

    public GameSession(long playerUid) {
        this.playerUid = playerUid;
        messageDispatcher = new EventDispatcher();
        memberSync.subscribe();
        resultTracker = new PersonalMatchWatcher();
    }

    public void addListener(Listener listener) {
        messageDispatcher.addListener(listener);
    }

    public void removeListener(Listener listener) {
        messageDispatcher.removeListener(listener);
    }

    public int getSeatNo() {
        return seatNo;
    }

    /**
     * A successful cancel clears the match state; the watcher is told either way, with a wait of
     * 0.
     */
    void onCancelQuickMatch(CancelQuickMatch result) {
        if (result.isSuccess()) {
            roomState.reset();
        }
        resultTracker.publishStatus(true, result.isSuccess(), result.getCode().getMessage(), 0);
    }

    void onQuickMatch(QuickMatch result) {
        if (result.isSuccess()) {
            // Only a successful reply changes roomState; the watcher hears about every reply,
            // along with the server's wait value.
            roomState.setStateAndMode(2, 1);
        }
        resultTracker.publishStatus(false, result.isSuccess(), result.getCode().getMessage(), result.getWait());
    }

    void onMatchSucc(MatchSuccBroadcast broadcast, MatchService mentorService, TeamManager manager) {
        // A match broadcast is acted on only while roomState reports matching; otherwise it is
        // logged and dropped.
        if (roomState.isMatching()) {
            // Read before markSucceeded changes the state it depends on, so that the Muted event
            // carries the match kind that was in progress.
            boolean quickMatch = roomState.isPersonalMatch();
            roomState.markSucceeded();
            mentorService.handleMatchFound(broadcast);
            manager.setMatch(mentorService);
            dispatch(new Muted(quickMatch));
        } else {
            LogUtils.error("WWMain", "onMatchSucc: no body matching");
        }
    }

    /**
     * Clears the stored match from both the service and the manager, and puts roomState back to
     * stage 2 before matching restarts.
     */
    void onMatchReady(MatchService mentorService, TeamManager manager) {
        mentorService.reset();
        manager.clearMatch();
        roomState.setState(2);
        // In team mode, matching restarts as a team. A personal match tells the tracker that it
        // matches again.
        if (roomState.isTeamMode()) {
            manager.sendReadyRequest();
        } else {
            resultTracker.notifyRematch();
        }
    }

    void onStop() {
        // Posts Chat before clearing the listeners; after this every dispatch is dropped.
        dispatch(new Chat());
        disposeDispatcher();
    }

    void onRevive() {
        dispatch(new Revive());
    }

    void onTimestamp() {
        dispatch(new Timestamp(playerUid));
    }

    /**
     * On success this is the only place roomState is created. On failure only the Payload error
     * event goes out, and the other fields keep their old values.
     */
    void onUserAuth(Logger logger, UserAuthResult result) {
        if (result.isSuccess()) {
            roomState = new MatchStateTracker(logger);
            seatNo = result.getUnlock12();
            selfInfo = result.getUserInfo();
            playerScores.setBits(result.getBits());
            // The user info is stored in SessionManager before the session is refreshed.
            SessionManager.getInstance().updateUserInfo(playerUid, selfInfo);
            SessionManager.getInstance().refreshSession(playerUid);
            // A first login also clears a one-time pref, but clearFirstGame acts only when this
            // session's account is the current one.
            if (result.isFirstLogin()) {
                clearFirstGame(playerUid);
            }
            dispatch(new Ballot(result.isFirstLogin(), playerUid));
        } else {
            dispatch(new Payload(playerUid, result.getCode().getCode(), result.getCode().getMessage()));
        }
    }

    private void clearFirstGame(long account) {
        // Sessions of other accounts leave the preference alone, and a null game service is
        // skipped.
        if (account == Session.currentAccountId()) {
            WerewolfPrefsManager gameService = Session.currentGameService();
            if (gameService != null) {
                gameService.getOneTimePrefs().boolToString(false);
            }
        }
    }

    void onRoomInfo(long accId, ResultCode result, TeamState teamInfo) {
        dispatch(new RoomInfo(accId, result, teamInfo));
    }

    void onDuration() {
        dispatch(new Duration(playerUid));
    }

    void onDeadline() {
        dispatch(new Deadline(playerUid));
    }

    private void startGame(boolean inGame, GameInfo gameInfo) {
        // Stamping gameInfoTs makes isRecoveryConsumed false until consumeRecovery runs again.
        // inGame true posts the waiting stage; false posts the finished one.
        gameInfoTs = System.currentTimeMillis();
        this.gameInfo = gameInfo;
        dispatch(inGame ? GameStage.createWaiting(playerUid, gameInfo) : GameStage.createFinished(playerUid, gameInfo));
    }

    void onGameInfoResult(GameInfoResult result) {
        if (result.isSuccess()) {
            // A successful reply always takes the finished branch; a failed reply changes nothing.
            startGame(false, result.getGameInfo());
        }
    }

    boolean applyGameInfo(GameInfo gameInfo) {
        // The old info is cleared first, so a null or non-playing gameInfo leaves no game info and
        // gameInfoTs at -1, and the method returns false.
        resetMatch();
        if (gameInfo != null && gameInfo.isPlaying()) {
            startGame(true, gameInfo);
            return true;
        }
        return false;
    }

    // 游戏信息
    private void resetMatch() {
        this.gameInfo = null;
        gameInfoTs = -1;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public UserInfo getSelfInfo() {
        return selfInfo;
    }

    private void dispatch(Event2 event2) {
        // Every event passes through this single gate; once disposed is true, posts are silently
        // dropped.
        if (!disposed) {
            messageDispatcher.post(event2);
        }
    }

    public void onStartGameResult(MatchStartGame result) {
        // A failure only shows a toast with the code; success does nothing here.
        if (!result.isSuccess()) {
            ToastUtils.showText("开始游戏失败" + result.getCode().toString());
        }
    }

    void onMatchBroadcast(UnreadyCancelBroadcast broadcast, TeamManager manager) {
        // The state is reset in every case. A broadcast that carries a state goes to the team
        // manager; otherwise the personal watcher is told.
        roomState.reset();
        if (broadcast.getState() != null) {
            manager.onUnreadyCancel(broadcast);
        } else {
            resultTracker.notifyLeftUnready();
        }
    }

    public void setStage(int stage) {
        // Ignored until onUserAuth has created roomState.
        if (roomState != null) {
            roomState.setState(stage);
        }
    }

    public void clearPending() {
        if (roomState != null) {
            roomState.reset();
        }
    }

    public PersonalMatchWatcher getResultTracker() {
        return resultTracker;
    }

    public MatchStateTracker getRoomState() {
        return roomState;
    }

    public EventDispatcher getDispatcher() {
        return messageDispatcher;
    }

    public void requestRoomInfo() {
        dispatch(new Ack());
    }


    public void leaveRoom() {
        // Posts Start before clearing the game info and selfInfo.
        dispatch(new Start());
        resetMatch();
        selfInfo = null;
    }

    public void disposeDispatcher() {
        // Nothing in this class sets disposed back to false, so this is final for the session.
        messageDispatcher.clear();
        disposed = true;
    }

    public void setSeatNo(int seat) {
        seatNo = seat;
        dispatch(new Count(seat));
    }

    public void onGameOver(long room, WerewolfGame game, GameOverMethod broadcast) {
        // Stop goes to every listener. The score update, the pending exploit mark and the recorded
        // result happen only when room equals the current session's account id, and a null score
        // detail skips only the score update.
        dispatch(new Stop());
        Session session = SessionManager.getInstance().getSession();
        if (session != null && session.getAccountId() == room) {
            ScoreChange change = broadcast.getDetail();
            if (change != null) {
                session.getExploit().updateScore(change.getNewGradeHaveScore(), change.getNewGradeNeedScore());
            }
            markExploitPending();
            HomeDialogHelper.getInstance().getDialogQueue().recordResult(game.getMyRole(), broadcast);
        }
    }

    public void onWolfAgain(WolfAgainBroadcast broadcast) {
        PlayerEntry entry = new PlayerEntry(broadcast.getWolfId(), broadcast.getPos(), broadcast.getUserInfo());
        // An entry for the current game is posted at once; any other is parked in pendingEntry,
        // replacing an entry parked earlier.
        if (currentGameId == broadcast.getWolfId()) {
            dispatch(entry);
        } else {
            pendingEntry = entry;
        }
    }

    public void setCurrentGameId(long wolfId) {
        currentGameId = wolfId;
        // Posts the parked entry only when its room id matches the new game id, then drops it
        // either way. E.g. with an entry parked for 42, setCurrentGameId(42) posts it, while
        // setCurrentGameId(7) discards it.
        if (pendingEntry != null && pendingEntry.getRoomId() == currentGameId) {
            dispatch(pendingEntry);
        }
        pendingEntry = null;
    }


    public boolean isRecoveryConsumed() {
        LogUtils.debug("GameActivity", "isRecoveryConsumed consumedGameInfoTs=" + consumedGameInfoTs + " ,gameInfoTs=" + gameInfoTs);
        return consumedGameInfoTs == gameInfoTs;
    }

    public void consumeRecovery() {
        LogUtils.debug("GameActivity", "consumeRecovery WWMain");
        consumedGameInfoTs = gameInfoTs;
    }

    public void setPlayerReady(boolean playerReady) {
        this.playerReady = playerReady;
    }

    public boolean isPlayerReady() {
        return playerReady;
    }


    /**
     * Whether the face-effect panel is open; the full video layer hides face tracking meanwhile.
     */
    private boolean faceuExpanded;
    private boolean beautyEnabled;

    public void setFaceuExpanded(boolean faceuExpanded) {
        this.faceuExpanded = faceuExpanded;
    }

    /**
     * Reports the face-effect flag set by setFaceuExpanded.
     */
    public boolean isPaused() {
        return faceuExpanded;
    }

    public void setBeautyEnabled(boolean beautyEnabled) {
        this.beautyEnabled = beautyEnabled;
    }

    public boolean isNeedMentorCheck() {
        return needMentorCheck;
    }

    public void setNeedMentorCheck(boolean needMentorCheck) {
        this.needMentorCheck = needMentorCheck;
    }

    public void onTeamInvite(TeamInviteBroadcast broadcast) {
        // Wraps the sender, plus the team id and the session, into the event posted to listeners.
        dispatch(new UserInfoEvent(broadcast.getFrom(), new ContactItem(broadcast.getTeamId(), broadcast.getSession())));
    }

    public void onRoomExit(RoomExitRequest result) {
        if (result != null && result.isSuccess()) {
            dispatch(new RoomLeft());
        }
    }

    public void clearFirstGameFlag() {
        MentorManager.refreshCurrent();
    }

    public void checkExploit(BaseWerewolfService gameService) {
        Session session = SessionManager.getInstance().getSession();
        // Needs a non-null service and a started session. WolfBrief is then sent when exploit is
        // pending or when more than 300000 ms (five minutes) have passed since the last onExploit.
        // Because lastExploitTime starts at 0, the first check with a started session always
        // sends.
        if (gameService != null && session != null && session.isStarted()) {
            long now = System.currentTimeMillis();
            long elapsed = now - lastExploitTime;
            if (exploitPending || elapsed > 300000L) {
                LogUtils.debug("WWMain", "exploit");
                gameService.sendRequest(new WolfBrief(session.getAccountId(), new AsyncCallback() {
                    @Override
                    public void onResponse(RpcResponse response) {
                        // Only a reply clears the flag; an error leaves it set, so the next check
                        // sends again.
                        exploitPending = false;
                    }

                    @Override
                    public void onError(CallError error) {

                    }
                }));
            }
        }
    }

    public void onExploit(long account, ExploitBean exploit) {
        // Ignored for null data or another account. Otherwise it stores the time that
        // checkExploit's window counts from, saves the bean as JSON in the user prefs with Gson,
        // sets it on the session and posts Delay.
        if (exploit != null) {
            Session session = SessionManager.getInstance().getSession();
            if (session != null && session.getAccountId() == account) {
                lastExploitTime = System.currentTimeMillis();
                com.google.gson.Gson serializer = new com.google.gson.Gson();
                session.getGameService().getUserPrefs().setExploit(serializer.toJson(exploit));
                session.setExploit(exploit);
                dispatch(new Delay(session.getAccountId()));
            }
        }
    }

    public void markExploitPending() {
        exploitPending = true;
    }

    public void onSkip() {
        dispatch(new Skip());
    }

    public void onHint() {
        dispatch(new Hint());
    }

    public void onResume() {
        dispatch(new Resume());
    }

    public void onQuit() {
        dispatch(new Quit());
    }

    /** An apprentice's invite into his game: the notice that home shows as the invitation dialog. */
    public void onJoinSt(JoinSt broadcast) {
        dispatch(new JoinStEvent(broadcast.getNickName(), broadcast.getStudent()));
    }

    /**
     * Its bits are replaced on each successful onUserAuth.
     */
    private Flags playerScores = new Flags(0);

    public Flags getPlayerScores() {
        return playerScores;
    }

    public void dispatchEvent(Event2 event) {
        dispatch(event);
    }

    public void setItemQueue(ItemQueue itemQueue) {
        // Kept only for the current account and only when it is non-empty; otherwise the previous
        // queue stays.
        if (playerUid == Session.currentAccountId() && !itemQueue.isEmpty()) {
            this.itemQueue = itemQueue;
        }
    }

    private ItemQueue itemQueue;

    public ItemQueue getPendingUpdate() {
        return itemQueue;
    }

    public PropItem getTimeCardItem() {
        // Reads member item 10001 (time card). Returns null when there is no member sync.
        return memberSync == null ? null : memberSync.getMember(10001);
    }

    public PropItem getTicketItem() {
        // Member item 20001 (show-vote card).
        return memberSync == null ? null : memberSync.getMember(20001);
    }

    void startNewMatch() {
        // Marks exploit pending, so the next checkExploit sends whatever the time window says,
        // then posts Kick.
        markExploitPending();
        dispatchEvent(new Kick());
    }
}
