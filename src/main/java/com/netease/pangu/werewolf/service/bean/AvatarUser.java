/*
 * Turns a decoded seat map into an AvatarUser, and unpackMap applies that per seat index;
 * updateFrom overwrites the profile from a UserInfo. A null map gives a user with zero ids, null
 * texts and status NORMAL.
 */
package com.netease.pangu.werewolf.service.bean;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.game.PlayerState;

import java.util.HashMap;
import java.util.Map;

/**
 * One seat of a game room: the player's account, seat avatar id and profile. Keys: accid,
 * avatarId, nick, headImg, loc, status (PlayerState code).
 */
public class AvatarUser {
    private long accid;
    private long avatarId;
    private String nick;
    private String headImg;
    private String loc;
    private PlayerState avatarStatus = PlayerState.NORMAL;

    public static AvatarUser unpack(Map<String, Object> map) {
        AvatarUser user = new AvatarUser();
        if (map == null) {
            return user;
        }
        DataMap data = new DataMap(map);
        // accid is read raw so that both a JSON number and a decimal string work. A string that
        // does not parse gives 0, and so does any other type, which leaves the default.
        Object accid = map.get("accid");
        if (accid instanceof Number) {
            user.accid = ((Number) accid).longValue();
        } else if (accid instanceof String) {
            try {
                user.accid = Long.parseLong((String) accid);
            } catch (NumberFormatException e) {
                user.accid = 0;
            }
        }
        user.avatarId = data.getLong("avatarId");
        user.nick = data.getString("nick");
        user.headImg = data.getString("headImg");
        user.loc = data.getString("loc");
        // Status is read only when it is a number, so an absent or string status keeps NORMAL.
        if (map.get("status") instanceof Number) {
            user.avatarStatus = PlayerState.fromCode(data.getInt("status"));
        }
        return user;
    }

    /**
     * Seats keyed by their index; keys are decimal strings on the wire.
     */
    @SuppressWarnings("unchecked")
    public static Map<Integer, AvatarUser> unpackMap(Map<String, Object> map) {
        Map<Integer, AvatarUser> result = new HashMap<>();
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                if (entry.getValue() instanceof Map) {
                    // A key that is not a decimal int throws NumberFormatException out of the
                    // whole call, and entries whose value is not a map are skipped. For example,
                    // {"3": {...}} gives seat 3.
                    result.put(Integer.parseInt(entry.getKey()), unpack((Map<String, Object>) entry.getValue()));
                }
            }
        }
        return result;
    }

    /**
     * Takes the account and profile of info; the seat (avatar id, status) stays.
     */
    public void updateFrom(UserInfo info) {
        // A null info changes nothing.
        if (info != null) {
            accid = info.getAccId();
            nick = info.getNick();
            headImg = info.getHeadImg();
            loc = info.getLocation();
        }
    }

    public long getAccid() {
        return accid;
    }

    public long getAccountId() {
        return accid;
    }

    public void setAccid(long accid) {
        this.accid = accid;
    }

    public long getAvatarId() {
        return avatarId;
    }

    public void setAvatarId(long avatarId) {
        this.avatarId = avatarId;
    }

    public String getNick() {
        return nick;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getLocation() {
        return loc;
    }

    public PlayerState getAvatarStatus() {
        return avatarStatus;
    }

    public void setAvatarStatus(PlayerState avatarStatus) {
        this.avatarStatus = avatarStatus;
    }
}
