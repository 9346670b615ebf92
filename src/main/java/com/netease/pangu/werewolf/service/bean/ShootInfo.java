/*
 * Records which player shot and on which day and phase, parsed from a map; matches lets a replay
 * test one day and phase, with shootId 0 meaning no shot.
 */
package com.netease.pangu.werewolf.service.bean;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.game.TimePhase;

import java.util.Map;

/**
 * 开枪信息
 */
public class ShootInfo {

    private long shootId;

    private int day;

    private TimePhase dayType;

    /**
     * Returns null when any field fails to parse.
     */
    public static ShootInfo parse(Map<String, Object> map) {
        ShootInfo record = null;
        try {
            record = new ShootInfo();
            DataMap dataMap = new DataMap(map);
            record.shootId = dataMap.getLong("shootId");
            record.day = dataMap.getInt("day");
            record.dayType = TimePhase.fromCode(dataMap.getInt("dayType"));
        } catch (Throwable e) {
            e.printStackTrace();
            record = null;
        }
        return record;
    }

    public boolean matches(int day, TimePhase timePhase) {
        // All three must hold: with day 3 and phase P stored, matches(3, P) is true only while
        // shootId is non-zero.
        return day == this.day && timePhase == this.dayType && this.getShootId() != 0;
    }

    public long getShootId() {
        return shootId;
    }
}
