/*
 * Turns team-server results and broadcasts into changes of the seat and ready state held by
 * TeamBase, then announces each change as a ReadyRequest or refresh event on the shared
 * dispatcher. Create, join, cancel and room-again results load or build the team and then report a
 * TeamState through the onResult hook, which does nothing here and is meant to be overridden. When
 * a MatchService is attached, its start time and duration replace the stored ones, and reset
 * detaches it along with clearing the team.
 */
package com.netease.pangu.werewolf.service;

import im.yixin.log.LogUtils;
import com.netease.pangu.werewolf.service.base.ResultCode;
import com.netease.pangu.werewolf.service.bean.TeamInfo;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.service.ready.ReadyRequest;
import com.netease.pangu.werewolf.service.event.team.TeamRefreshEvent;
import com.netease.pangu.werewolf.service.method.main.result.RoomAgainResult;
import com.netease.pangu.werewolf.service.method.match.broadcast2.OfflineCancelBroadcast;
import com.netease.pangu.werewolf.service.method.match.broadcast2.TeamJoinBroadcast;
import com.netease.pangu.werewolf.service.method.match.broadcast2.TeamLeaveBroadcast;
import com.netease.pangu.werewolf.service.method.match.broadcast2.TeamReadyBroadcast;
import com.netease.pangu.werewolf.service.method.match.broadcast2.TeamReadyCancelBroadcast;
import com.netease.pangu.werewolf.service.method.match.broadcast2.UnreadyCancelBroadcast;
import com.netease.pangu.werewolf.service.method.team.CancelTeamMatch;
import com.netease.pangu.werewolf.service.method.team.CreateTeam;
import com.netease.pangu.werewolf.service.method.team.JoinTeam;
import com.netease.pangu.werewolf.service.method.team.LeaveTeam;
import com.netease.pangu.werewolf.service.method.team.MatchTeam;
import com.netease.pangu.werewolf.service.method.team.ReadyTeam;
import im.yixin.util.ToastUtils;

public class TeamManager extends TeamBase {
    /**
     * While set, this service supplies getStartTime and getDuration in place of the values from
     * setTimes.
     */
    private MatchService leader;

    public TeamManager(UserInfo self) {
        super(self);
    }

    @Override
    protected String getTagName() {
        return "WWTeam";
    }

    public void setMatch(MatchService match) {
        this.leader = match;
    }

    public void clearMatch() {
        this.leader = null;
    }

    @Override
    public long getStartTime() {
        return leader != null ? leader.getStartTime() : super.getStartTime();
    }

    @Override
    public long getDuration() {
        return leader != null ? leader.getDuration() : super.getDuration();
    }

    /**
     * Also detaches the match service, so the times fall back to the stored values afterwards.
     */
    @Override
    public void reset() {
        super.reset();
        clearMatch();
    }

    /**
     * Only a successful cancel sends the not-ready request; a failed one changes nothing.
     */
    public void onCancelTeamMatch(CancelTeamMatch req) {
        if (req.isSuccess()) {
            dispatchEvent(new ReadyRequest(false));
        }
    }

    public void sendTeamRefresh() {
        dispatchEvent(new TeamRefreshEvent());
    }

    public void onMatchTeam(MatchTeam method) {
        if (!method.getCode().isSuccess()) {
            ToastUtils.showText("匹配失败 " + method.getCode());
        }
    }

    public void sendReadyRequest() {
        dispatchEvent(new ReadyRequest());
    }

    /**
     * On success the creator sits in seat 0 and counts as ready at once; onResult runs whatever
     * the code, so listeners also hear of failures.
     */
    public final void onCreateTeam(CreateTeam e1) {
        if (e1.isSuccess()) {
            int size = e1.getTeam().getStrategy().getPlayerCount();
            setInfo(e1.getTeam());
            members = new UserInfo[size];
            tag = e1.getAvToken();
            members[0] = self;
            memberIds.add(self.getAccId());
        }
        onResult(e1.getCode(), TeamState.waiting());
    }

    /**
     * Only a successful join loads the team, but the result is reported either way, with the
     * join's own code.
     */
    public final void onJoinTeam(JoinTeam g1) {
        if (g1.isSuccess()) {
            load(g1.getJoinedTeam());
        }
        onResult(g1.getCode(), TeamState.joined());
    }

    /**
     * Broadcast handlers reload the whole room state and always report success.
     */
    public final void onUnreadyCancel(UnreadyCancelBroadcast b) {
        load(b.getState());
        onResult(ResultCode.SUCCESS, TeamState.readyStart());
    }

    public void onOfflineCancel(OfflineCancelBroadcast a) {
        load(a.getState());
        onResult(ResultCode.SUCCESS, TeamState.readyEnd());
    }

    /**
     * Called after create, join and the cancel/again broadcasts; the base version does nothing.
     */
    protected void onResult(ResultCode result, TeamState state) {
    }

    /**
     * load replaces the seats, so the leader is written back into seat 0 and into the ready set;
     * seat 0 is overwritten even if the room put another user there.
     */
    public void onRoomAgain(RoomAgainResult z1) {
        load(z1.getRoomInfo());

        TeamInfo room = getRoomInfo();
        if (room != null && room.getLeader() == self.getAccId()) {
            members[0] = self;
            memberIds.add(self.getAccId());
        }
        onResult(ResultCode.SUCCESS, TeamState.finished());
    }

    public final void onLeaveTeam(LeaveTeam h1) {
        if (h1.isSuccess()) {
            reset();
        }
    }

    public final void onReadyTeam(ReadyTeam k1) {
        if (k1.isSuccess()) {
            memberIds.add(self.getAccId());
        }
    }

    /**
     * Ignored until a team has been loaded.
     */
    public final void onTeamJoin(TeamJoinBroadcast i1) {
        TeamInfo roomInfo = getRoomInfo();
        if (roomInfo == null) {
            return;
        }

        UserInfo user = i1.getUser();
        long newPlayerId = user.getAccId();
        // Only logs a rejoin; an older seat of the same player is left in place.
        for (int i = 0; i < members.length; i++) {
            UserInfo info = members[i];
            if (info != null && info.getAccId() == newPlayerId) {
                LogUtils.debug("WWTeam", " re in" + newPlayerId);
                break;
            }
        }
        // The seat comes from the broadcast's position and overwrites whoever sat there.
        members[user.getPos()] = user;

        dispatchEvent(new ReadyRequest());

        // Ready joiners go through addMemberReady, which posts a second ReadyRequest.
        if (user.isReady()) {
            addMemberReady(user.getAccId());
        }
    }

    public final void onTeamReady(TeamReadyBroadcast k1) {
        addMemberReady(k1.getAccid());
    }

    private void addMemberReady(long accid) {
        memberIds.add(accid);
        dispatchEvent(new ReadyRequest());
    }

    /**
     * Drops only this client's ready mark, leaving the seat occupied.
     */
    public void clearSelfReady() {
        long accid = self.getAccId();
        memberIds.remove(accid);
        dispatchEvent(new ReadyRequest());
    }

    public void onTeamReadyCancel(TeamReadyCancelBroadcast l1) {
        long accid = l1.getAccid();
        memberIds.remove(accid);
        dispatchEvent(new ReadyRequest());
    }

    /**
     * Ignored until a team has been loaded; an id that holds no seat leaves the seats and ready
     * set unchanged.
     */
    public final void onTeamLeave(TeamLeaveBroadcast j1) {
        TeamInfo roomInfo = getRoomInfo();
        if (roomInfo == null) {
            return;
        }
        long tempId = j1.getAccid();

        int index = indexOfAccId(tempId);
        if (index >= 0) {
            members[index] = null;
            memberIds.remove(tempId);
        }

        long newLeaderId = j1.getLeader();
        // A leader id of 0 means no handover; a new leader is also counted as ready.
        if (newLeaderId != 0) {
            roomInfo.setLeader(newLeaderId);
            memberIds.add(newLeaderId);
        }

        dispatchEvent(new ReadyRequest());
    }

    /**
     * ReadyRequest(false) is the not-ready form, unlike the argument-less request used after joins
     * and ready changes.
     */
    public void sendCancelReady() {
        dispatchEvent(new ReadyRequest(false));
    }
}
