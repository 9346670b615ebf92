/*
 * Describes one wolf's speaking turn: game and room ids, the game mode converted from "sId", the
 * wolf's uid and its state decoded through DeathReason.fromCode. parse fills all fields from a
 * DataMap and returns null on any exception.
 */
package com.netease.pangu.werewolf.service.bean;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.game.DeathReason;
import com.netease.pangu.werewolf.service.game.GameMode;

/**
 * 狼人发言信息
 * 
 */
public final class WolfSpeakInfo {

    private long gameId;

    private GameMode sId;

    private long roomId;

    private long wolfId;

    private DeathReason roleState;

    /**
     * -1 marks no speaking position; hasSpeakPos tests against it.
     */
    private int speakPos = -1;

    public final GameMode getGameStrategy() {
        return sId;
    }

    public final long getWolfId() {
        return wolfId;
    }

    public DeathReason getRoleState() {
        return roleState;
    }

    public boolean hasSpeakPos() {

        return speakPos != -1;
    }

    public static WolfSpeakInfo parse(DataMap dataMap) {
        WolfSpeakInfo record = null;
        try {
            record = new WolfSpeakInfo();
            record.gameId = dataMap.getLong("gameId");
            record.sId = GameMode.fromId(dataMap.getLong("sId"));
            record.roomId = dataMap.getLong("roomId");
            record.wolfId = dataMap.getLong("wolfId");
            record.roleState = DeathReason.fromCode(dataMap.getInt("roleState"));
            // Whatever DataMap returns here replaces the -1 default, so hasSpeakPos depends on the
            // parsed value.
            record.speakPos = dataMap.getInt("speakPos");
        } catch (Throwable e) {
            e.printStackTrace();
            record = null;
        }
        return record;
    }

}
