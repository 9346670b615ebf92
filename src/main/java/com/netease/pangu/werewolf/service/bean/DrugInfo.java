package com.netease.pangu.werewolf.service.bean;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.game.WitchPotion;

import java.util.Map;

/**
 * One witch action in a game record: the target ("avatarId") and the potion ("drug", a
 * WitchPotion code).
 */
public class DrugInfo {
    private long avatarId;
    private WitchPotion drug;

    public static DrugInfo unpack(Map<String, Object> map) {
        DrugInfo info = new DrugInfo();
        if (map != null) {
            DataMap data = new DataMap(map);
            info.avatarId = data.getLong("avatarId");
            info.drug = WitchPotion.fromCode(data.getInt("drug"));
        }
        return info;
    }

    public long getAvatarId() {
        return avatarId;
    }

    public WitchPotion getDrug() {
        return drug;
    }
}
