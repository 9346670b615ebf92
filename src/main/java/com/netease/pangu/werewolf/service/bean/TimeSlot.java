/*
 * Parses a time range (from, to), a day number and a server time from a map. It also checks the
 * death reason that a RoleStateMap holds under the value stored in from.
 */
package com.netease.pangu.werewolf.service.bean;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.game.DeathReason;
import com.netease.pangu.werewolf.service.method.parse.RoleStateMap;

import java.util.Map;

public class TimeSlot {
	
	/**
	 * Any Throwable while reading the four fields is printed and makes the result null, so callers
	 * must check for null.
	 */
	@SuppressWarnings("unchecked")
	public static TimeSlot parse(Map<String, Object> d){
		TimeSlot slot = null;
		try{
			slot = new TimeSlot();
			DataMap dm = new DataMap(d);
			slot.from = dm.getLong("from");
			slot.to = dm.getLong("to");
			slot.day = dm.getInt("day");
			slot.serverTime = dm.getLong("serverTime");
		}catch (Throwable e) {
			e.printStackTrace();
			slot = null;
		}

		return slot;
	}
	
	public boolean isEnded(){
		// A to value of zero or below counts as ended; for example, to = 0 returns true.
		return to <= 0;
	}

	private long from;
	private long to;
	private int day;
	private long serverTime;
	
	public long getFrom() {
		return from;
	}
	
	public long getTo() {
		return to;
	}
	
	/**
	 * Looks up the reason stored under this.from and returns true only if it is one of reasons; a
	 * null state map or no entry for from gives false.
	 */
	public boolean isDeathIn(RoleStateMap roleState,DeathReason[] reasons){
		Map<Long,DeathReason> roles = roleState.getRoleStates();
		if(roles!=null){
			if(roles.containsKey(this.from)){
				DeathReason roleState1 = roles.get(this.from);
				for (DeathReason deathReason : reasons) {
					if(deathReason == roleState1){
						return true;
					}
				}
				return false;
			}else{
				return false;
			}
		}
		return false;
	}

}
