/*
 * Turns the reply's list of upload token maps into UploadToken objects, kept in the order the
 * payload lists them, for callers to take through getTokens.
 */
package com.netease.pangu.werewolf.service.method.main.result;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import im.yixin.upload.token.UploadToken;

/**
 * Reply to "/user/nos/tokens": payload is the list of upload tokens, each with name, token,
 * bucket and expireAt (the fields UploadToken caches).
 */
public class NosTokens extends RpcResponse {
    private final List<UploadToken> tokens = new ArrayList<>();

    @Override
    public String getName() {
        return "/user/nos/tokens";
    }

    @SuppressWarnings("unchecked")
    @Override
    public void unpackResults(DataMap data) {
        // A failed reply, or a payload that is not a list, leaves the token list empty instead of
        // null.
        if (!isSuccess() || !(data.getObject("payload") instanceof List)) {
            return;
        }
        for (Object item : (List<Object>) data.getObject("payload")) {
            // Items that are not maps are skipped, so a bad entry drops only itself. A map with
            // missing keys still yields a token holding whatever the DataMap getters give for
            // them.
            if (item instanceof Map) {
                DataMap map = new DataMap((Map<String, Object>) item);
                UploadToken token = new UploadToken();
                token.setName(map.getString("name"));
                token.setToken(map.getString("token"));
                token.setBucket(map.getString("bucket"));
                token.setExpireAt(map.getLong("expireAt"));
                tokens.add(token);
            }
        }
    }

    /**
     * Returns the field itself, so changes a caller makes show here too.
     */
    public List<UploadToken> getTokens() {
        return tokens;
    }
}
