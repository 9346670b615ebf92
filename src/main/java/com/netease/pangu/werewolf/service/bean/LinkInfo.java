/*
 * Reads the socket address from a map and builds the connection url in getUrl, preferring a full
 * url over one assembled from parts.
 */
package com.netease.pangu.werewolf.service.bean;

import java.util.Map;

/**
 * Where the game socket is, from the login payload's "link": either a full "url", or "host",
 * "port" and an optional "path" (then secure picks wss over ws).
 */
public class LinkInfo {
    private String url;
    private String host;
    private int port;
    private String path;
    private boolean secure;

    public static LinkInfo unpack(Map<String, Object> map) {
        LinkInfo info = new LinkInfo();
        if (map == null) {
            return info;
        }
        // Values of the wrong type are treated as absent. The port takes a number or a decimal
        // string and otherwise stays 0.
        Object url = map.get("url");
        info.url = url instanceof String ? (String) url : null;
        Object host = map.get("host");
        info.host = host instanceof String ? (String) host : null;
        Object port = map.get("port");
        if (port instanceof Number) {
            info.port = ((Number) port).intValue();
        } else if (port instanceof String) {
            try {
                info.port = Integer.parseInt((String) port);
            } catch (NumberFormatException e) {
                info.port = 0;
            }
        }
        Object path = map.get("path");
        info.path = path instanceof String ? (String) path : null;
        return info;
    }

    /**
     * secure is not read from the map, so it must be set before getUrl for the scheme to be wss.
     */
    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public boolean isSecure() {
        return secure;
    }

    public String getUrl() {
        if (url != null && url.length() > 0) {
            return url;
        }
        if (host == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(secure ? "wss://" : "ws://").append(host);
        if (port > 0) {
            builder.append(':').append(port);
        }
        if (path != null && path.length() > 0) {
            if (!path.startsWith("/")) {
                builder.append('/');
            }
            builder.append(path);
        }
        return builder.toString();
    }
}
