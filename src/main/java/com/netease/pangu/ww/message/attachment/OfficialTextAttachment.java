/*
 * Official notice with text only, used for the deny, finish and break message types; the text sits
 * in a nested content object.
 */
package com.netease.pangu.ww.message.attachment;

import com.netease.pangu.ww.chat.kit.notice.MessageType;

import im.yixin.json.JsonObjectWrapper;

public class OfficialTextAttachment extends OfficialAttachment {
    private String text;

    OfficialTextAttachment(MessageType type){
        super(type);
    }

    @Override
    protected void readPayload(JsonObjectWrapper json) {
        JsonObjectWrapper content = json.getJsonObject("content");
        text = content.getString("text");
    }

    @Override
    protected void writePayload(JsonObjectWrapper json) {
        JsonObjectWrapper content = new JsonObjectWrapper();
        content.put("text", text);
        json.put("content", content);
    }

    /**
     * There is no link or image, so both getters return empty strings rather than null.
     */
    @Override
    public String getHref() {
        return "";
    }

    @Override
    public String getImage() {
        return "";
    }

    @Override
    public String getText() {
        return text;
    }
}
