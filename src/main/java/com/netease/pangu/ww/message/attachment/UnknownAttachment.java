/*
 * Fallback for message types the factory does not list: it reads and writes no payload, so
 * re-serializing keeps only the type field, and it shows as "unknown" in the Unknown category.
 */
package com.netease.pangu.ww.message.attachment;

import com.netease.pangu.ww.chat.kit.notice.MessageType;

import im.yixin.json.JsonObjectWrapper;

public class UnknownAttachment extends BaseAttachment {
    UnknownAttachment(MessageType type) {
        super(type);
    }

    @Override
    protected void readPayload(JsonObjectWrapper json) {

    }

    @Override
    protected void writePayload(JsonObjectWrapper json) {

    }

    @Override
    public String getText() {
        return "unknown";
    }

    @Override
    public String getSubText() {
        return null;
    }

    @Override
    public AttachmentCategory getCategory() {
        return AttachmentCategory.Unknown;
    }
}
