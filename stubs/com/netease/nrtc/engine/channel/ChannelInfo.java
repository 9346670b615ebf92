// Stand-in for the NetEase NRTC SDK's channel-info reply (com.netease.nrtc.engine.channel.ChannelInfo);
// the vendor library cannot be had. Parses the JSON the channel-info server answers NRtcImpl.joinChannel
// with; only the fields NRtcImpl reads.
package com.netease.nrtc.engine.channel;

import com.netease.nrtc.engine.rawapi.RtcConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ChannelInfo {
    public int code;
    public String message;
    public long channelId;
    public String token;
    public int appKeyChannel;
    public List<String> proxy;
    public List<List<String>> turn;
    public boolean serverRecordAllowed;
    public RtcConfig.AudioOptionalParam audioOptionalParam;
    public RtcConfig.VideoOptionalParam videoOptionalParam;
    public RtcConfig.NetOptionalParam netOptionalParam;

    /**
     * @param body {"code":200,"message":"","channelId":1,"token":"..","appKeyChannel":0,
     *             "proxy":["host:port",..],"turn":[["addr",..],..],"serverRecord":false}
     */
    public ChannelInfo(String body) throws JSONException {
        JSONObject o = new JSONObject(body);
        code = o.getInt("code");
        message = o.optString("message", "");
        channelId = o.optLong("channelId");
        token = o.optString("token", "");
        appKeyChannel = o.optInt("appKeyChannel");
        serverRecordAllowed = o.optBoolean("serverRecord", false);
        proxy = strings(o.optJSONArray("proxy"));
        JSONArray t = o.optJSONArray("turn");
        turn = new ArrayList<>();
        if (t != null) {
            for (int i = 0; i < t.length(); i++) {
                turn.add(strings(t.optJSONArray(i)));
            }
        }
    }

    private static List<String> strings(JSONArray a) {
        List<String> list = new ArrayList<>();
        if (a != null) {
            for (int i = 0; i < a.length(); i++) {
                list.add(a.optString(i));
            }
        }
        return list;
    }
}
