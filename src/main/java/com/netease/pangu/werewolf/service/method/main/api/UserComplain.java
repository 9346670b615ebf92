/*
 * Complaint request to "/user/complain" that names a target account, a game and a list of reason
 * strings.
 */
package com.netease.pangu.werewolf.service.method.main.api;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public final class UserComplain extends RpcRequest {

    private long to;
    private long gameId;
    private List<String> reasons;

    /**
     * The list is kept by reference and read only when parameters are packed, so changes made to
     * it before sending appear in the request.
     */
    public UserComplain(long to, long gameId, List<String> reason, AsyncCallback cb) {
        super(cb);
        this.to = to;
        this.gameId = gameId;
        this.reasons = reason;
    }

    @Override
    public String getName() {
        return "/user/complain";
    }

    @Override
    public void packParams(Map<String, Object> param) {
        param.put("to", to);
        param.put("gameId", gameId);

        // Reasons are sent as one JSON text rather than as a list: ["a","b"] becomes the string
        // ["a","b"], and an empty list becomes "[]".
        JSONArray array = new JSONArray();
        for (String key : reasons) {
            array.put(key);
        }
        param.put("reasons", array.toString());
    }

}
