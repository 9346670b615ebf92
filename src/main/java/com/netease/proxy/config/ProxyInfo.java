package com.netease.proxy.config;

import java.util.Map;

/**
 * Proxy server description filled through setters; all fields stay null until set.
 */
public class ProxyInfo {
    private String serverUrl;
    private String serverIp;
    private String serverPort;
    private String serverName;
    private String region;

    /**
     * No setter exists, so getHeaders returns null unless assigned within this class.
     */
    private Map<String, String> headers;

    public ProxyInfo() {
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRegion() {
        return region;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerPort(String serverPort) {
        this.serverPort = serverPort;
    }

    public String getServerIp() {
        return serverIp;
    }

    public String getServerPort() {
        return serverPort;
    }

}
