/*
 * Unpacks "/user/st/teacher/list" after the base RpcResponse unpacking, parsing each JSON string
 * in the data payload into a UserInfo.
 */
package com.netease.pangu.werewolf.service.method.stlifecycle;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 师傅列表
 * */

public class TeacherList extends RpcResponse {
    private List<UserInfo> teachers;//返回师傅列表信息

    public List<UserInfo> getTeachers() {
        return teachers;
    }

    @Override
    public String getName() {
        return "/user/st/teacher/list";
    }

    @Override
    public void unpackResults(DataMap res) {
        // Each call then resets teachers to a new list, so a null payload yields an empty list,
        // never null or entries from an earlier call.
        super.unpackResults(res);
        //解析师傅列表信息
        this.teachers = new ArrayList<>();
        final List<String> payload = (List<String>) res.getData().get("payload");
        // A single DataMap is reused, and setData swaps in each parsed map before UserInfo.unpack
        // reads it.
        final DataMap infoMap = new DataMap(null);
        if (payload != null) {
            for (String item : payload) {
                infoMap.setData(JsonUtil.parseMap(item));
                this.teachers.add(UserInfo.unpack(infoMap));
            }
        }
    }
}
