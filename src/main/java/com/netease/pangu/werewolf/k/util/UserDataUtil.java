/*
 * Helpers for user-card data. formatCardJson builds a UserCard from a UserInfo plus the box id
 * halves and a level, then serializes it. formatBoxId renders the box id that UserCard.parse later
 * splits apart again.
 */
package com.netease.pangu.werewolf.k.util;

import com.netease.pangu.werewolf.k.friendrequest.UserCard;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.service.game.Gender;

public class UserDataUtil {
    public static String formatCardJson(long boxIdH, long boxIdL, UserInfo user, int lv) {
        String nick = user.getNick();
        String avatar = user.getHeadImg();
        Gender sex = Gender.fromCode(user.getSex());
        String birthday = user.getBirth();
        String location = user.getLocation();

        return new UserCard(boxIdH, boxIdL, nick,
                avatar, sex, lv, birthday, location).toJson();
    }

    public static String formatBoxId(long boxIdH, long boxIdL) {
        // Both halves being zero means there is no box id, rendered as "" so that UserCard.parse's
        // dash check leaves them at zero. For example, 12 and 34 give "12-34".
        if (boxIdH == 0 && boxIdL == 0) {
            return "";
        }

        return boxIdH + "-" + boxIdL;
    }
}
