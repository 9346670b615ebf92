/*
 * Answers a page's request to check which JS API names the app supports. On first use checkJsApi
 * builds a fixed whitelist, then reads the "jsApiList" array from the JSON parameters.
 * checkApiList maps each requested name to true or false. The reply carries either that map under
 * "checkResult" or an "errMsg" string.
 */
package com.netease.pangu.werewolf.webview.util;

import java.util.HashSet;
import java.util.Set;

import im.yixin.json.JsonArrayWrapper;
import im.yixin.json.JsonObjectWrapper;

public class JsApiChecker {

    /**
     * This field is public and filled lazily by checkJsApi without locking, so concurrent first
     * calls may each build their own set.
     */
    public static Set<String> jsApiWhitelist;

    /**
     * Builds a new set on every call; any name not added here is reported as unsupported.
     */
    public static Set<String> buildApiWhitelist() {
        Set<String> set = new HashSet<>();
        set.add("getCurrentUserInfo");
        set.add("getWebViewVersion");
        set.add("closeWebView");
        set.add("stopLoading");
        set.add("toast");
        set.add("alert");
        set.add("showActionSheet");

        set.add("dispatch");

        set.add("shareTo");
        set.add("shareToWechat");
        set.add("shareToWechatTimeline");
        set.add("shareToYixin");
        set.add("shareToYixinTimeline");
        return set;
    }

    public final static JsonObjectWrapper checkJsApi(String stringParams) {
        if (jsApiWhitelist == null) {
            jsApiWhitelist = buildApiWhitelist();
        }
        JsonObjectWrapper jsonObjectWrapper = new JsonObjectWrapper();
        // Any exception during parsing or checking, including a failed cast on a non-string entry,
        // makes the reply carry "params parse error" with no "checkResult".
        try {
            if (jsApiWhitelist == null || jsApiWhitelist.size() == 0) {
                jsonObjectWrapper.put("errMsg", "params is null");
                return jsonObjectWrapper;
            }

            JsonObjectWrapper params = JsonObjectWrapper.parse(stringParams);
            if (params == null) {
                jsonObjectWrapper.put("errMsg", "params is null");
            }
            JsonArrayWrapper jsonArray = params.getJsonArray("jsApiList");
            if (jsonArray == null && jsonArray.size() == 0) {
                jsonObjectWrapper.put("errMsg", "params is null");
            }
            JsonObjectWrapper result = checkApiList(jsonArray, jsApiWhitelist);
            jsonObjectWrapper.put("checkResult", result);
        } catch (Exception e) {
            jsonObjectWrapper.put("errMsg", "params parse error");
        }
        return jsonObjectWrapper;
    }

    private static JsonObjectWrapper checkApiList(JsonArrayWrapper jsonArrayWrapper, Set<String> whiteList) {
        JsonObjectWrapper result = new JsonObjectWrapper();
        int length = jsonArrayWrapper.size();
        for (int i = 0; i < length; i++) {
            String jsonObject = (String) jsonArrayWrapper.get(i);
            // Each name becomes a key with a boolean value, so ["toast","foo"] gives
            // {"toast":true,"foo":false}; duplicate names collapse into one key.
            result.put(jsonObject, whiteList.contains(jsonObject));
        }
        return result;
    }
}
