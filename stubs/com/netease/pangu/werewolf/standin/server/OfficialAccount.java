/*
 * Part of the game server stand-in (see StandInServer): the game's official account. A notice the
 * operators publish goes to an account as a message of the official account's System session in the
 * IM stand-in (OfficialMessages), which the app lists under "系统消息" (OfficialMessageActivity).
 */
package com.netease.pangu.werewolf.standin.server;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.local.OfficialMessages;

import java.util.LinkedHashMap;
import java.util.Map;

final class OfficialAccount {
    /** The official account's IM id, the app's official session. */
    static final String ID = "ex_10000";
    /** The app's MessageType.OFFICIAL: a card of text, image and link. */
    private static final int OFFICIAL = 1;

    private static final Gson gson = new Gson();

    private OfficialAccount() {
    }

    /** Publishes a notice to the account: the official account's message of its text, image and link. */
    static void publish(long accid, String text, String image, String link) {
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("text", text);
        content.put("img", image);
        content.put("href", link);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("type", OFFICIAL);
        json.put("content", content);
        OfficialMessages.send(ID, String.valueOf(accid), gson.toJson(json));
    }
}
