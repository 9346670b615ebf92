/*
 * Turns calls from the game and UI into request objects and hands each one to a GameService for
 * sending; apart from that service the class keeps no state. Team, match, room, history and
 * user-info calls each map to one request, and some carry an AsyncCallback for the reply. In-game
 * moves go out either through the public methods directly or through sendAction. sendAction
 * rejects spectators and maps an ActionType to its request, and for the witch case it checks the
 * game's witch phase first. startMatch also stores the game mode on the service, and quickMatch
 * later reads it back.
 */
package com.netease.pangu.werewolf.service;

import com.netease.pangu.werewolf.service.base.GameService;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;
import com.netease.pangu.werewolf.service.game.ActionType;
import com.netease.pangu.werewolf.service.game.GameMode;
import com.netease.pangu.werewolf.service.game.Role;
import com.netease.pangu.werewolf.service.game2.WitchRole;
import com.netease.pangu.werewolf.service.method.game.action.AttendSelectionMethod;
import com.netease.pangu.werewolf.service.method.game.action.BlowMethod;
import com.netease.pangu.werewolf.service.method.game.action.ExitSelectionMethod;
import com.netease.pangu.werewolf.service.method.game.action.FinishTalkMethod;
import com.netease.pangu.werewolf.service.method.game.action.HunterShootMethod;
import com.netease.pangu.werewolf.service.method.game.action.IntoxicateMethod;
import com.netease.pangu.werewolf.service.method.game.action.ProphetCheckMethod;
import com.netease.pangu.werewolf.service.method.game.action.ProtectMethod;
import com.netease.pangu.werewolf.service.method.game.action.RescueMethod;
import com.netease.pangu.werewolf.service.method.game.action.SecondVoteMethod;
import com.netease.pangu.werewolf.service.method.game.action.SelectRoleMethod;
import com.netease.pangu.werewolf.service.method.game.action.SelectSideMethod;
import com.netease.pangu.werewolf.service.method.game.action.SelectionSecondVoteMethod;
import com.netease.pangu.werewolf.service.method.game.action.SelectionVoteMethod;
import com.netease.pangu.werewolf.service.method.game.action.TransferBadgeMethod;
import com.netease.pangu.werewolf.service.method.game.action.VoteMethod;
import com.netease.pangu.werewolf.service.method.game.action.WolfVoteMethod;
import com.netease.pangu.werewolf.service.method.main.api.WerewolfRoomAgain;
import com.netease.pangu.werewolf.service.method.main.api.UserGameInfo;
import com.netease.pangu.werewolf.service.method.main.api.UserInfoQuery;
import com.netease.pangu.werewolf.service.method.main.api.WerewolfStart;
import com.netease.pangu.werewolf.service.method.main.api.MatchStartGame;
import com.netease.pangu.werewolf.service.method.main.api.MatchRestore;
import com.netease.pangu.werewolf.service.method.main.api.MatchQuick;
import com.netease.pangu.werewolf.service.method.main.api.WolfHistory;
import com.netease.pangu.werewolf.service.method.main.api.WolfHistoryPage;
import com.netease.pangu.werewolf.service.method.main.api.NosTokens;
import com.netease.pangu.werewolf.service.method.match.request.ReadyMatchRequest;
import com.netease.pangu.werewolf.service.method.match.team.QuickMatchCancel;
import com.netease.pangu.werewolf.service.method.match.team.TeamCancelMatch;
import com.netease.pangu.werewolf.service.method.match.team.TeamReadyCancel;
import com.netease.pangu.werewolf.service.method.match.team.TeamCreate;
import com.netease.pangu.werewolf.service.method.match.team.TeamInvite;
import com.netease.pangu.werewolf.service.method.match.team.TeamJoin;
import com.netease.pangu.werewolf.service.method.match.team.TeamLeave;
import com.netease.pangu.werewolf.service.method.match.team.TeamMatch;
import com.netease.pangu.werewolf.service.method.match.team.TeamReady;
import com.netease.pangu.werewolf.service.method.room.exit.RoomExitMethod;
import im.yixin.log.LogUtils;

import java.util.Set;

/**
 * 游戏接口
 */

public final class GameActionSender {

    /**
     * Every method funnels through this service's send; only sendTeamLeave passes send's return
     * value back to the caller.
     */
    private final GameService gameHandler;

    /**
     * Package-private, so only code in this package can build a sender.
     */
    GameActionSender(GameService gameHandler) {
        this.gameHandler = gameHandler;
    }

    //   游戏接口
    public final void startMatch(GameMode gameMode) {
        // The mode is saved before the create request so that a later quickMatch sends the same
        // mode.
        gameHandler.setGameMode(gameMode);
        gameHandler.send(new TeamCreate(gameMode));
    }

    //加入队伍
    public final void joinTeam(long roomId) {
        gameHandler.send(new TeamJoin(roomId));
    }

    /**
     * Sends the same TeamJoin request type as joinTeam(long), but with a callback for the reply;
     * mentorId goes into the request where roomId goes in the other overload.
     */
    public final void joinTeam(long mentorId, AsyncCallback callback) {
        gameHandler.send(new TeamJoin(mentorId, callback));
    }

    //离开队伍
    public final void leaveTeam() {
        gameHandler.send(new TeamLeave());
    }

    /**
     * Unlike leaveTeam, returns send's boolean result.
     */
    public final boolean sendTeamLeave(AsyncCallback callback) {
        return gameHandler.send(new TeamLeave(callback));
    }

    //离开房间
    public final void exitRoom() {
        gameHandler.send(new RoomExitMethod());
    }

    //队伍准备
    public final void readyTeam() {
        gameHandler.send(new TeamReady());
    }

    //邀请
    public final void inviteTeam(String id, AsyncCallback listener) {
        gameHandler.send(new TeamInvite(id, listener));
    }

    //取消队伍准备
    public final void cancelTeamReady() {
        gameHandler.send(new TeamReadyCancel());
    }

    //快速匹配
    public final void quickMatch() {
        // Sends the mode stored by the last setGameMode call, such as the one in startMatch; if
        // none was made, it sends whatever getGameMode returns.
        gameHandler.send(new MatchQuick(gameHandler.getGameMode()));
    }

    //取消快速匹配
    public final void cancelQuickMatch() {
        gameHandler.send(new QuickMatchCancel());
    }


    //还原队伍信息
    public final void restoreMatch(AsyncCallback callback) {
        gameHandler.send(new MatchRestore(callback));
    }

    public final void getUserGameInfo(AsyncCallback callback) {
        gameHandler.send(new UserGameInfo(callback));
    }

    public final void startWerewolf() {
        gameHandler.send(new WerewolfStart());
    }

    //对局开始
    public final void startGame() {
        gameHandler.send(new MatchStartGame());
    }

    //组队匹配
    public final void teamMatch() {
        gameHandler.send(new TeamMatch());
    }

    //对局准备
    public final void readyMatch() {
        gameHandler.send(new ReadyMatchRequest());
    }

    //组队匹配取消
    public final void cancelTeamMatch() {
        gameHandler.send(new TeamCancelMatch());
    }

    //发言结束
    public final void finishTalk() {
        gameHandler.send(new FinishTalkMethod());
    }

    //历史战绩
    public final void getWolfHistory(long accountId, AsyncCallback callback) {
        gameHandler.send(new WolfHistory(accountId, callback));
    }

    //战绩
    public final void getWolfHistoryPage(long accountId, long pos, AsyncCallback callback) {
        // pos is passed through unchanged for paging.
        gameHandler.send(new WolfHistoryPage(accountId, pos, callback));
    }

    //NOS令牌
    public final void getNosTokens(int count, AsyncCallback callback) {
        // count is passed unchanged into the request.
        gameHandler.send(new NosTokens(count, callback));
    }

    // 批量获取用户信息
    public void getUsersInfo(Set<String> uids, AsyncCallback listener) {
        gameHandler.send(new UserInfoQuery(uids, listener));
    }

    // 发起再来一局
    public void roomAgain(AsyncCallback listener) {
        gameHandler.send(new WerewolfRoomAgain(listener));
    }

    public final void selectRole(Role role) {
        // Role.UNKNOWN is dropped silently, and no request is sent for it.
        if (role != Role.UNKNOWN) {
            gameHandler.send(new SelectRoleMethod(role));
        }
    }

    public final void vote(long targetId) {
        gameHandler.send(new VoteMethod(targetId));
    }

    public final void secondVote(long targetId) {
        gameHandler.send(new SecondVoteMethod(targetId));
    }

    public final void wolfVote(long targetId) {
        gameHandler.send(new WolfVoteMethod(targetId));
    }

    public final void sendPass() {
        gameHandler.send(new BlowMethod());
    }

    /**
     * Reached only through sendWitchDrug.
     */
    private void sendRescue(long targetId) {
        gameHandler.send(new RescueMethod(targetId));
    }

    /**
     * Used by sendWitchDrug and by skipWitchDrug.
     */
    private void sendIntoxicate(long targetId) {
        gameHandler.send(new IntoxicateMethod(targetId));
    }

    /**
     * prophetCheck, sendPoliceSelectSide, hunterShoot, policeTransferBadge and sendSelectionAttend
     * are private, so outside callers reach them only through sendAction and its spectator check.
     */
    private void prophetCheck(long targetId) {
        gameHandler.send(new ProphetCheckMethod(targetId));
    }

    private void sendPoliceSelectSide(long targetId) {
        gameHandler.send(new SelectSideMethod(targetId));
    }

    private void hunterShoot(long targetId) {
        gameHandler.send(new HunterShootMethod(targetId));
    }

    private void policeTransferBadge(long targetId) {
        gameHandler.send(new TransferBadgeMethod(targetId));
    }

    private void sendSelectionAttend() {
        gameHandler.send(new AttendSelectionMethod());
    }

    /**
     * Guard protect, selection exit and the two selection votes are public, so callers can also
     * send them directly and bypass sendAction's spectator check.
     */
    public void guardProtect(long targetId) {
        gameHandler.send(new ProtectMethod(targetId));
    }

    public void sendSelectionExit() {
        gameHandler.send(new ExitSelectionMethod());
    }

    public void selectionVote(long targetId) {
        gameHandler.send(new SelectionVoteMethod(targetId));
    }

    public void selectionSecondVote(long targetId) {
        gameHandler.send(new SelectionSecondVoteMethod(targetId));
    }

    /**
     * Sends nothing when the game has no witch phase. If the target matches the witch phase's
     * target, a rescue goes out, except when the target is the player's own avatar outside the
     * start turn. Any other target gets the poison request. E.g. myAvatarId 5, target 5,
     * isStartTurn false: the rescue branch is taken but nothing is sent. Target 7, not the phase
     * target: IntoxicateMethod(7) is sent.
     */
    private void sendWitchDrug(WerewolfGame game, long targetId) {
        WitchRole witchPhase = game.getWitchPhase();
        if (witchPhase != null) {
            if (witchPhase.isTarget(targetId)) {
                // Self-rescue is sent only while isStartTurn is true; rescuing anyone else is
                // never blocked here.
                if (game.getMyAvatarId() != targetId || game.isStartTurn()) {
                    sendRescue(targetId);
                }
            } else {
                sendIntoxicate(targetId);
            }
        }
    }

    // 不使用毒药（目标为0）
    public void skipWitchDrug() {
        // Goes straight to the intoxicate request and skips the witch-phase checks that
        // sendWitchDrug makes.
        sendIntoxicate(0L);
    }

    /**
     * Spectators are refused before any mapping, and only a debug line is logged. Any ActionType
     * not listed in the switch sends nothing.
     */
    public final void sendAction(WerewolfGame game, ActionType actionType, long targetId) {
        if (game.isSpectator()) {
            LogUtils.debug("WWActions", "mentor can not do any actions");
            return;
        }
        switch (actionType) {
            case VOTE:
                vote(targetId);
                break;
            case VOTE2:
                secondVote(targetId);
                break;
            case WOLF_VOTE:
                wolfVote(targetId);
                break;
            case HUNTER_SHOOT:
                hunterShoot(targetId);
                break;
            case PROPHET_CHECK:
                prophetCheck(targetId);
                break;
            // SELECTION_ATTEND and SELECTION_EXIT ignore targetId.
            case SELECTION_ATTEND:
                sendSelectionAttend();
                break;
            case SELECTION_EXIT:
                sendSelectionExit();
                break;
            case SELECTION_VOTE:
                selectionVote(targetId);
                break;
            case SELECTION_VOTE2:
                selectionSecondVote(targetId);
                break;
            case GUARD_PROTECT:
                guardProtect(targetId);
                break;
            case WITCH_DRUG:
                // The only case that reads game beyond the spectator check.
                sendWitchDrug(game, targetId);
                break;
            case POLICE_TRANSFER_BADGE:
                policeTransferBadge(targetId);
                break;
            case POLICE_SELECT_SIDE:
                sendPoliceSelectSide(targetId);
                break;
        }
    }

}
