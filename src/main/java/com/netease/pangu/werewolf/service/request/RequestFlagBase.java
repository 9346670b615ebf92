/*
 * Package-private base for the flag events; it stores one boolean given at construction.
 */
package com.netease.pangu.werewolf.service.request;

import com.netease.pangu.werewolf.service.event.Event2;

class RequestFlagBase extends Event2{
    private boolean flag;

    RequestFlagBase(boolean flag) {
        this.flag = flag;
    }
}
