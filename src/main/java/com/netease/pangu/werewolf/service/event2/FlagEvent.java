/*
 * Event holding one boolean flag, set in the constructor and read back through isFlag.
 */
package com.netease.pangu.werewolf.service.event2;

import com.netease.pangu.werewolf.service.event.Event2;

public class FlagEvent extends Event2 {
    private boolean flag;
    
    public FlagEvent(boolean flag) {
        super();
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }
}
