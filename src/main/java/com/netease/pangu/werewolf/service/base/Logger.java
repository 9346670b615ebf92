/*
 * Base logger whose level methods are all empty, so a plain instance discards everything;
 * subclasses override the levels they want to keep.
 */
package com.netease.pangu.werewolf.service.base;

public class Logger {
    /**
     * Goes through logInfo, so it follows whatever a subclass does for info.
     */
    public void log(String tag, String log) {
        logInfo(tag, log);
    }

    public void logInfo(String tag, String log) {

    }

    public void logDebug(String tag, String debugLog) {

    }

    public void logError(String tag, String log, Throwable e) {

    }

    public void logWarning(String tag, String log) {

    }

    public void logVerbose(String tag, String log) {

    }
}
