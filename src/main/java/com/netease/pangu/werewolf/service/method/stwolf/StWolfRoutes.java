/*
 * Registers the five room-level st message paths with their classes through the inherited
 * MapMessageFactory register method. Each path equals the getName string of the class registered
 * with it.
 */
package com.netease.pangu.werewolf.service.method.stwolf;

import com.netease.pangu.werewolf.service.base.MapMessageFactory;

/**
 * 注册服务端返回时需要的Response类
 */

public class StWolfRoutes extends MapMessageFactory {

    public StWolfRoutes() {
        register("/room/private/wolf/join_st", JoinSt.class);
        register("/room/private/wolf/st_speak_hold_flag", StSpeakHoldFlag.class);
        register("/room/private/wolf/st_speak_release_flag", StSpeakReleaseFlag.class);
        register("/room/broadcast/wolf/join_st_info", JoinStInfo.class);
        register("/room/broadcast/wolf/st_exit", StExit.class);
    }
}
