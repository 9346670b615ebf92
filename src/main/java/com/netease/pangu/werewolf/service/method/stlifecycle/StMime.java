/*
 * Unpacks the "/user/st/mime" response into one teacher RelationshipInfo and a list of student
 * RelationshipInfo entries. Both are taken from the payload map after the base RpcResponse
 * unpacking.
 */
package com.netease.pangu.werewolf.service.method.stlifecycle;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.bean.RelationshipInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的师徒关系信息
 */

public class StMime extends RpcResponse {
    private RelationshipInfo teacher;
    /**
     * Null until a non-empty payload is unpacked, and after that a fresh list that may be empty.
     */
    private List<RelationshipInfo> students;

    public List<RelationshipInfo> getStudents() {
        return students;
    }

    public RelationshipInfo getTeacher() {
        return teacher;
    }

    @Override
    public String getName() {
        return "/user/st/mime";
    }

    @Override
    public void unpackResults(DataMap res) {
        super.unpackResults(res);
        final Map<String, Object> payload = res.getPayload();
        // A null or empty payload leaves teacher and students untouched, so a new instance then
        // reports null for both.
        if (payload != null && payload.size() != 0) {
            DataMap wrappedRes = new DataMap(payload);
            this.teacher = RelationshipInfo.parse(wrappedRes.getSubData("teacher"));
            this.students = new ArrayList<>();
            // A missing students entry gives z = 0, so the loop is skipped and students becomes an
            // empty list rather than null.
            final List<Object> students = wrappedRes.getList("students");
            for (int i = 0, z = students == null ? 0 : students.size(); i < z; i++) {
                // Each element is cast to a Map and wrapped in its own DataMap before parsing.
                final Map map = (Map) students.get(i);
                this.students.add(RelationshipInfo.parse(new DataMap(map)));
            }
        }
    }
}
