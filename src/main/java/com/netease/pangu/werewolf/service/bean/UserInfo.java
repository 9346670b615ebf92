/*
 * Holds one account's profile as parsed from a server map. unpack accepts a missing map, an
 * account id sent as either a number or text, and a ready flag sent as either a boolean or a
 * number. toJSON writes the same keys back, and the setters let callers change a parsed profile in
 * place.
 */
package com.netease.pangu.werewolf.service.bean;

import com.netease.pangu.werewolf.service.DataMap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Account profile as the server sends it ("uinfo" of a login, team members, mentor lists). Keys:
 * accid, account, nick, headImg, sex, birth, loc, phone, token, pos, ready.
 */
public class UserInfo {
    private long accid;
    private String account;
    private String nick;
    private String headImg;
    private int sex;
    private String birth;
    private String loc;
    private String phone;
    private String token;
    private int pos;
    private boolean ready;

    public static UserInfo unpack(DataMap data) {
        UserInfo info = new UserInfo();
        // A null or empty map yields a profile with all defaults: accid 0, and an account that
        // getAccount reports as "0".
        if (data == null || data.isNull()) {
            return info;
        }
        // The id may arrive as a number or as text. Text that does not parse gives 0, and any
        // other type leaves accid at 0.
        Object accid = data.getObject("accid");
        if (accid instanceof Number) {
            info.accid = ((Number) accid).longValue();
        } else if (accid instanceof String) {
            try {
                info.accid = Long.parseLong((String) accid);
            } catch (NumberFormatException e) {
                info.accid = 0;
            }
        }
        // When "account" is not given, the raw id text is used if the id came as text, so "abc"
        // stays "abc" even though accid is 0. A numeric id is used as its decimal text, so 12
        // gives "12".
        info.account = data.getString("account", accid instanceof String ? (String) accid : String.valueOf(info.accid));
        info.nick = data.getString("nick");
        info.headImg = data.getString("headImg");
        info.sex = data.getInt("sex");
        info.birth = data.getString("birth");
        info.loc = data.getString("loc");
        info.phone = data.getString("phone");
        info.token = data.getString("token");
        info.pos = data.getInt("pos");
        Object ready = data.getObject("ready");
        // A Boolean is used as is, and a Number counts as true when it is not 0. Text such as
        // "true", or a missing key, gives false.
        info.ready = ready instanceof Boolean ? (Boolean) ready : (ready instanceof Number && ((Number) ready).intValue() != 0);
        return info;
    }

    /**
     * The keys unpack reads, so a stored copy unpacks to the same profile.
     */
    public Map<String, Object> toJSON() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("accid", accid);
        map.put("account", getAccount());
        map.put("nick", nick);
        map.put("headImg", headImg);
        map.put("sex", sex);
        map.put("birth", birth);
        map.put("loc", loc);
        map.put("phone", phone);
        map.put("token", token);
        map.put("pos", pos);
        map.put("ready", ready);
        return map;
    }

    /**
     * Returns the same field as getAccid.
     */
    public long getAccId() {
        return accid;
    }

    public long getAccid() {
        return accid;
    }

    public void setAccid(long accid) {
        this.accid = accid;
    }

    /**
     * The IM account: the server's "account", else the account id as text.
     */
    public String getAccount() {
        return account != null && account.length() > 0 ? account : String.valueOf(accid);
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getLocation() {
        return loc;
    }

    public void setLocation(String loc) {
        this.loc = loc;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    @Override
    public String toString() {
        // Shows only the id and nick, e.g. "UserInfo{12,Tom}".
        return "UserInfo{" + accid + "," + nick + "}";
    }
}
