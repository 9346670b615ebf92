/*
 * Base for message attachments: it keeps the message type, and toJson writes the type envelope and
 * then lets the subclass add its payload, the inverse of the readPayload call made by
 * AttachmentParser.
 */
package com.netease.pangu.ww.message.attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.pangu.ww.chat.kit.notice.MessageType;

import im.yixin.json.JsonObjectWrapper;

public abstract class BaseAttachment implements MsgAttachment {
    protected MessageType type;

    BaseAttachment(MessageType type){
        this.type = type;
    }

    @Override
    public final String toJson(boolean send) {
        // The send flag does not change the output.
        JsonObjectWrapper json = AttachmentParser.createTypeJson(type.getCode());
        writePayload(json);
        return null != json ? json.toJsonString() : "";
    }

    protected abstract void readPayload(JsonObjectWrapper json);
    protected abstract void writePayload(JsonObjectWrapper json);

    public abstract String getText();
    public abstract String getSubText();
    public MessageType getType(){
        return type;
    }
    public abstract AttachmentCategory getCategory();
}
