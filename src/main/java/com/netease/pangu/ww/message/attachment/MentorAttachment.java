/*
 * Attachment for teacher or student applications, holding a text and a source that the JSON keeps
 * in a nested content object, e.g. {"type": code, "content": {"text": "...", "source": "..."}};
 * the source is shown as sub-text.
 */
package com.netease.pangu.ww.message.attachment;

import com.netease.pangu.ww.chat.kit.notice.MessageType;

import im.yixin.json.JsonObjectWrapper;

public class MentorAttachment extends BaseAttachment {

    private String source;
    private String text;

    MentorAttachment(MessageType type){
        super(type);
    }

    @Override
    protected void readPayload(JsonObjectWrapper json) {
        // readPayload receives the whole envelope, so the fields are read from its content child.
        JsonObjectWrapper content = json.getJsonObject("content");
        text = content.getString("text");
        source = content.getString("source");
    }

    @Override
    protected void writePayload(JsonObjectWrapper json) {
        JsonObjectWrapper content = new JsonObjectWrapper();
        content.put("text", text);
        content.put("source", source);
        json.put("content", content);
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String getSubText() {
        return source;
    }

    @Override
    public AttachmentCategory getCategory() {
        return AttachmentCategory.Mentor;
    }
}
