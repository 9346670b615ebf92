/*
 * Decodes the show-card message into seat-keyed tables. After the base unpacking, it reads the
 * sheriff id and fills three vote tables (normal votes, sheriff votes and tie re-votes) from the
 * payload's maps. Only then does it fill the badge-transfer table, because deciding each
 * transfer's key looks up that seat's choice in the normal and tie vote tables. Getters return the
 * live SparseArrays.
 */
package com.netease.pangu.werewolf.service.method.game.room;

import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.internal.LinkedTreeMap;
import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.game.VoteResult;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/** 亮牌 */
public class ShowCardMethod extends RpcResponse {

	/**
	 * Each table is keyed by the voter's seat number, parsed from the string keys of the payload
	 * maps.
	 */
	private SparseArray<VoteResult> votes = new SparseArray<VoteResult>();// votes.key投票人位号
	private SparseArray<VoteResult> policeVotes = new SparseArray<VoteResult>();// 警长投票结果。vote.key投票人位号
	private SparseArray<VoteResult> drawVotes = new SparseArray<VoteResult>();  // 平票重新投票结果。vote.key是投票人位号
	/**
	 * This table is keyed by the badge holder's seat, or by that seat plus one (see
	 * fillTransferBadges); values are target ids.
	 */
	private SparseArray<Long> transferBadgeActions = new SparseArray<Long>();//警徽流
	/** 投票人为9号，说明9号投给谁 */
	public SparseArray<VoteResult> getVotes() {
		return votes;
	}
	
	/** 当前警长id */
	public long getPoliceId() {
		return policeId;
	}
	
	/** 警长重选竞选者投票结果 key为投票人位号。 */
	public SparseArray<VoteResult> getPoliceVotes() {
		return policeVotes;
	}
	
	/**
	 * 获取重新投票结果
	 */
	public SparseArray<VoteResult> getDrawVotes() {
		return drawVotes;
	}
	
	/**
	 * 获取警徽流
	 */
	public SparseArray<Long> getTransferBadgeActions() {
		return transferBadgeActions;
	}
	
	/**
	 * The sheriff id is a long, rounded from the Double in the payload.
	 */
	private long policeId;
	
	@Override
	public String getName() {
		return "/werewolf/showcard";
	}
	
	@Override
	public void unpackResults(DataMap results) {
		super.unpackResults(results);
		Map<String,Object> payload = results.getPayload();
		if( payload != null ) {
			// Each cast expects a Gson LinkedTreeMap; a missing key gives null, and the fill
			// methods then skip that table.
			LinkedTreeMap vs = (LinkedTreeMap)payload.get("votes");
			LinkedTreeMap pvs = (LinkedTreeMap)payload.get("policeVotes");
			LinkedTreeMap dvs = (LinkedTreeMap)payload.get("drawVotes");
			LinkedTreeMap transferBadgeActions = (LinkedTreeMap)payload.get("transferBadgeActions");
					
			
			// No policeId while there is no sheriff yet: 0, which its readers take for none.
			Double police = (Double)payload.get("policeId");
			// Math.round turns the Double into a long, so 12.0 becomes 12.
			policeId = police == null ? 0 : Math.round(police);
			
			// The normal and sheriff tables are parsed with type 1 and the tie re-vote table with
			// type 2; VoteResult.parse receives 1 as its first argument in every case.
			fillVotes(votes,vs,1);
			fillVotes(policeVotes,pvs,1);
			fillVotes(drawVotes,dvs,2);
			// The badge table must be filled after votes and drawVotes, which matchesTarget reads.
			// The "this." prefix is needed because a local variable has the same name.
			fillTransferBadges(this.transferBadgeActions, transferBadgeActions);
		}
	}
	
	
	/**
	 * 填充警徽流信息。
	 * 若原持有者在投票或平票重投中投给了警徽来源，则以位号加1为key存放。
	 */
	@SuppressWarnings("unchecked")
	private void fillTransferBadges(SparseArray<Long> transferBadgeActions,LinkedTreeMap<String, Object> badges) {
		// Empty or null keys are skipped; any other key that is not a number throws
		// NumberFormatException from Integer.valueOf.
		if( badges == null ) {
			return;
		}
		Iterator<Entry<String, Object>> itr = badges.entrySet().iterator();
		while( itr.hasNext() ) {
			Entry<String,Object> entry = itr.next();
			String fromKey = entry.getKey();
			if( TextUtils.isEmpty(fromKey) ) {
				continue;
			}
			int from = Integer.valueOf(fromKey);
			
			List<Map<String,Double>> activities = (List<Map<String,Double>>)entry.getValue();
			
			
			if( activities == null || activities.size() == 0 ) {
				continue;
			}
			
			// Each activity writes to the same one or two keys, so when a seat has several
			// activities, SparseArray.put keeps the last one.
			for( int i = 0; i < activities.size(); i++ ) {
				Map<String,Double> activity = activities.get(i);
				// The "to" and "from" numbers are rounded Doubles. For example, key "3" with
				// {from: 7.0, to: 12.0}: if seat 3 voted for 7, the entry is put(4, 12L);
				// otherwise it is put(3, 12L). A missing "to" or "from" makes the unboxing throw.
				long to = Math.round(activity.get("to"));
				long leaveNo = Math.round(activity.get("from"));
				if( matchesTarget(from,leaveNo) ) {
					transferBadgeActions.put(from + 1, to);
				}else {
					transferBadgeActions.put(from, to);
				}
			}
		}
	}
	
	
	/**
	 * 判断from位号在投票或平票重投中所投的对象是否为target.
	 * @param from	警徽原持有者位号
	 * @param target	要比较的目标id
	 */
	private boolean matchesTarget(int from, long target) {
		// The normal vote is checked first and the tie re-vote second, so a match in either one is
		// enough.
		VoteResult vote = votes.get(from);
		
		// A beVoted of 0 never matches, even when the target is also 0.
		if( vote != null && vote.getBeVoted() != 0 && vote.getBeVoted() == target ) {
			return true;
		}
		
		vote = drawVotes.get(from);
		if( vote != null && vote.getBeVoted() != 0 && vote.getBeVoted() == target ) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Copies each entry of a seat-keyed payload map into the given table: the key is parsed as the
	 * voter's seat and the inner map is wrapped in a DataMap for VoteResult.parse. A null map
	 * leaves the table untouched; a key that is not a number throws NumberFormatException.
	 */
	@SuppressWarnings("unchecked")
	private void fillVotes(SparseArray<VoteResult> votes,LinkedTreeMap<String,Map<String,Object>> rs,int type) {
		if( rs == null ) {
			return;
		}
		
		Iterator<java.util.Map.Entry<String, Map<String, Object>>> itr = rs.entrySet().iterator();
		while( itr.hasNext() ) {
			Entry<String,Map<String,Object>> entry = itr.next();
			DataMap data = new DataMap(entry.getValue());
			// put replaces any earlier entry for the same seat, and tables are not cleared between
			// unpacks.
			votes.put(Integer.valueOf(entry.getKey()), VoteResult.parse(1, type,data));
		}
	}

	
}
