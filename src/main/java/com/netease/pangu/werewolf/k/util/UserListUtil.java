/*
 * Helpers for friend lists: converting NIM gender to the app's Gender, formatting unread badge
 * counts, collecting account ids, and sorting NIM users in place by the status LoginController
 * holds for each account. Both sorts put higher values first by comparing the right-hand status
 * before the left.
 */
package com.netease.pangu.werewolf.k.util;

import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.pangu.werewolf.im.LoginController;
import com.netease.pangu.werewolf.service.game.Gender;
import com.netease.pangu.ww.e.b.event.status.UserStatus;
import com.netease.pangu.ww.debug.Environment2;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserListUtil {
    public static Gender toGender(GenderEnum genderEnum) {
        Gender gender;
        // genderEnum must not be null, since a switch on null throws NullPointerException; any
        // value other than MALE or FEMALE maps to UNKNOWN.
        switch (genderEnum) {
            case MALE:
                gender = Gender.Male;
                break;

            case FEMALE:
                gender = Gender.Female;
                break;

            case UNKNOWN:
            default:
                gender = Gender.UNKNOWN;
                break;
        }

        return gender;
    }

    public static String formatBadgeCount(int count) {
        String countText;
        // The cap depends on the environment: test builds show counts up to 9 and then "9+", and
        // other builds show up to 99 and then "99+". For example, 150 shows "99+" outside test.
        if (Environment2.isTest()) {
            countText = count < 10 ? String.valueOf(count) : "9+";
        } else {
            countText = count < 100 ? String.valueOf(count) : "99+";
        }
        return countText;
    }

    public static Set<String> collectAccounts(List<NimUserInfo> userInfoList) {
        // Using a set means an account shared by several entries appears only once.
        Set<String> accounts = new HashSet<>();
        for (NimUserInfo user : userInfoList) {
            accounts.add(user.getAccount());
        }

        return accounts;
    }

    public static void sortByRank(List<NimUserInfo> userInfoList) {
        // A null list is left alone. Otherwise the list is sorted in place, and because
        // Collections.sort is stable, entries with equal keys keep their order.
        if (userInfoList != null) {
            Collections.sort(userInfoList, new Comparator<NimUserInfo>() {
                @Override
                public int compare(NimUserInfo lhs, NimUserInfo rhs) {
                    UserStatus lhsStatus = LoginController.getStatus(lhs.getAccount());
                    UserStatus rhsStatus = LoginController.getStatus(rhs.getAccount());
                    // The arguments are swapped so that higher sort priority comes first: with
                    // priorities 3 and 5, the user with 5 goes ahead.
                    return compareInts(rhsStatus.getSortPriority(), lhsStatus.getSortPriority());
                }
            });
        }
    }

    public static void sortByScore(List<NimUserInfo> userInfoList) {
        if (userInfoList != null) {
            Collections.sort(userInfoList, new Comparator<NimUserInfo>() {
                @Override
                public int compare(NimUserInfo lhs, NimUserInfo rhs) {
                    UserStatus lhsStatus = LoginController.getStatus(lhs.getAccount());
                    UserStatus rhsStatus = LoginController.getStatus(rhs.getAccount());
                    // The same descending order, keyed on the status icon index.
                    return compareInts(rhsStatus.getIconIndex(), lhsStatus.getIconIndex());
                }
            });
        }
    }

    private static int compareInts(int lhs, int rhs) {
        // Returns -1, 0 or 1 by direct comparison, which avoids the overflow that subtracting
        // extreme ints could hit.
        return lhs < rhs ? -1 : lhs == rhs ? 0 : 1;
    }
}
