/*
 * Event subtype of RequestFlagBase that hands its flag straight to the base.
 */
package com.netease.pangu.werewolf.service.request;

public class RequestFlagFalse extends RequestFlagBase {
    public RequestFlagFalse(boolean flag) {
        super(flag);
    }
}
