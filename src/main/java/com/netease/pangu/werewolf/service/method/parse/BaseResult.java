/*
 * Holds the count, interval and action fields shared by the parsed records. Each subclass fills
 * these fields directly from its own response keys.
 */
package com.netease.pangu.werewolf.service.method.parse;

import android.text.TextUtils;

public class BaseResult {
    protected int count;
    protected int interval;
    protected String action;

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getCount() {
        return count;
    }

    public String getAction() {
        return action;
    }

    /**
     * Example: interval 0 with action "open" becomes 1000. Interval 0 with a null or empty action
     * stays 0, and a nonzero interval is never changed.
     */
    public void applyDefaults() {
        if (interval == 0 && !TextUtils.isEmpty(action)) {
            interval = 1000;
        }
    }

    /**
     * TextUtils.equals accepts null, so a record with no action returns false.
     */
    public boolean isClose() {
        return TextUtils.equals(getAction(), "close");
    }

}
