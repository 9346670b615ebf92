/*
 * Event carrying a single input text string, fixed at construction and returned unchanged by
 * getText.
 */
package com.netease.pangu.werewolf.im.event;

import com.netease.pangu.werewolf.service.event.Event2;

/**
 * IM内容输入
 */

public class TextEvent extends Event2 {

    private final String text;

    public TextEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
