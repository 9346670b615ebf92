/*
 * Release flag for "/room/private/wolf/st_speak_release_flag", with all parsing taken from
 * StSpeakFlag.
 */
package com.netease.pangu.werewolf.service.method.stwolf;

/**
 * 师徒发言释放标志
 */

public final class StSpeakReleaseFlag extends StSpeakFlag {


    @Override
    public String getName() {
        return "/room/private/wolf/st_speak_release_flag";
    }
}
