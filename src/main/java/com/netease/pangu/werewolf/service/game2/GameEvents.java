/*
 * Defines a fixed catalogue of MatchRoom.MatchKey constants, each pairing a numeric id with a
 * display label. Many of them also get readable phase or role names, and selected ids are
 * collected into lists. Interface fields are implicitly public static final, so each key is
 * created once when the interface is initialized and then shared by reference. The named constants
 * are plain references to the numbered ones, so several names point at the very same object.
 */
package com.netease.pangu.werewolf.service.game2;

import java.util.Arrays;
import java.util.List;

public interface GameEvents {
	/**
	 * Labels repeat across keys. For example 5, 7, 8, 6005 and 6006 all carry the vote-result
	 * label, and 3000 to 3002 share one label, so only the numeric id tells such keys apart.
	 */
	MatchRoom.MatchKey EVENT_1 = new MatchRoom.MatchKey(1, "看牌时间");
	MatchRoom.MatchKey EVENT_2 = new MatchRoom.MatchKey(2, "距离天亮还有");
	MatchRoom.MatchKey EVENT_3 = new MatchRoom.MatchKey(3, "夜晚杀人结果");
	MatchRoom.MatchKey EVENT_4 = new MatchRoom.MatchKey(4, "开始投票");
	MatchRoom.MatchKey EVENT_5 = new MatchRoom.MatchKey(5, "投票结果");
	MatchRoom.MatchKey EVENT_6 = new MatchRoom.MatchKey(6, "请投票");
	MatchRoom.MatchKey EVENT_7 = new MatchRoom.MatchKey(7, "投票结果");
	MatchRoom.MatchKey EVENT_8 = new MatchRoom.MatchKey(8, "投票结果");
	MatchRoom.MatchKey EVENT_9 = new MatchRoom.MatchKey(9, "猎人带人结果");
	MatchRoom.MatchKey EVENT_10 = new MatchRoom.MatchKey(10, "自爆");
	MatchRoom.MatchKey EVENT_11 = new MatchRoom.MatchKey(11, "猎人请选择");
	MatchRoom.MatchKey EVENT_12 = new MatchRoom.MatchKey(12, "天亮了");
	MatchRoom.MatchKey EVENT_1000 = new MatchRoom.MatchKey(1000, "预言家请验人");
	MatchRoom.MatchKey EVENT_1001 = new MatchRoom.MatchKey(1001, "CR");
	MatchRoom.MatchKey EVENT_2000 = new MatchRoom.MatchKey(2000, "狼人请杀人");
	MatchRoom.MatchKey EVENT_2001 = new MatchRoom.MatchKey(2001, "KR");
	MatchRoom.MatchKey EVENT_3000 = new MatchRoom.MatchKey(3000, "技能信息");
	MatchRoom.MatchKey EVENT_3001 = new MatchRoom.MatchKey(3001, "技能信息");
	MatchRoom.MatchKey EVENT_3002 = new MatchRoom.MatchKey(3002, "技能信息");
	MatchRoom.MatchKey EVENT_3003 = new MatchRoom.MatchKey(3003, "射杀结果");
	MatchRoom.MatchKey EVENT_3004 = new MatchRoom.MatchKey(3004, "猎人请选择");
	MatchRoom.MatchKey EVENT_4000 = new MatchRoom.MatchKey(4000, "守卫请守人");
	MatchRoom.MatchKey EVENT_4001 = new MatchRoom.MatchKey(4001, "PR");
	MatchRoom.MatchKey EVENT_5000 = new MatchRoom.MatchKey(5000, "女巫请行动");
	MatchRoom.MatchKey EVENT_5001 = new MatchRoom.MatchKey(5001, "DR");
	MatchRoom.MatchKey EVENT_6001 = new MatchRoom.MatchKey(6001, "竞选警长");
	MatchRoom.MatchKey EVENT_6002 = new MatchRoom.MatchKey(6002, "退水环节");
	MatchRoom.MatchKey EVENT_6003 = new MatchRoom.MatchKey(6003, "请投票");
	MatchRoom.MatchKey EVENT_6004 = new MatchRoom.MatchKey(6004, "请投票");
	MatchRoom.MatchKey EVENT_6005 = new MatchRoom.MatchKey(6005, "投票结果");
	MatchRoom.MatchKey EVENT_6006 = new MatchRoom.MatchKey(6006, "投票结果");
	MatchRoom.MatchKey EVENT_6007 = new MatchRoom.MatchKey(6007, "警徽情况");
	MatchRoom.MatchKey EVENT_6008 = new MatchRoom.MatchKey(6008, "移交警徽");
	MatchRoom.MatchKey EVENT_6009 = new MatchRoom.MatchKey(6009, "警徽情况");
	MatchRoom.MatchKey EVENT_6010 = new MatchRoom.MatchKey(6010, "警徽情况");
	// 警长选择发言顺序
	MatchRoom.MatchKey EVENT_6011 = new MatchRoom.MatchKey(6011, "警长选择发言顺序");
	MatchRoom.MatchKey EVENT_7000 = new MatchRoom.MatchKey(7000, "匹配倒计时");


	// Named phases, by their labels above.
	MatchRoom.MatchKey WOLF_START = EVENT_1;
	/**
	 * CLOSE_EYE and EYE_STAGE are one and the same EVENT_2 object, so neither identity nor equals
	 * can tell which name was used. The same holds for VOTE and DAY_TALK and for PROPHET_CHECK and
	 * PROPHET_STAGE.
	 */
	MatchRoom.MatchKey CLOSE_EYE = EVENT_2;
	MatchRoom.MatchKey EYE_STAGE = EVENT_2;
	MatchRoom.MatchKey NIGHT_KILL_RESULT = EVENT_3;
	MatchRoom.MatchKey VOTE = EVENT_4;
	// The tutorial's first day ends with this vote window.
	MatchRoom.MatchKey DAY_TALK = EVENT_4;
	MatchRoom.MatchKey VOTE_RESULT = EVENT_5;
	MatchRoom.MatchKey SECOND_VOTE = EVENT_6;
	MatchRoom.MatchKey SECOND_VOTE_RESULT = EVENT_7;
	MatchRoom.MatchKey VOTE_KILL_RESULT = EVENT_8;
	MatchRoom.MatchKey HUNTER_SHOOT_RESULT = EVENT_9;
	MatchRoom.MatchKey BLOW = EVENT_10;
	MatchRoom.MatchKey HUNTER_SHOOT = EVENT_11;
	MatchRoom.MatchKey OPEN_EYE = EVENT_12;
	MatchRoom.MatchKey PROPHET_CHECK = EVENT_1000;
	MatchRoom.MatchKey PROPHET_STAGE = EVENT_1000;
	MatchRoom.MatchKey PROPHET_RESULT = EVENT_1001;
	MatchRoom.MatchKey WOLF_VOTE = EVENT_2000;
	MatchRoom.MatchKey WOLF_RESULT = EVENT_2001;
	MatchRoom.MatchKey WITCH_DRUG = EVENT_5000;
	MatchRoom.MatchKey WITCH_RESULT = EVENT_5001;

	/**
	 * Arrays.asList gives a fixed-size list, so add or remove throws
	 * UnsupportedOperationException. Because the list is shared, a set call would change it for
	 * every reader. The values ascend.
	 */
	List<Integer> THRESHOLDS = (List<Integer>) Arrays.asList(100, 200, 300, 400, 500);
	/**
	 * Holds the getId values of ten keys in the order written, read when the interface
	 * initializes. Lookups must use an Integer id, because passing a MatchKey itself to contains
	 * finds nothing.
	 */
	List<Integer> VOTE_EVENTS = (List<Integer>) Arrays.asList(
			EVENT_4.getId(),
			EVENT_6.getId(),
			EVENT_1000.getId(),
			EVENT_2000.getId(),
			EVENT_3000.getId(),
			EVENT_4000.getId(),
			EVENT_5000.getId(),
			EVENT_6003.getId(),
			EVENT_6004.getId(),
			EVENT_7000.getId()
	);
}
