/* Stand-in of the NetEase IM (NIM) SDK for this app: the real SDK and its server cannot be had, so this
 * keeps accounts, messages, recent contacts, friends, friend requests, custom notifications and user infos
 * in memory for the whole process and delivers them between accounts. */
package com.netease.nimlib.sdk.msg.constant;

/**
 * Direction of a history query from its anchor message.
 */
public enum QueryDirectionEnum {
    /** messages before the anchor */
    QUERY_OLD,
    /** messages after the anchor */
    QUERY_NEW
}
