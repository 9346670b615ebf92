/*
 * Static in-memory registry shared across the process, made of a map from account to its latest
 * status and a set of accounts marked as watched. putStatus replaces any earlier status for the
 * account, getStatus returns null for an unknown account, and clear empties both collections.
 */
package com.netease.pangu.ww.e.b.event.status;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserStatusStore {

    private static Map<String, UserStatus> statuses = new HashMap<>();
    private static Set<String>             watchedAccounts = new HashSet<>();

    public static UserStatus getStatus(String account) {
        return statuses.get(account);
    }

    public static void putStatus(String account, UserStatus profile) {
        statuses.put(account, profile);
    }

    /**
     * A null or empty list returns early. Removing an account that is not present does nothing.
     */
    public static void removeStatuses(List<String> accounts) {
        if (accounts == null || accounts.isEmpty()) {
            return;
        }
        for (String account : accounts) {
            statuses.remove(account);
        }
    }

    public static void addWatchedAccounts(List<String> accounts) {
        watchedAccounts.addAll(accounts);
    }

    public static boolean isWatched(String account) {
        return watchedAccounts.contains(account);
    }

    public static void removeWatchedAccounts(List<String> accounts) {
        watchedAccounts.removeAll(accounts);
    }

    public static void clear() {
        statuses.clear();
        watchedAccounts.clear();
    }

}
