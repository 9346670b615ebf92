package com.netease.pangu.werewolf.service.game2;

import java.util.Arrays;
import java.util.List;

/**
 * Phase constants keyed by numeric id; 1000s appear tied to role actions, 6000s to the sheriff
 * flow.
 */
public interface GameEvents {
	Phases.Phase EVENT_1 = new Phases.Phase(1, "看牌时间");
	Phases.Phase EVENT_2 = new Phases.Phase(2, "距离天亮还有");
	Phases.Phase EVENT_3 = new Phases.Phase(3, "夜晚杀人结果");
	Phases.Phase EVENT_4 = new Phases.Phase(4, "开始投票");
	Phases.Phase EVENT_5 = new Phases.Phase(5, "投票结果");
	Phases.Phase EVENT_6 = new Phases.Phase(6, "请投票");
	/**
	 * 5, 7 and 8 share a label, so code must compare ids, not labels.
	 */
	Phases.Phase EVENT_7 = new Phases.Phase(7, "投票结果");
	Phases.Phase EVENT_8 = new Phases.Phase(8, "投票结果");
	Phases.Phase EVENT_9 = new Phases.Phase(9, "猎人带人结果");
	Phases.Phase EVENT_10 = new Phases.Phase(10, "自爆");
	Phases.Phase EVENT_11 = new Phases.Phase(11, "猎人请选择");
	Phases.Phase EVENT_12 = new Phases.Phase(12, "天亮了");
	Phases.Phase EVENT_1000 = new Phases.Phase(1000, "预言家请验人");
	Phases.Phase EVENT_1001 = new Phases.Phase(1001, "CR");
	Phases.Phase EVENT_2000 = new Phases.Phase(2000, "狼人请杀人");
	Phases.Phase EVENT_2001 = new Phases.Phase(2001, "KR");
	Phases.Phase EVENT_3000 = new Phases.Phase(3000, "技能信息");
	Phases.Phase EVENT_3001 = new Phases.Phase(3001, "技能信息");
	Phases.Phase EVENT_3002 = new Phases.Phase(3002, "技能信息");
	Phases.Phase EVENT_3003 = new Phases.Phase(3003, "射杀结果");
	Phases.Phase EVENT_3004 = new Phases.Phase(3004, "猎人请选择");
	Phases.Phase EVENT_4000 = new Phases.Phase(4000, "守卫请守人");
	Phases.Phase EVENT_4001 = new Phases.Phase(4001, "PR");
	Phases.Phase EVENT_5000 = new Phases.Phase(5000, "女巫请行动");
	Phases.Phase EVENT_5001 = new Phases.Phase(5001, "DR");
	Phases.Phase EVENT_6001 = new Phases.Phase(6001, "竞选警长");
	Phases.Phase EVENT_6002 = new Phases.Phase(6002, "退水环节");
	Phases.Phase EVENT_6003 = new Phases.Phase(6003, "请投票");
	Phases.Phase EVENT_6004 = new Phases.Phase(6004, "请投票");
	Phases.Phase EVENT_6005 = new Phases.Phase(6005, "投票结果");
	Phases.Phase EVENT_6006 = new Phases.Phase(6006, "投票结果");
	Phases.Phase EVENT_6007 = new Phases.Phase(6007, "警徽情况");
	Phases.Phase EVENT_6008 = new Phases.Phase(6008, "移交警徽");
	Phases.Phase EVENT_6009 = new Phases.Phase(6009, "警徽情况");
	Phases.Phase EVENT_6010 = new Phases.Phase(6010, "警徽情况");
	// 警长选择发言顺序
	Phases.Phase EVENT_6011 = new Phases.Phase(6011, "警长选择发言顺序");
	Phases.Phase EVENT_7000 = new Phases.Phase(7000, "匹配倒计时");

	/**
	 * Fixed list of five ascending values, 100 to 500 in steps of 100.
	 */
	List<Integer> THRESHOLDS = (List<Integer>) Arrays.asList(100, 200, 300, 400, 500);
	/**
	 * Ids of phases that ask for a selection or count down; adding such a phase means adding its
	 * id here.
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
