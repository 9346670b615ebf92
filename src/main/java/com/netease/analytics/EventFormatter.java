/*
 * Turns tracker data into JSON text. Event, session-open, session-close and metrics records are
 * built as JSONObjects and serialized with a trailing newline; the campaign string gets no
 * newline. The metrics and campaign builders both start from the device object made by deviceJson,
 * and metrics adds upload counters and network and locale fields to it. jsonToMap, mapToJson and
 * mergeParams move string attribute maps to and from JSON and combine them, so a caller can parse
 * stored attributes, merge in new ones and write them back. No state is shared; every member is
 * static.
 */
package com.netease.analytics;

import android.content.Context;

import com.netease.datracker.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * Builds the JSON records the tracker stores and uploads. Each stored record (event, session,
 * metrics) is one JSON object ending in a line break, so the upload body that
 * EventStore.getAllJsonStrings joins together holds one record a line.
 */
final class EventFormatter {

    private static final String TAG = EventFormatter.class.getSimpleName();

    private EventFormatter() {
    }

    /**
     * Copies the string members of a JSON object into map. Bad or null JSON adds nothing.
     */
    static void jsonToMap(String json, Map<String, String> map) {
        // Null or empty input returns before parsing and leaves map unchanged; an empty string
        // would otherwise fail in the JSONObject constructor and only be logged.
        if (json == null || json.length() == 0 || map == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns non-string values into their text, e.g. {"n":3} puts "3", and a
                // nested object becomes its JSON text; keys already in map are overwritten.
                map.put(key, object.optString(key));
            }
        } catch (JSONException e) {
            // Parsing fails in the constructor before any key is copied, so bad JSON leaves map as
            // it was.
            Logger.debug(TAG, "Invalid json: " + json);
        }
    }

    /**
     * A null map gives the empty object text "{}"; otherwise each entry becomes a string member.
     */
    static String mapToJson(Map<String, String> map) {
        if (map == null) {
            return "{}";
        }
        return new JSONObject(map).toString();
    }

    /**
     * Copies from into to. With overwrite false, keys already in to keep their value.
     */
    static void mergeParams(Map<String, String> from, Map<String, String> to, boolean overwrite) {
        if (from == null || to == null) {
            return;
        }
        for (Map.Entry<String, String> entry : from.entrySet()) {
            // Example: from {a=1,b=2} and to {a=9}; overwrite false leaves to as {a=9,b=2}, and
            // overwrite true gives {a=1,b=2}.
            if (overwrite || !to.containsKey(entry.getKey())) {
                to.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Builds one event record, with group written as dataType. Null strings become empty strings
     * so every key is present, and a null attribute map becomes an empty nested object.
     */
    static String buildEventJson(String group, String eventId, String sessionId, long occurTime, int costTime,
                                 String userId, double lat, double lng, String label, String extra,
                                 Map<String, String> attributes) {
        JSONObject json = new JSONObject();
        try {
            json.put("dataType", group);
            json.put("eventId", eventId);
            json.put("sessionUuid", sessionId == null ? "" : sessionId);
            json.put("occurTime", occurTime);
            json.put("costTime", costTime);
            json.put("userId", userId == null ? "" : userId);
            json.put("lat", lat);
            json.put("lng", lng);
            json.put("label", label == null ? "" : label);
            json.put("extra", extra == null ? "" : extra);
            json.put("attributes", new JSONObject(attributes == null ? new java.util.HashMap<String, String>() : attributes));
        } catch (JSONException e) {
            // Here put can only fail on a non-finite double such as a NaN lat; keys put before it
            // stay, and the partial record is still returned.
            Logger.debug(TAG, "buildEventJson: " + e.getMessage());
        }
        return json.toString() + "\n";
    }

    /**
     * Unlike userId, sessionId is written as given and is not replaced when null.
     */
    static String buildOpenSessionJson(String sessionId, String userId, long startTime, long sessionCount,
                                       long sinceLastSession, double lat, double lng) {
        JSONObject json = new JSONObject();
        try {
            json.put("dataType", "session_open");
            json.put("sessionUuid", sessionId);
            json.put("userId", userId == null ? "" : userId);
            json.put("sessionStartTime", startTime);
            json.put("sessionNum", sessionCount);
            json.put("sinceLastSession", sinceLastSession);
            json.put("lat", lat);
            json.put("lng", lng);
        } catch (JSONException e) {
            Logger.debug(TAG, "buildOpenSessionJson: " + e.getMessage());
        }
        return json.toString() + "\n";
    }

    static String buildCloseSessionJson(String sessionId, long startTime, long endTime, String userId,
                                        double lat, double lng) {
        JSONObject json = new JSONObject();
        try {
            json.put("dataType", "session_close");
            json.put("sessionUuid", sessionId);
            json.put("sessionStartTime", startTime);
            json.put("sessionCloseTime", endTime);
            // The length is derived from the two times and keeps their units, e.g. start 1000 and
            // end 61000 give 60000.
            json.put("sessionTotalLength", endTime - startTime);
            json.put("userId", userId == null ? "" : userId);
            json.put("lat", lat);
            json.put("lng", lng);
        } catch (JSONException e) {
            Logger.debug(TAG, "buildCloseSessionJson: " + e.getMessage());
        }
        return json.toString() + "\n";
    }

    /**
     * The head record of one upload batch: counters and the device the events come from.
     */
    static String buildMetricsJson(long uploadNum, long persistedTime, long uploadTime, String appKey,
                                   String appChannel, String appVersion, Context context) {
        // Starting from the device object gives the metrics record the app and device keys plus
        // the fields below; dataType is added only here and so never appears in the campaign text.
        JSONObject json = deviceJson(context, appKey, appChannel, appVersion);
        try {
            json.put("dataType", "metrics");
            json.put("uploadNum", uploadNum);
            json.put("persistedTime", persistedTime);
            json.put("uploadTime", uploadTime);
            json.put("networkType", DeviceInfo.getNetworkType(context));
            json.put("carrier", DeviceInfo.getCarrierName(context));
            json.put("language", DeviceInfo.getLanguage());
            json.put("country", DeviceInfo.getCountry());
        } catch (JSONException e) {
            Logger.debug(TAG, "buildMetricsJson: " + e.getMessage());
        }
        return json.toString() + "\n";
    }

    /**
     * The activation info of this install. Null when it can't be built.
     */
    static String buildCampaignJson(Context context, String appKey, String appChannel, String appVersion) {
        // deviceJson already catches and logs JSON errors itself, so only runtime exceptions from
        // the device lookups reach this catch and turn into null.
        try {
            return deviceJson(context, appKey, appChannel, appVersion).toString();
        } catch (RuntimeException e) {
            Logger.debug(TAG, "buildCampaignJson: " + e.getMessage());
            return null;
        }
    }

    /**
     * Shared base of the metrics and campaign records: the app identifiers and device facts. A
     * JSON error stops the filling, and the keys put so far are returned.
     */
    private static JSONObject deviceJson(Context context, String appKey, String appChannel, String appVersion) {
        JSONObject json = new JSONObject();
        try {
            json.put("appKey", appKey);
            json.put("appChannel", appChannel);
            json.put("appVersion", appVersion);
            json.put("deviceId", DeviceInfo.getDeviceId2(context));
            json.put("deviceModel", DeviceInfo.getModel());
            json.put("deviceType", DeviceInfo.getDeviceType(context));
            json.put("os", DeviceInfo.getOsName());
            json.put("osInfo", DeviceInfo.getOsInfo());
            json.put("platform", DeviceInfo.getPlatformName());
            json.put("screen", DeviceInfo.getScreenSize(context));
            json.put("sdkVersion", DeviceInfo.getSdkVersion());
        } catch (JSONException e) {
            Logger.debug(TAG, "deviceJson: " + e.getMessage());
        }
        return json;
    }
}
