// Stand-in for the NetEase NRTC SDK's query encoder (com.netease.nrtc.base.http.QueryEncoder); the
// vendor library cannot be had. Only the members the in-tree NRTC classes call.
package com.netease.nrtc.base.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class QueryEncoder {
    private QueryEncoder() {
    }

    /**
     * Percent-encodes each name and value of a "name=value&name=value" query, keeping the
     * separators.
     */
    public static String encode(String query, String charset) throws UnsupportedEncodingException {
        if (query == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                sb.append(URLEncoder.encode(pair, charset));
            } else {
                sb.append(URLEncoder.encode(pair.substring(0, eq), charset)).append('=')
                        .append(URLEncoder.encode(pair.substring(eq + 1), charset));
            }
        }
        return sb.toString();
    }
}
