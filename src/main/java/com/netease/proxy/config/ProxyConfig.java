/*
 * Holds the upload proxy client's settings: server and LBS URLs, charset, timeouts, buffer and
 * file size limits, retry counts, cache, monitor and refresh intervals, and an optional HTTP
 * client object. Each field starts at a default, and most can only be read. Two setters reject bad
 * values by throwing InvalidConfigException, setMonitorInterval logs a warning and keeps the old
 * value instead, and the rest store whatever they get.
 */
package com.netease.proxy.config;

import com.netease.proxy.util.Logger;
import com.netease.proxy.exception.InvalidConfigException;

public class ProxyConfig {
    private final static String LOG_TAG = Logger.getTag(ProxyConfig.class);

    // the upload server: a setting (system property nos.server.url) that points at this machine
    private String server = System.getProperty("nos.server.url", "http://127.0.0.1:8090");
    // LBS server URLs, separated by ';'
    private String lbsServers = server + "/lbs";
    /**
     * Field initializers run in textual order, so server is already set here; this and lbsServers
     * both become server followed by /lbs.
     */
    private String lbsBackupUrl = server + "/lbs";
    /**
     * Defaults to the server root itself, with no suffix.
     */
    private String proxyBaseUrl = server;
    private String charset = "utf-8";
    private int connectionTimeout = 10000;
    private int soTimeout = 30000;
    private int requestTimeout = 10000;
    private int writeTimeout = 10000;
    private int bufferSize = 32768;
    private int maxRetries = 2;
    private int retryTimes = 2;
    /**
     * 7200000 is two hours if counted in milliseconds.
     */
    private long cacheExpireTime = 7200000;
    private long monitorInterval = 120000;
    private boolean enabled = true;
    /**
     * 5 * 60 * 1000 = 300000.
     */
    private long refreshInterval = 5 * 60 * 1000;
    /**
     * 1024 * 1024 = 1048576.
     */
    private int maxFileSize = 1024 * 1024;
    private Object httpClient = null; // an org.apache.http HttpClient (not in android-all 15)

    private boolean debug = false;

    public ProxyConfig() {
    }

    public String getLbsServers() {
        return lbsServers;
    }

    public String getLbsBackupUrl() {
        return lbsBackupUrl;
    }

    public String getProxyBaseUrl() {
        return proxyBaseUrl;
    }

    public String getCharset() {
        return charset;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public int getSoTimeout() {
        return soTimeout;
    }

    public int getRequestTimeout() {
        return requestTimeout;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public long getCacheExpireTime() {
        return cacheExpireTime;
    }

    public long getMonitorInterval() {
        return monitorInterval;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public long getRefreshInterval() {
        return refreshInterval;
    }

    public int getMaxFileSize() {
        return maxFileSize;
    }

    public Object getHttpClient() {
        return httpClient;
    }

    /**
     * Zero or a negative value throws and leaves the previous timeout in place; for example 0
     * gives the message Invalid ConnectionTimeout:0.
     */
    public void setConnectionTimeout(int connectionTimeout) throws InvalidConfigException {
        if(connectionTimeout <= 0) {
            throw  new InvalidConfigException("Invalid ConnectionTimeout:" + connectionTimeout);
        }
        this.connectionTimeout = connectionTimeout;
    }

    public void setMonitorInterval(long monitorInterval) {
        // Values under 60000 are dropped, not raised to the minimum: 30000 logs a warning and the
        // current value, 120000 by default, stays.
        if(monitorInterval < 60*1000) {
            Logger.warn(LOG_TAG, "Invalid monitorInterval:" + monitorInterval);
            return;
        }
        this.monitorInterval = monitorInterval;
    }

    /**
     * Any string is accepted as is, with no format check.
     */
    public void setProxyBaseUrl(String proxyBaseUrl) {
        this.proxyBaseUrl = proxyBaseUrl;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * Same rule as setConnectionTimeout: a non-positive value throws and changes nothing.
     */
    public void setSoTimeout(int soTimeout) throws InvalidConfigException {
        if(soTimeout <= 0) {
            throw  new InvalidConfigException("Invalid soTimeout:" + soTimeout);
        }
        this.soTimeout = soTimeout;
    }
}
