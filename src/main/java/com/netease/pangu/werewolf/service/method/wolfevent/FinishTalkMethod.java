/*
 * Decodes the finish_talk broadcast as a plain RpcResponse holding one int seat position; unlike
 * most siblings the class is not final, so it can be subclassed.
 */
package com.netease.pangu.werewolf.service.method.wolfevent;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;

public class FinishTalkMethod extends RpcResponse {
    private int position;

    @Override
    public String getName() {
        return "/room/broadcast/wolf/finish_talk";
    }

    @Override
    public void unpackResults(DataMap resultMap) {
        super.unpackResults(resultMap);
        position = resultMap.getInt("position");
    }

    public int getPosition() {
        return position;
    }
}
