/*
 * Adds a selectors id list to the two speaker positions that SpeakBaseMethod reads, for the
 * selection_pktalk broadcast.
 */
package com.netease.pangu.werewolf.service.method.wolfevent;

import com.netease.pangu.werewolf.service.DataMap;
import java.util.List;

public final class SelectionPkTalkMethod extends SpeakBaseMethod {
    private List<Long> selectors;

    @Override
    public String getName() {
            return "/room/broadcast/wolf/selection_pktalk";
        }

    @Override
    public void unpackResults(DataMap resultMap) {
        // The parent call fills both positions before the list is read.
        super.unpackResults(resultMap);

        selectors = resultMap.getLongList("selectors");
    }

    public List<Long> getSelectors() {
        return selectors;
    }
}
