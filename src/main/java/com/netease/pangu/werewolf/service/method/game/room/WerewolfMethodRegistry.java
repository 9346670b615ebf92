/*
 * Maps each werewolf room route to the class that builds or decodes its message. For every route
 * whose class appears here, the key equals that class's getName, so a route renamed in one place
 * must be renamed in the other too.
 */
package com.netease.pangu.werewolf.service.method.game.room;

import com.netease.pangu.werewolf.service.method.TransactionalMethodRouter;

/** 狼人游戏方法注册. */
public class WerewolfMethodRegistry extends TransactionalMethodRouter {
	{
		// Registration happens in an instance initializer, which runs for every new instance
		// before any constructor body of this class. The order of calls does not link one route to
		// another.
		register("/werewolf/wolfvote",WolfVoteRequest.class);	 // 狼人投票
		register("/werewolf/prophetcheck",ProphetCheckMethod.class); // 预言家验人
		register("/werewolf/huntershoot",HunterShootMethod.class); // 猎人开枪
		register("/werewolf/vote",VoteRequest.class); // 投票
		register("/werewolf/secondvote",SecondVoteRequest.class); // 重新同票之后的投票
		register("/werewolf/finishtalk",FinishTalkMethod.class); // 结束发言
		register("/werewolf/blow",BlowRequest.class); // 分票
		register("/werewolf/attendSelection",AttendSelectionMethod.class);
		register("/werewolf/exitSelection",ExitSelectionMethod.class);
		register("/werewolf/intoxicate", IntoxicateMethod.class);
        register("/werewolf/protect", ProtectMethod.class);
        register("/werewolf/rescue", RescueMethod.class);
		register("/werewolf/transferBadge", TransferBadgeMethod.class);
		// 选择一个位置
		register("/werewolf/selectSide",SelectSideMethod.class);
		register("/werewolf/selectionVote",SelectionVoteMethod.class);
		register("/werewolf/selectionSecondVote",SelectionSecondVoteMethod.class);
		
		// ShowCardMethod shares this router with the request classes; only its decoding is shown
		// here.
		register("/werewolf/showcard", ShowCardMethod.class);
		
		register("/werewolf/addtime", AddTimeMethod.class);
		
		// 当前是否显示技能
		register("/werewolf/isshow", IsShowMethod.class);
		
		// 显示时间卡使用情况
		register("/werewolf/getUsedTimeCard", GetUsedTimeCardMethod.class);
		
		//学生模式切换显示身份
		register("/werewolf/isStudentShow",IsStudentShowMethod.class);
	}
}
