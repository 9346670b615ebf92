/*
 * Reports debug mode as a constant false.
 */
package com.netease.pangu.ww.debug;

public class DebugFlags {

    public static boolean isDebug() {
        return false;
    }
}
