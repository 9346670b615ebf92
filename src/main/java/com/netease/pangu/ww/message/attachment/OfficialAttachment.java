/*
 * Base of official notices: each one sits in the Official category with no sub-text, and each
 * subclass supplies a link and an image.
 */
package com.netease.pangu.ww.message.attachment;

import com.netease.pangu.ww.chat.kit.notice.MessageType;

public abstract class OfficialAttachment extends BaseAttachment {
    OfficialAttachment(MessageType type){
        super(type);
    }

    @Override
    public String getSubText() {
        return null;
    }

    @Override
    public AttachmentCategory getCategory() {
        return AttachmentCategory.Official;
    }

    abstract public String getHref();

    abstract public String getImage();
}
