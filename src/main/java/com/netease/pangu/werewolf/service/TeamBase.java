/*
 * Tracks one team's lobby state on the client: a seat array indexed by position, the set of
 * account ids counted as ready, the team record, an audio/video token kept in tag, and two timing
 * values. load rebuilds all of this from a RoomInfo after reset clears it, and updateMembers
 * places each user at its reported seat. The count and ready checks compare seat occupancy with
 * the ready-id set, and team changes are sent to listeners through the shared EventDispatcher.
 * Subclasses feed it server results and supply a log tag.
 */
package com.netease.pangu.werewolf.service;

import im.yixin.log.LogUtils;
import com.netease.pangu.werewolf.k.util.UserDataUtil;
import com.netease.pangu.werewolf.service.event.EventDispatcher;
import com.netease.pangu.werewolf.service.bean.ChannelInfo;
import com.netease.pangu.werewolf.service.bean.TeamInfo;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.game.RoomInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TeamBase {
    private TeamInfo info;
    protected UserInfo self;
    /**
     * Seat array sized to the strategy's player count; a null slot is an empty seat, and it stays
     * null until load or a subclass builds it.
     */
    protected UserInfo[] members;
    protected String tag;
    /**
     * Account ids marked ready, filled from the room's ready list; it may hold ids whose seat is
     * empty, such as a new leader added on leave.
     */
    protected final Set<Long> memberIds = new HashSet<Long>();
    private long startTime = 0;
    private long duration = 0;
    private EventDispatcher teamStats = new EventDispatcher();

    public TeamBase(UserInfo self) {
        this.self = self;
    }

    public void setSelf(UserInfo self) {
        this.self = self;
    }

    public EventDispatcher getStats() {
        return teamStats;
    }

    /**
     * reset runs first so ids and seats from an earlier team cannot survive into the new one.
     */
    protected void load(RoomInfo roomInfo) {
        reset();

        setInfo(roomInfo.getTeam());
        tag = roomInfo.getAvToken();
        memberIds.addAll(roomInfo.getReadyAccIds());
        // The array is rebuilt before updateMembers, so seats missing from roomInfo's member list
        // stay null.
        members = new UserInfo[roomInfo.getTeam().getStrategy().getPlayerCount()];
        updateMembers(roomInfo.getMembers());
    }

    protected void setInfo(TeamInfo info) {
        this.info = info;

        if (info != null) {
            setTimes(info.getTeamCtime(), info.getTeamId());
        }
    }

    /**
     * The first argument is stored as duration and the second as startTime; setInfo passes the
     * team's creation time and team id in that order.
     */
    public void setTimes(long duration, long boxId) {
        this.duration = duration;
        this.startTime = boxId;
    }

    public void reset() {
        this.info = null;
        this.members = null;
        this.tag = null;
        startTime = 0;
        duration = 0;
        memberIds.clear();
    }

    /**
     * Needs a loaded team: info is read without a null check.
     */
    public ChannelInfo buildInfo() {
        ChannelInfo info = new ChannelInfo();
        info.setChannel(this.info.getChannelName());
        info.setToken(tag);
        return info;
    }

    public void dispatchEvent(Event2 event) {
        teamStats.post(event);
    }

    /**
     * Linear scan that skips empty seats and returns -1 when the id is seated nowhere; members
     * must already be allocated.
     */
    protected int indexOfAccId(long accid) {
        for (int i = 0; i < members.length; i++) {
            UserInfo info = members[i];
            if (info != null && info.getAccId() == accid) {
                return i;
            }
        }
        return -1;
    }

    public final boolean isSelfMember() {
        return memberIds.contains(self.getAccId());
    }

    public long getStartTime() {
        return startTime;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Goes through the overridable getters, so a subclass that substitutes its own times changes
     * the key.
     */
    public final String getRoomKey() {
        return UserDataUtil.formatBoxId(getDuration(), getStartTime());
    }

    /**
     * Returns the live set, so callers' changes alter the ready state directly.
     */
    public final Set<Long> getMemberIds() {
        return memberIds;
    }

    public final UserInfo[] getMembers() {
        return members;
    }

    /**
     * Out-of-range positions, negative or past the last seat, give null instead of throwing.
     */
    public final UserInfo getMemberAt(int pos) {
        return pos >= 0 && pos < members.length ? members[pos] : null;
    }

    public final boolean isSeatOccupied(int pos) {
        UserInfo info = getMemberAt(pos);
        // An empty seat makes info null and counts as not occupied.
        return info != null && memberIds.contains(info.getAccId());
    }

    public final TeamInfo getRoomInfo() {
        return info;
    }

    /**
     * Users whose position falls outside the array are logged and skipped; a later user with the
     * same position replaces an earlier one.
     */
    protected void updateMembers(List<UserInfo> infos) {
        for (UserInfo user : infos) {
            int pos = user.getPos();
            if (pos >= 0 && pos < members.length) {
                members[pos] = user;
            } else {
                LogUtils.debug(getTagName(), "invalid pos:" + pos);
            }
        }
    }

    /**
     * Example: three occupied seats and three ready ids give true; an extra ready id without a
     * seat makes the counts differ and gives false.
     */
    public boolean isAllReady() {
        return countMembers() == memberIds.size();
    }

    /**
     * Reads the player count from info, so a team must be loaded.
     */
    public boolean isFull() {
        return countMembers() == info.getStrategy().getPlayerCount();
    }

    public boolean isOwner() {
        return info != null && self != null && info.getLeader() == self.getAccId();
    }

    /**
     * Returns 0 without touching members while self is null.
     */
    public final int countMembers() {
        int count = 0;
        if (self != null) {
            for (int i = 0; i < members.length; i++) {
                count += (members[i] != null) ? 1 : 0;
            }
        }
        return count;
    }

    protected abstract String getTagName();
}
