package im.yixin.util;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public final class UriUtils {

    private UriUtils() {
    }

    /**
     * The query parameters, decoded, first value of each name; null for a null or opaque uri.
     */
    public static Map<String, String> parseQuery(Uri uri) {
        if (uri == null || uri.isOpaque()) {
            return null;
        }
        Map<String, String> params = new HashMap<String, String>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }
}
