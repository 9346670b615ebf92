/*
 * Event2 carrying one boolean selected flag, set only by the constructor and read through
 * isSelected.
 */
package com.netease.pangu.werewolf.service.event3;

import com.netease.pangu.werewolf.service.event.Event2;

public class Selected extends Event2 {
    private boolean selected;

    public Selected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
