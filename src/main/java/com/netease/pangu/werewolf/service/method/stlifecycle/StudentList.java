/*
 * Unpacks the "/user/st/student/list" response. Its data payload is either a list of JSON strings,
 * each parsed into a UserInfo for students, or a notice string. Each call assigns only one of the
 * two fields and leaves the other as it was.
 */
package com.netease.pangu.werewolf.service.method.stlifecycle;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 徒弟列表
 * */

public class StudentList extends RpcResponse {
    private String notice;
    private List<UserInfo> students;

    public String getNotice() {
        return notice;
    }

    public List<UserInfo> getStudents() {
        return students;
    }

    @Override
    public String getName() {
        return "/user/st/student/list";
    }

    @Override
    public void unpackResults(DataMap res) {
        final Map<String, Object> data = res.getData();
        //payload是列表或提示字符串
        final Object payload = data.get("payload");
        // Any non-list payload, including null, is cast to String for notice, so a null payload
        // sets notice to null.
        if (payload instanceof List) {
            //解析学生列表信息
            this.students = new ArrayList<>();
            // One DataMap is reused for all items, and setData replaces its map before each
            // UserInfo.unpack call.
            final DataMap infoMap = new DataMap(null);
            // Each element is treated as JSON text, so for example a two-item payload list yields
            // a two-entry students list.
            for (String item : (List<String>) payload) {
                infoMap.setData(JsonUtil.parseMap(item));
                students.add(UserInfo.unpack(infoMap));
            }
        } else {
            //提示
            notice = (String) payload;
        }
    }


}
