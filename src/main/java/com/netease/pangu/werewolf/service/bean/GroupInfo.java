/*
 * Holds one group's id, size counters, state and two Integer-keyed AvatarUser maps, all filled
 * only by parse. parse reads each field through DataMap and builds both maps with
 * AvatarUser.unpackMap; any exception is printed and null is returned instead of a partly filled
 * object.
 */
package com.netease.pangu.werewolf.service.bean;

import com.netease.pangu.werewolf.service.DataMap;

import java.util.Map;

/**
 * 组信息
 * 
 */
public final class GroupInfo {

    // 组id
    private int id;
    // 主人id
    private long ownerId;
    // 主人名称
    private String ownerName;
    // 组最大个数
    private int maxSize;
    // 成员个数
    private int count;
    private int state;
    // 成员列表
    private Map<Integer, AvatarUser> members;
    private Map<Integer, AvatarUser> teachers;

    public final int getId() {
        return id;
    }

    public final int getMaxSize() {
        return maxSize;
    }

    public final int getCount() {
        return count;
    }

    public final int getState() {
        return state;
    }

    public final Map<Integer, AvatarUser> getMembers() {
        return members;
    }

    public Map<Integer, AvatarUser> getTeachers() {
        return teachers;
    }

    /**
     * Callers must handle null: a failure in any field, including the two maps read last, discards
     * the whole object.
     */
    public static GroupInfo parse(Map<String, Object> map) {
        GroupInfo record = null;
        try {
            record = new GroupInfo();
            DataMap dataMap = new DataMap(map);
            record.id = dataMap.getInt("id");
            record.ownerId = dataMap.getLong("ownerId");
            record.ownerName = dataMap.getString("ownerName");
            record.maxSize = dataMap.getInt("maxSize");
            record.count = dataMap.getInt("count");
            record.state = dataMap.getInt("state");
            record.members = AvatarUser.unpackMap(dataMap.getMap("members"));
            record.teachers = AvatarUser.unpackMap(dataMap.getMap("teachers"));
        } catch (Throwable e) {
            e.printStackTrace();
            record = null;
        }
        return record;
    }

}
