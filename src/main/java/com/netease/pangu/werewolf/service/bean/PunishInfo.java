package com.netease.pangu.werewolf.service.bean;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.game.TimeoutType;

/**
 * A ban (reply code 10022): the kind ("punishType", a TimeoutType code), the reasons text
 * ("reasons"), the seconds left ("expireIn"), the end as epoch seconds ("unblockEndTime") and
 * whether it never ends ("permanent").
 */
public class PunishInfo {
    private TimeoutType punishType = TimeoutType.UNKNOWN;
    private String reasonsText;
    private long expireInSeconds;
    private long unblockEndTime;
    private boolean permanent;

    public static PunishInfo unpack(DataMap data) {
        PunishInfo info = new PunishInfo();
        info.punishType = TimeoutType.fromCode(data.getInt("punishType"));
        info.reasonsText = data.getString("reasons");
        info.expireInSeconds = data.getLong("expireIn");
        info.unblockEndTime = data.getLong("unblockEndTime");
        info.permanent = data.getBoolean("permanent");
        return info;
    }

    public TimeoutType getPunishType() {
        return punishType;
    }

    public String getReasonsText() {
        return reasonsText;
    }

    public long getExpireInSeconds() {
        return expireInSeconds;
    }

    public long getUnblockEndTime() {
        return unblockEndTime;
    }

    public boolean isPermanent() {
        return permanent;
    }
}
