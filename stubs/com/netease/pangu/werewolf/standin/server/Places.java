/*
 * Stand-in for the game server's address look-up (/util/location, part of StandInServer, which
 * see): a small table of cities by the coordinates of their centre; a point within NEAR_KM of a
 * city is that city (the nearest one), anywhere else is unknown (status 1, empty parts).
 */
package com.netease.pangu.werewolf.standin.server;

import java.util.LinkedHashMap;
import java.util.Map;

final class Places {
    static final double NEAR_KM = 60;
    private static final double EARTH_KM = 6371;

    /** One city: its province, its name and its centre. */
    private static final class Place {
        final String province, city;
        final double lat, lng;

        Place(String province, String city, double lat, double lng) {
            this.province = province;
            this.city = city;
            this.lat = lat;
            this.lng = lng;
        }
    }

    private static final Place[] PLACES = {
            new Place("北京市", "北京市", 39.904, 116.407),
            new Place("上海市", "上海市", 31.230, 121.474),
            new Place("广东省", "广州市", 23.129, 113.264),
            new Place("广东省", "深圳市", 22.543, 114.058),
            new Place("浙江省", "杭州市", 30.274, 120.155),
            new Place("江苏省", "南京市", 32.060, 118.797),
            new Place("四川省", "成都市", 30.573, 104.066),
            new Place("湖北省", "武汉市", 30.593, 114.305),
            new Place("陕西省", "西安市", 34.342, 108.940),
            new Place("重庆市", "重庆市", 29.563, 106.551),
    };

    private Places() {
    }

    /** Great-circle distance in km. */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_KM * Math.asin(Math.sqrt(a));
    }

    /** The payload of /util/location for the point: {status, result: {addressComponent}}. */
    static Map<String, Object> address(double lat, double lng) {
        Place found = null;
        double best = NEAR_KM;
        for (Place place : PLACES) {
            double d = km(lat, lng, place.lat, place.lng);
            if (d <= best) {
                best = d;
                found = place;
            }
        }
        Map<String, Object> parts = new LinkedHashMap<>();
        parts.put("country", found == null ? "" : "中国");
        parts.put("province", found == null ? "" : found.province);
        parts.put("city", found == null ? "" : found.city);
        parts.put("district", "");
        parts.put("street", "");
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("addressComponent", parts);
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("status", found == null ? 1 : 0);
        payload.put("result", result);
        return payload;
    }
}
