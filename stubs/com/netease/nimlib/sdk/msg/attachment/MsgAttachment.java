/* Stand-in of the NetEase IM (NIM) SDK for this app: the real SDK and its server cannot be had, so this
 * keeps accounts, messages, recent contacts, friends, friend requests, custom notifications and user infos
 * in memory for the whole process and delivers them between accounts. */
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

/**
 * Payload of a custom message; carried between accounts as its JSON.
 */
public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}
