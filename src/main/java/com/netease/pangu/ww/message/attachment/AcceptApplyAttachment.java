/*
 * Attachment for accepted teacher or student applications that carries no payload: it reads and
 * writes nothing, so its JSON holds just the type field, and it shows as the text "Unknown" in the
 * Unknown category.
 */
package com.netease.pangu.ww.message.attachment;

import com.netease.pangu.ww.chat.kit.notice.MessageType;

import im.yixin.json.JsonObjectWrapper;

public class AcceptApplyAttachment extends BaseAttachment {
    AcceptApplyAttachment(MessageType type){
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
        return "Unknown";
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
