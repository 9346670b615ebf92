/*
 * Decodes the exit_selection broadcast into a selectors list of long ids, read after the timed
 * parent's fields.
 */
package com.netease.pangu.werewolf.service.method.wolfevent;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.method.game.TimedMethod;
import java.util.List;

public final class ExitSelectionMethod extends TimedMethod {
    private List<Long> selectors;

    @Override
    public String getName() {
            return "/room/broadcast/wolf/exit_selection";
        }

    @Override
    public void unpackResults(DataMap resultMap) {
        super.unpackResults(resultMap);

        selectors = resultMap.getLongList("selectors");
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by a caller are seen by later
     * reads.
     */
    public List<Long> getSelectors() {
        return selectors;
    }
}
