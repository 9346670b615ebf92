package com.netease.pangu.werewolf.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * JSON through Gson. Maps come back with numbers as Double, the form DataMap reads.
 */
public final class JsonUtil {
    private static final Gson GSON = new Gson();
    private static final Type MAP_TYPE = new TypeToken<Map<String, Object>>() {
    }.getType();

    private JsonUtil() {
    }

    public static Map<String, Object> parseMap(String json) {
        return GSON.fromJson(json, MAP_TYPE);
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /**
     * Reads one JSON object from an asset file; null when the file can't be read.
     */
    public static Map<String, Object> readAssetMap(Context context, String path) {
        try (InputStream in = context.getAssets().open(path);
             Reader reader = new InputStreamReader(in, Charset.forName("UTF-8"))) {
            return GSON.fromJson(reader, MAP_TYPE);
        } catch (IOException e) {
            return null;
        }
    }
}
