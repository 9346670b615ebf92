/*
 * Parses the batch record reply into a map from account id text to ExploitBean. This reply is
 * matched to UserInfoQuery through NAME.
 */
package com.netease.pangu.werewolf.service.method.main.result;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.bean.ExploitBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Reply to the batch brief call: payload maps each account id (as text) to its record.
 */
public class WolfBriefBatch extends RpcResponse {
    public static final String NAME = "/user/wolf/briefs";
    private final Map<String, ExploitBean> briefs = new HashMap<>();

    @Override
    public String getName() {
        return NAME;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void unpackResults(DataMap data) {
        // A failed reply, or a payload that is not a map, leaves the map empty.
        if (!isSuccess() || !(data.getObject("payload") instanceof Map)) {
            return;
        }
        for (Map.Entry<String, Object> entry : data.getPayload().entrySet()) {
            // Entries whose value is not a map are skipped, so getBrief returns null both for
            // these and for ids the server left out.
            if (entry.getValue() instanceof Map) {
                briefs.put(entry.getKey(), ExploitBean.unpack((Map<String, Object>) entry.getValue()));
            }
        }
    }

    /**
     * Keys are the payload's text keys, so look ids up as text: "12", not the number 12.
     */
    public ExploitBean getBrief(String accid) {
        return briefs.get(accid);
    }

    public Map<String, ExploitBean> getBriefs() {
        return briefs;
    }
}
