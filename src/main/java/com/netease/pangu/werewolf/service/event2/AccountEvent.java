/*
 * Event carrying a single account id, readable through getAccId and rendered by toString as
 * "accId:" followed by the number.
 */
package com.netease.pangu.werewolf.service.event2;

import com.netease.pangu.werewolf.service.event.Event2;

public class AccountEvent extends Event2 {
    private final long accId;

    public AccountEvent(long accId) {
        this.accId = accId;
    }

    public long getAccId() {
        return accId;
    }

    @Override
    public String toString() {
        return "accId:"+accId;
    }
}
