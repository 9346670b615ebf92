/*
 * Official card notice with text, image and link, read from and written to a nested content
 * object.
 */
package com.netease.pangu.ww.message.attachment;

import com.netease.pangu.ww.chat.kit.notice.MessageType;

import im.yixin.json.JsonObjectWrapper;

public class OfficialCardAttachment extends OfficialAttachment {
    private String href;
    private String text;
    private String image;

    OfficialCardAttachment(MessageType type){
        super(type);
    }

    @Override
    protected void readPayload(JsonObjectWrapper json) {
        JsonObjectWrapper content = json.getJsonObject("content");
        text = content.getString("text");
        // The image is stored under the JSON key "img", not "image", in both directions.
        image = content.getString("img");
        href = content.getString("href");
    }

    @Override
    protected void writePayload(JsonObjectWrapper json) {
        // writePayload mirrors readPayload, so a card parsed by AttachmentParser serializes back
        // under the same keys.
        JsonObjectWrapper content = new JsonObjectWrapper();
        content.put("text", text);
        content.put("img", image);
        content.put("href", href);
        json.put("content", content);
    }

    @Override
    public String getHref() {
        return href;
    }

    @Override
    public String getImage() {
        return image;
    }

    @Override
    public String getText() {
        return text;
    }
}
