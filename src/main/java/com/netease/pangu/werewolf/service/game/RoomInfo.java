/*
 * Holds a room snapshot built from a keyed data map: load reads the AV token, parses the team,
 * unpacks each member into UserInfo and records the account id of each member whose ready flag is
 * nonzero.
 */
package com.netease.pangu.werewolf.service.game;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.bean.TeamInfo;
import com.netease.pangu.werewolf.service.bean.UserInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RoomInfo {
	private TeamInfo team;
	private String avToken;
	private final List<UserInfo> members = new ArrayList<UserInfo>();
	private final Set<Long> readyAccIds = new HashSet<Long>();


	public TeamInfo getTeam() {
		return team;
	}

	public String getAvToken() {
		return avToken;
	}

	public List<UserInfo> getMembers() {
		return members;
	}

	public Set<Long> getReadyAccIds() {
		return readyAccIds;
	}

	/**
	 * Members are appended without clearing the list first, so a second load adds them again;
	 * readyAccIds is a set, so ids in it are not repeated.
	 */
	public void load(DataMap com) {
		avToken = com.getString("avToken");
		Map<String, Object> team = com.getMap("team");
		this.team = TeamInfo.parse(team);
		List<Map<String, Object>> members = (List<Map<String, Object>>)com.getObject("members");
		if(members != null) {
			for(Map<String, Object> member : members) {
				DataMap userMap = new DataMap(member);
				UserInfo userInfo = UserInfo.unpack(userMap);
				this.members.add(userInfo);
				if(userMap.getInt("ready") != 0)
					readyAccIds.add(userInfo.getAccId());
			}
		}
	}

	public void load(Map<String, Object> map) {
		load(new DataMap(map));
	}
}
