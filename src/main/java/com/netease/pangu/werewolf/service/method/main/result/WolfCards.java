/*
 * Turns a successful reply's payload list into PropItem objects kept in cards, which getCards
 * hands out. A failed reply, or a payload that is not a list, leaves cards empty. List entries
 * that are not maps, and entries PropItem.fromJson returns as null for, are skipped without an
 * error.
 */
package com.netease.pangu.werewolf.service.method.main.result;

import com.netease.pangu.werewolf.d.PropItem;
import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reply to "/user/wolf/cards": payload is the list of the player's props; unreadable entries
 * are left out.
 */
public class WolfCards extends RpcResponse {
    /**
     * Never null. A second unpackResults call appends to this same list rather than replacing it.
     */
    private final List<PropItem> cards = new ArrayList<>();

    @Override
    public String getName() {
        return "/user/wolf/cards";
    }

    @SuppressWarnings("unchecked")
    @Override
    public void unpackResults(DataMap data) {
        if (!isSuccess() || !(data.getObject("payload") instanceof List)) {
            return;
        }
        for (Object item : (List<Object>) data.getObject("payload")) {
            if (item instanceof Map) {
                PropItem prop = PropItem.fromJson(new DataMap((Map<String, Object>) item));
                if (prop != null) {
                    cards.add(prop);
                }
            }
        }
    }

    public List<PropItem> getCards() {
        // The live list is returned, so a caller's changes show in this reply.
        return cards;
    }
}
