/*
 * Names the pktalk broadcast; both speaker positions are read by the inherited SpeakBaseMethod
 * unpack.
 */
package com.netease.pangu.werewolf.service.method.wolfevent;

public class PkTalkMethod extends SpeakBaseMethod {
    @Override
    public String getName() {
        return "/room/broadcast/wolf/pktalk";
    }
}
