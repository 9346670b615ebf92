/*
 * Maps each account-level call path to the response class that parses its reply. All pairs are
 * registered in the constructor, so the router can pick a class by the path of the call it
 * answers.
 */
package com.netease.pangu.werewolf.service.method.main.result;

import com.netease.pangu.werewolf.service.method.TransactionalMethodRouter;

/**
 * Replies to the account-level calls (login, game info, profile, matching, briefs, props).
 */
public class ResultRegistry extends TransactionalMethodRouter {
    public ResultRegistry() {
        // Each path here is written again in its class's getName. Changing one without the other
        // leaves the route and the reply's name out of step.
        register("/user/auth", UserAuthResult.class);
        register("/user/gameinfo", GameInfoResult.class);
        register("/user/update", UserUpdateResult.class);
        register("/werewolf/room/again", RoomAgainResult.class);
        register("/match/quick", QuickMatch.class);
        register("/match/startgame", MatchStartGame.class);
        // The single record path "/user/wolf/brief" goes to RExploit. The batch path below goes to
        // WolfBriefBatch under its constant.
        register("/user/wolf/brief", RExploit.class);
        register(WolfBriefBatch.NAME, WolfBriefBatch.class);
        register("/user/wolf/cards", WolfCards.class);
        register("/user/wolf/history", WolfHistory.class);
        register("/user/wolf/beautify", RBeautify.class);
        register("/werewolf/addCoinTest", AddCoinResult.class);
        register("/user/nos/tokens", NosTokens.class);
        register("/user/anno/index", AnnoIndexResult.class);
        register("/user/wolf/activity/list", WolfActivityListResult.class);
        // These three claim paths share the payload parsing of RewardReceive and differ only in
        // their names.
        register("/user/wolf/activity/receive", ActivityReceive.class);
        register("/user/wolf/gradeReward/list", GradeRewardList.class);
        register("/user/wolf/gradeReward/receive", GradeRewardReceive.class);
        register("/user/wolf/stReward/receive", StRewardReceive.class);
    }
}
