/*
 * Another RequestFlagBase subtype; the constructor only forwards the flag.
 */
package com.netease.pangu.werewolf.service.request;

public class RequestFlagHidden extends RequestFlagBase {
    public RequestFlagHidden(boolean flag) {
        super(flag);
    }
}
