/*
 * Registers each st lifecycle path together with the response class that unpacks it, handing every
 * pair to the inherited register method of TransactionalMethodRouter. In each of the 21 pairs, the
 * path is the same string the class returns from getName, so the table and the classes' own names
 * agree.
 */
package com.netease.pangu.werewolf.service.method.stlifecycle;

import com.netease.pangu.werewolf.service.method.TransactionalMethodRouter;

/**
 * 注册服务端返回时需要的Response类
 */

public class StRoutes extends TransactionalMethodRouter {

    /**
     * Registration happens in the constructor, once per router instance. A new response class
     * needs a register call here, with the path copied exactly from its getName.
     */
    public StRoutes() {
        //师徒游戏
        register("/user/st/game/accept", GameAccept.class);
        //确认师徒
        register("/user/st/student/accept", StudentAccept.class);
        // Accept, apply and deny each have a separate student path and teacher path, and each path
        // has its own class.
        register("/user/st/teacher/accept", TeacherAccept.class);
        //申请师徒
        register("/user/st/student/apply", StudentApply.class);
        // The apply pair follows the same student and teacher split.
        register("/user/st/teacher/apply", TeacherApply.class);
        //拒绝
        register("/user/st/student/deny", StudentDeny.class);
        // The deny pair also mirrors its student entry.
        register("/user/st/teacher/deny", TeacherDeny.class);
        //人物关系
        register("/user/st/mime", StMime.class);

        //邀请师傅
        register("/werewolf/inviteTeacher", InviteTeacher.class);
        //徒弟列表
        register("/user/st/student/list", StudentList.class);

        //老师列表
        register("/user/st/teacher/list", TeacherList.class);

        // 占用师徒发言
        register("/werewolf/holdStSpeak", HoldStSpeak.class);

        // 释放师徒发言
        register("/werewolf/releaseStSpeak", ReleaseStSpeak.class);

        //屏蔽师傅申请
        register("/user/st/shield/teacherapply", TeacherShieldApply.class);
        //屏蔽徒弟申请
        register("/user/st/shield/studentapply", StudentShieldApply.class);
        //老师断联
        register("/user/st/teacher/break", TeacherBreak.class);
        //学生断联
        register("/user/st/student/break", StudentBreak.class);

        //奖励列表
        register("/user/wolf/stReward/list", StRewardList.class);

        //出师列表
        register("/user/wolf/chushi/list", ChushiList.class);
        //老师完成任务
        register("/user/st/teacher/finish", TeacherFinish.class);
        //学生完成任务
        register("/user/st/student/finish", StudentFinish.class);

    }

}
