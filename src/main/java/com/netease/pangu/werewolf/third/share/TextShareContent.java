/*
 * Text payload; YixinShareHandler sends getText as the message text, with title and description
 * taken from the base class.
 */
package com.netease.pangu.werewolf.third.share;

/**
 * 文本分享内容
 */
public class TextShareContent extends ShareContent {
    private String text;
    private String extraText;

    public TextShareContent() {
        super(ShareHelper.ShareType.TEXT);
    }

    public String getText() {
        return text;
    }

    public String getExtraText() {
        return extraText;
    }
}
