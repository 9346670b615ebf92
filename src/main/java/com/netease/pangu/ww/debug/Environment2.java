/*
 * Reports the server environment from one fixed string, compared without regard to case; as set
 * here, only isOnline returns true.
 */
package com.netease.pangu.ww.debug;

public final class Environment2 {

    private static String currentEnv = "ONLINE";

    public static boolean isTest() {
        return "TEST".equalsIgnoreCase(currentEnv);
    }

    public static boolean isPre() {
        return "PRE".equalsIgnoreCase(currentEnv);
    }

    public static boolean isOnline() {
        return "ONLINE".equalsIgnoreCase(currentEnv);
    }

    public static String getEnv() {
        return currentEnv;
    }
}
