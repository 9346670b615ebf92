/* Stand-in of the NetEase IM (NIM) SDK for this app: the real SDK and its server cannot be had, so this
 * keeps accounts, messages, recent contacts, friends, friend requests, custom notifications and user infos
 * in memory for the whole process and delivers them between accounts. */
package com.netease.nimlib.sdk.msg.constant;

/**
 * Kind of conversation. P2P conversations carry messages between accounts; System is the session
 * of the app server's official account (OfficialMessages).
 */
public enum SessionTypeEnum {
    None,
    P2P,
    System
}
