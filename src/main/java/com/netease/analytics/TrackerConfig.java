package com.netease.analytics;

import com.netease.datracker.log.Logger;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Holds the tracker's configuration values.
 */
public class TrackerConfig {
    public static final String TAG = TrackerConfig.class.getSimpleName();
    private final SSLSocketFactory sslSocketFactory;

    private long timeoutMillis = 15000;

    private int maxEvents = 100;

    private boolean testMode = false;

    private boolean verbose = false;

    private boolean uploadEnabled = true;

    /**
     * The singleton holder will instantiate your single instance on first reference to {@code
     * ConfigHolder.INSTANCE}.  This prevents an eager instance creation.
     */
    private static class ConfigHolder {
        private static final TrackerConfig INSTANCE = new TrackerConfig();
    }

    /**
     * Private constructor; sets up the default TLS socket factory.
     */
    private TrackerConfig() {
        SSLSocketFactory foundFactory = null;
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, null, null);
            foundFactory = context.getSocketFactory();
        } catch (final GeneralSecurityException e) {
            String message = "System has no SSL support. Built-in events editor will not be available";
            Logger.infoWithError("DAConfig.Conf", message, e);
        }
        sslSocketFactory = foundFactory;
    }

    public static TrackerConfig getInstance() {
        return ConfigHolder.INSTANCE;
    }

    /**
     * Enables or disables logging.
     *
     * @param isEnabled set to true or false
     */
    public synchronized void setLoggingEnabled(boolean isEnabled) {
        Logger.setEnabled(isEnabled);
    }

    public SSLSocketFactory getSslSocketFactory() {
        return this.sslSocketFactory;
    }

    /**
     * The network timeout.
     *
     * @return a value in milliseconds
     */
    public long getTimeoutMillis() {
        return this.timeoutMillis;
    }

    /**
     * The maximum number of events. Defaults to 100.
     *
     * @return the maximum number of events
     */
    public int getMaxEvents() {
        return this.maxEvents;
    }

    public boolean isUploadEnabled() {
        return uploadEnabled;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public boolean isVerbose() {
        return verbose;
    }
}
