/*
 * RequestFlagBase subtype whose constructor passes its flag on unchanged.
 */
package com.netease.pangu.werewolf.service.request;

public class RequestFlagTrue extends RequestFlagBase {

    public RequestFlagTrue(boolean flag) {
        super(flag);
    }
}
