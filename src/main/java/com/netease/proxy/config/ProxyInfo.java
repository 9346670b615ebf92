/*
 * Each setter stores its argument as given, with no check or normalisation, and each getter
 * returns the field unchanged, so an instance is only as complete as the setter calls made on it.
 * No field is synchronized or volatile, so an instance filled on one thread needs outside
 * coordination before another thread reads it.
 */
package com.netease.proxy.config;

import java.util.Map;

/**
 * Proxy server description (region, address, name) and the object one upload writes (bucket,
 * object name, upload token, content type), filled through setters; all fields stay null until set.
 */
public class ProxyInfo {
    private String serverUrl;
    private String serverIp;
    /**
     * The port is kept as a String, so no parsing or range check happens here; a value such as
     * 8080 is stored as text.
     */
    private String serverPort;
    private String serverName;
    private String region;
    private String uploadToken;
    private String contentType;
    private String objectName;
    private String bucketName;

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

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getUploadToken() {
        return uploadToken;
    }

    public String getContentType() {
        return contentType;
    }

}
