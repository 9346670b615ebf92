/*
 * Orders reward entries by their interval through a fixed priority table: interval 1 comes before
 * 0 and 1000, which come before 2, and any other interval ranks ahead of all of them.
 */
package com.netease.pangu.werewolf.reward.dialog;

import com.netease.pangu.werewolf.service.method.parse.BaseResult;

import java.util.Comparator;

public class RewardItemComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByPriority((BaseResult) lhs, (BaseResult) rhs);
    }

    public int compareByPriority(BaseResult k1, BaseResult k2) {
        int priority1 = priorityOf(k1.getInterval());
        int priority2 = priorityOf(k2.getInterval());
        // Priorities stay between 0 and 100, so the subtraction cannot overflow; for intervals 1
        // and 2 it gives 1 - 100 = -99, putting the 1 first.
        return priority1 - priority2;
    }

    // lower values sort first
    private int priorityOf(int interval) {
        switch (interval) {
            case 0:
            case 1000:
                return 10;
            case 1:
                return 1;
            case 2:
                return 100;
        }
        // Unlisted intervals fall back to 0, the lowest value, so they sort first.
        return 0;
    }

}
