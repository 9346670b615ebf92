/*
 * Pairs each wolf broadcast path with the response class whose getName returns that same string,
 * handing every pair to the register method inherited from MapMessageFactory. The constructor does
 * all of this, so the table is complete as soon as an instance exists. Every concrete response
 * class above appears exactly once; SpeakBaseMethod is abstract and is not registered.
 */
package com.netease.pangu.werewolf.service.method.wolfevent;

import com.netease.pangu.werewolf.service.base.MapMessageFactory;

public class WolfMethodRegistry extends MapMessageFactory {
    /**
     * The path strings are typed again here rather than taken from getName, so renaming a path
     * means editing both the class and this line, or the two will stop matching.
     */
    public WolfMethodRegistry(){
        register("/room/broadcast/wolf/close_eye", CloseEyeMethod.class);
        register("/room/broadcast/wolf/open_eye", OpenEyeMethod.class);
        register("/room/broadcast/wolf/night_kill_result", NightKillResultMethod.class);
        register("/room/broadcast/wolf/deadtalk", DeadTalkMethod.class);
        register("/room/broadcast/wolf/talk", TalkMethod.class);
        register("/room/broadcast/wolf/vote", VoteMethod.class);
        register("/room/broadcast/wolf/vote_result", VoteResultMethod.class);
        register("/room/broadcast/wolf/second_vote", SecondVoteMethod.class);
        register("/room/broadcast/wolf/second_vote_result", SecondVoteResultMethod.class);
        register("/room/broadcast/wolf/vote_kill_result", VoteKillResultMethod.class);
        register("/room/broadcast/wolf/session_status", SessionStatusMethod.class);
        register("/room/broadcast/wolf/select_role", SelectRoleMethod.class);
        register("/room/broadcast/wolf/blow", BlowMethod.class);
        register("/room/broadcast/wolf/hunter_shoot", HunterShootMethod.class);
        register("/room/broadcast/wolf/hunter_shoot_result", HunterShootResultMethod.class);
        register("/room/broadcast/wolf/hunter_deadtalk", HunterDeadTalkMethod.class);
        register("/room/broadcast/wolf/pktalk", PkTalkMethod.class);

        // The entries from here on cover the selection, badge, side, finish-talk and speak-time
        // broadcasts; no path below repeats one registered above.
        register("/room/broadcast/wolf/attend_selection",AttendSelectionMethod.class);
        register("/room/broadcast/wolf/attend_selection_result",AttendSelectionResultMethod.class);
        register("/room/broadcast/wolf/exit_selection",ExitSelectionMethod.class);
        register("/room/broadcast/wolf/exit_selection_result",ExitSelectionResultMethod.class);
        register("/room/broadcast/wolf/selection_result",SelectionResultMethod.class);
        register("/room/broadcast/wolf/selection_talk",SelectionTalkMethod.class);
        register("/room/broadcast/wolf/selection_vote",SelectionVoteMethod.class);
        register("/room/broadcast/wolf/second_selection_vote",SecondSelectionVoteMethod.class);
        register("/room/broadcast/wolf/selection_vote_result",SelectionVoteResultMethod.class);
        register("/room/broadcast/wolf/second_selection_vote_result",SecondSelectionVoteResultMethod.class);
        register("/room/broadcast/wolf/transfer_badge_result",TransferBadgeResultMethod.class);
        register("/room/broadcast/wolf/transfer_badge",TransferBadgeMethod.class);
        register("/room/broadcast/wolf/tear_badge",TearBadgeMethod.class);
        register("/room/broadcast/wolf/select_side",SelectSideMethod.class);
        register("/room/broadcast/wolf/finish_talk",FinishTalkMethod.class);
        register("/room/broadcast/wolf/second_vote_nodead",SecondVoteNodeadMethod.class);
        register("/room/broadcast/wolf/selection_pktalk",SelectionPkTalkMethod.class);
        register("/room/broadcast/wolf/exit_selection_anytime",ExitSelectionAnytimeMethod.class);
        // A new broadcast class needs a line like this one, with the exact string its getName
        // returns.
        register("/room/broadcast/wolf/add_speak_time", AddSpeakTimeMethod.class);
    }
}
