/*
 * Converts a team's member array into PlayerInfo entries, one per seat in array order, for the
 * roster view.
 */
package com.netease.pangu.werewolf.home.roster;

import com.netease.pangu.werewolf.av.Participant;
import com.netease.pangu.werewolf.service.TeamBase;
import com.netease.pangu.werewolf.service.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class RosterBuilder {
    private static Random random = new Random();

    public static List<PlayerInfo> buildRoster(TeamBase team, Map<Long, Participant> participantMap) {
        List<PlayerInfo> list = new ArrayList<PlayerInfo>();
        // Without room info the result is an empty list, not a list of placeholder seats.
        if (team.getRoomInfo() == null) {
            return list;
        }

        for (int i = 0; i < team.getMembers().length; i++) {
            UserInfo member = team.getMembers()[i];
            if (member == null) {
                // A null member still gets a placeholder so list positions match seat indexes.
                list.add(PlayerInfo.createEmpty());
                continue;
            }

            PlayerInfo p = new PlayerInfo();
            p.setHeadImg(member.getHeadImg());
            p.setAccId(member.getAccId());
            p.setNick(member.getNick());
            p.setLandlord(member.getAccId() == team.getRoomInfo().getLeader());
            // The muted flag is taken from team.isSeatOccupied for the same index i.
            p.setMuted(team.isSeatOccupied(i));

            // Progress is the participant's level when the map has this account; otherwise it
            // stays 0.
            if (participantMap != null && participantMap.containsKey(member.getAccId())) {
                Participant participant = participantMap.get(member.getAccId());
                p.setProgress(participant.getLevel());
            }

            list.add(p);
        }
        return list;
    }
}
