package com.netease.pangu.werewolf.service.game;

/**
 * The constants carry no codes, so only their names and ordinal order identify them.
 */
public enum ActionType {
    VOTE,
    VOTE2,
    WOLF_VOTE,

    PROPHET_CHECK, // 查验

    HUNTER_SHOOT, // 射击

    SELECTION_VOTE, // 警长竞选投票
    SELECTION_VOTE2, //警长竞选投票
    SELECTION_ATTEND, //警长竞选参与
    SELECTION_EXIT,    //退出警长竞选


    GUARD_PROTECT, //守护

    WITCH_DRUG,

    POLICE_TRANSFER_BADGE, //警徽移交
    POLICE_SELECT_SIDE, //警长选择发言方向

}
