/*
 * Holds local network statistics: round-trip time, loss rates, jitter, uplink bandwidth, send byte
 * totals and bitrates, K/N counters and the new video bitrates. Native code fills an instance
 * through Netlib.netstat, and reset returns it to zero. parse builds an instance from text
 * instead, but it sets only rtt, audioLostRate and videoLostRate, and leaves every other field at
 * zero.
 */
package com.netease.nrtc.net;

import com.netease.nrtc.base.StringUtil;
import com.netease.nrtc.base.annotation.AccessedByNative;

import java.util.HashMap;
import java.util.Map;

@AccessedByNative
public class NetStatInfo {
    @AccessedByNative
    public int rtt;
    @AccessedByNative
    public int audioLostRate;
    @AccessedByNative
    public int videoLostRate;
    @AccessedByNative
    public int jitter;
    @AccessedByNative
    public int uplinkBandwidth;
    @AccessedByNative
    private long audioTotalSendBytes;
    @AccessedByNative
    private long videoTotalSendBytes;
    @AccessedByNative
    public long audioSendBitrate;
    @AccessedByNative
    public long videoSendBitrate;
    @AccessedByNative
    public long paddingSendBitrate;
    @AccessedByNative
    public long videoIFrameK;
    @AccessedByNative
    public long videoIFrameN;
    @AccessedByNative
    public long videoPFrameK;
    @AccessedByNative
    public long videoPFrameN;
    @AccessedByNative
    public long audioK;
    @AccessedByNative
    public long audioN;
    @AccessedByNative
    public int videoDelayNewBitrate;
    @AccessedByNative
    public int videoRttAndLostNewBitrate;

    @AccessedByNative
    public void reset() {
        rtt = 0;
        audioLostRate = 0;
        videoLostRate = 0;
        jitter = 0;
        uplinkBandwidth = 0;
        audioTotalSendBytes = 0;
        videoTotalSendBytes = 0;
        audioSendBitrate = 0;
        videoSendBitrate = 0;
        paddingSendBitrate = 0;
        videoIFrameK = 0;
        videoIFrameN = 0;
        videoPFrameK = 0;
        videoPFrameN = 0;
        audioK = 0;
        audioN = 0;
        videoDelayNewBitrate = 0;
        videoRttAndLostNewBitrate = 0;
    }

    // Parses a comma-separated list of key=value pairs; returns null when nothing was found.
    static NetStatInfo parse(String netStatInfoStr) {
        // Null or empty input skips all the parsing and falls through to return null.
        if (!StringUtil.isEmpty((CharSequence) netStatInfoStr)) {
            String[] items = netStatInfoStr.split(",");
            Map<String, String> statInfoMap = new HashMap<>();

            for (String item : items) {
                if (StringUtil.isNotEmpty(item)) {
                    // String.split drops trailing empty strings. So "rtt=" gives one element, "=5"
                    // gives an empty key with value "5", and "a=b=c" gives three elements and is
                    // ignored.
                    String[] keyValue = item.split("=");
                    if (keyValue.length == 2) {
                        // A repeated key is overwritten, so the last occurrence wins.
                        statInfoMap.put(keyValue[0], keyValue[1]);
                    } else if (keyValue.length == 1) {
                        // A key with no value maps to a single space. If that key is rtt or one of
                        // the two loss rates, Integer.parseInt(" ") throws NumberFormatException,
                        // which parse does not catch.
                        statInfoMap.put(keyValue[0], " ");
                    }
                }
            }

            // If the map has entries but none of the three known keys, the result is still an
            // instance, not null. For example, "jitter=5" yields an object whose fields are all
            // zero.
            if (statInfoMap.size() > 0) {
                NetStatInfo netStatInfo = new NetStatInfo();

                if (statInfoMap.containsKey("rtt")) {
                    // The value is parsed exactly as split, so surrounding spaces such as "rtt=
                    // 40" make parseInt throw.
                    netStatInfo.rtt = Integer.parseInt(statInfoMap.get("rtt"));
                }
                if (statInfoMap.containsKey("audioLostRate")) {
                    netStatInfo.audioLostRate = Integer.parseInt(statInfoMap.get("audioLostRate"));
                }
                if (statInfoMap.containsKey("videoLostRate")) {
                    netStatInfo.videoLostRate = Integer.parseInt(statInfoMap.get("videoLostRate"));
                }

                return netStatInfo;
            }
        }

        return null;
    }
}
