/*
 * Builds single key/value attribute pairs for tracked events: a Status pair from a boolean and a
 * Type pair from a game mode, ready to pass to Analytics.trackEvent.
 */
package com.netease.pangu.werewolf.analytics;

import android.support.v4.util.Pair;

import com.netease.pangu.werewolf.service.game.GameMode;

/**
 * 生成事件属性公共描述
 */
public class AttrFactory {

    static private String statusValue(boolean enable) {
        return enable ? "" : "";
    }

    static private String typeValue(GameMode mode) {
        // A null mode makes this switch throw NullPointerException; a mode other than the three
        // listed falls through to the final return.
        switch (mode) {
            case SIX:
                return "";
            case NINE:
                return "";
            case TWELVE:
                return "";
        }
        return "";
    }

    public static Pair<String, String> statusAttr(boolean enable) {
        return Pair.create("Status", statusValue(enable));
    }

    public static Pair<String, String> typeAttr(GameMode mode) {
        return Pair.create("Type", typeValue(mode));
    }
}
