/*
 * Holds an address parsed from payload.result.addressComponent plus payload.status in a JSON
 * reply. Province and city are returned without a trailing 省 or 市.
 */
package com.netease.pangu.werewolf.location;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressInfo {

    private String country;
    private String province;
    private String city;
    private String district;
    private String street;
    private int status;

    public int getStatus() {
        return status;
    }

    public String getProvince() {
        return stripSuffix(province, "省");
    }

    public String getCity() {
        return stripSuffix(city, "市");
    }

    /**
     * Null or blank text comes back as given. Otherwise the text is trimmed, and if its last
     * character equals the suffix, that character is cut: " 浙江省 " becomes 浙江. Without the suffix,
     * the original untrimmed text is returned, so " 杭州 " stays " 杭州 ".
     */
    private String stripSuffix(String text, String suffix) {
        String target = text;
        if(text != null && !text.trim().isEmpty()) {
            String trimmed = text.trim();
            if(TextUtils.equals(trimmed.substring(trimmed.length() -1, trimmed.length()), suffix)) {
                target = trimmed.substring(0, trimmed.length() -1);
            }
        }

        return target;
    }

    @Override
    public String toString() {
        return "country:" + country + ",province:" + province + ",city:" + city + ",district:" + district + ",street:" + street;
    }

    /**
     * Returns null when the content is not JSON or has no "payload" object. A payload without
     * "result" or "addressComponent" also yields null.
     */
    public static AddressInfo parse(String content) {
        // Fields read with optString become empty strings when absent, and optInt gives status 0.
        // Only the getJSONObject lookups, or content that is not JSON, send control to the catch.
        AddressInfo info = new AddressInfo();
        try {
            JSONObject object = new JSONObject(content);
            JSONObject results = object.optJSONObject("payload");
            if(results != null ) {
                info.status = results.optInt("status");
                JSONObject result = results.getJSONObject("result");
                JSONObject addressComponent = result.getJSONObject("addressComponent");
                info.country = addressComponent.optString("country");
                info.province = addressComponent.optString("province");
                info.city = addressComponent.optString("city");
                info.district = addressComponent.optString("district");
                info.street = addressComponent.optString("street");
                return info;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
