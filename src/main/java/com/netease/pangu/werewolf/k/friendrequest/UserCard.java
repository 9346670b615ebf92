/*
 * Holds the profile fields carried in a friend-request card and converts them to and from JSON.
 * toJson writes the box id as one "high-low" string and sex as its code, and parse reverses this
 * by splitting the box id back into two longs. parse returns null when any read or conversion
 * fails, and toJson returns null when serialization throws.
 */
package com.netease.pangu.werewolf.k.friendrequest;

import com.netease.pangu.werewolf.k.util.UserDataUtil;
import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.game.Gender;
import com.netease.pangu.werewolf.util.JsonUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UserCard implements Serializable {
    /**
     * The box id is kept as two longs that getBoxId joins, and 0 with 0 means no box id.
     */
    private long boxIdHigh;
    private long boxIdLow;
    private String nick;
    private String avatar;
    private final Gender sex;
    private int lv;
    private String birthday;
    private final String location;

    public UserCard(long boxIdHigh, long boxIdLow, String nick, String avatar, Gender sex, int lv, String birthday, String location) {
        this.boxIdHigh = boxIdHigh;
        this.boxIdLow = boxIdLow;
        this.nick = nick;
        this.avatar = avatar;
        this.sex = sex;
        this.lv = lv;
        this.birthday = birthday;
        this.location = location;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getLv() {
        return lv;
    }

    public String getBoxId() {
        return UserDataUtil.formatBoxId(boxIdHigh, boxIdLow);
    }

    public Gender getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    /**
     * These keys must match the ones parse reads, with lv stored as a number and sex as its code.
     */
    public String toJson() {
        Map<String, Object> data = new HashMap<>();
        data.put("boxId", getBoxId());
        data.put("nick", nick);
        data.put("avatar", avatar);
        data.put("lv", lv);
        data.put("sex", sex.getCode());
        data.put("birthday", birthday);
        data.put("location", location);

        String value = null;
        try {
            value = JsonUtil.toJson(data);
        } catch (Throwable e) {
        }

        return value;
    }

    public static UserCard parse(String json) {
        UserCard result = null;
        try {
            Map<String, Object> data = JsonUtil.parseMap(json);
            DataMap dataMap = new DataMap(data);

            // Both halves stay 0 when the box id has no dash, so getBoxId later returns an empty
            // string.
            long boxIdH = 0;
            long boxIdL = 0;
            // boxId has the form "high-low", see UserDataUtil.formatBoxId
            String boxId = dataMap.getString("boxId");
            if (boxId.contains("-")) {
                // For example, "12-34" splits into {"12","34"}, giving high 12 and low 34. A
                // non-numeric half throws NumberFormatException, which is caught below, so the
                // whole parse yields null.
                String[] boxIdList = boxId.split("-");
                int length = boxIdList.length;
                if (length > 0) {
                    boxIdH = Long.valueOf(boxIdList[0]);
                    boxIdL = Long.valueOf(boxIdList[1]);
                }
            }
            String nick = dataMap.getString("nick");
            String avatar = dataMap.getString("avatar");
            // Sex is read as an int code, matching how toJson writes it.
            Gender sex = Gender.fromCode(dataMap.getInt("sex"));
            int lv = dataMap.getInt("lv");
            String birthday = dataMap.getString("birthday");
            String location = dataMap.getString("location");

            result = new UserCard(boxIdH, boxIdL, nick, avatar, sex, lv, birthday, location);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
