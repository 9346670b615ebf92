/*
 * Routes each Logger level to the LogUtils helper, though not level for level: logInfo calls
 * LogUtils.debug, logDebug calls verbose, logWarning calls error and logVerbose calls info.
 */
package com.netease.pangu.werewolf.service.base;

import im.yixin.log.LogUtils;

public final class DefaultLogger extends Logger {
    @Override
    public void logInfo(String tag, String log) {
        LogUtils.debug(tag, log);
    }

    @Override
    public void logDebug(String tag, String log) {
        LogUtils.verbose(tag, log);
    }

    @Override
    public void logError(String tag, String log, Throwable e) {
        LogUtils.errorThrowable(tag, log, e);
    }

    @Override
    public void logWarning(String tag, String log) {
        LogUtils.error(tag, log);
    }

    @Override
    public void logVerbose(String tag, String log) {
        LogUtils.info(tag, log);
    }
}
