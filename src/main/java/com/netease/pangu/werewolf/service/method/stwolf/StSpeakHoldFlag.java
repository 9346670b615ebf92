/*
 * Hold flag for "/room/private/wolf/st_speak_hold_flag", with all parsing taken from StSpeakFlag.
 */
package com.netease.pangu.werewolf.service.method.stwolf;

/**
 * 师徒发言占用标志
 */

public final class StSpeakHoldFlag extends StSpeakFlag {


    @Override
    public String getName() {
        return "/room/private/wolf/st_speak_hold_flag";
    }
}
