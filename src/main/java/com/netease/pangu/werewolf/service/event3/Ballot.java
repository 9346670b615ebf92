/*
 * Event carrying a timestamp plus validity and urgency flags; each constructor takes just one of
 * the two flags and fixes the other to a default.
 */
package com.netease.pangu.werewolf.service.event3;

import com.netease.pangu.werewolf.service.event.Event2;

public class Ballot extends Event2 {
    private boolean valid = true;
    private final long time;
    private boolean urgent;

    public boolean isValid() {
        return valid;
    }

    /**
     * Validity is given and urgency is forced false; a long-then-boolean argument order selects
     * this overload.
     */
    public Ballot(long time, boolean valid) {
        this.time = time;
        this.valid = valid;
        this.urgent = false;
    }

    /**
     * Urgency is given and validity is forced true; the boolean-first order selects this overload.
     */
    public Ballot(boolean urgent, long time) {
        this.time = time;
        this.urgent = urgent;
        this.valid = true;
    }

    public boolean isUrgent() {
        return urgent;
    }

    public long getTime() {
        return time;
    }
}
