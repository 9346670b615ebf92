/*
 * Event carrying a list of long ids, built either from a single id or by copying a given list.
 */
package com.netease.pangu.werewolf.service.event2;

import com.netease.pangu.werewolf.service.event.Event2;

import java.util.ArrayList;
import java.util.List;

public class IdListEvent extends Event2 {
    private List<Long> ids;

    public IdListEvent(long id) {
        ids = new ArrayList<>();
        ids.add(id);
    }

    public IdListEvent(List<Long> ids) {
        // Copied, so later edits to the caller's list are not seen here.
        this.ids = new ArrayList<>();
        this.ids.addAll(ids);
    }

    public List<Long> getIds() {
        return ids;
    }
}
