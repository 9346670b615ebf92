/*
 * Maps the "/user/wolf/chushi/list" response to a TaskList, which unpackResults fills and
 * getChushi reads back.
 */
package com.netease.pangu.werewolf.service.method.stlifecycle;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.method.parse.TaskList;

/**
 * 出师列表
 * */

public class ChushiList extends RpcResponse {
    private TaskList chushi;

    @Override
    public String getName() {
        return "/user/wolf/chushi/list";
    }

    @Override
    public void unpackResults(DataMap res) {
        // The whole response is parsed only when isSuccess() holds, so on failure chushi keeps its
        // previous value, which is null on a new instance.
        if (isSuccess()) {
            chushi = TaskList.parse(res);
        }
    }

    public TaskList getChushi() {
        return chushi;
    }
}
