/*
 * Turns message attachment JSON into BaseAttachment objects. parseAttachment reads the integer
 * type field, maps it to a MessageType and lets AttachmentFactory pick the subclass. That subclass
 * then reads its own fields from the same JSON object. createTypeJson builds the matching envelope
 * that BaseAttachment.toJson fills on the way out.
 */
package com.netease.pangu.ww.message.attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.pangu.ww.chat.kit.notice.MessageType;

import im.yixin.json.JsonObjectWrapper;

public class AttachmentParser implements MsgAttachmentParser{

    private AttachmentFactory factory = new AttachmentFactory();

    @Override
    public MsgAttachment parse(String content) {
        return parseAttachment(content);
    }

    public BaseAttachment parseAttachment(String content){
        BaseAttachment attachment = null;
        try {
            JsonObjectWrapper json = JsonObjectWrapper.parse(content);
            // If parsing or reading the type throws, the error is printed and null is returned.
            int type = json.getInt("type");
            attachment = factory.create(MessageType.fromCode(type));
            if(null != attachment){
                // If readPayload throws, the attachment created above is still returned, holding
                // whatever fields were set before the failure.
                attachment.readPayload(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return attachment;
    }

    static JsonObjectWrapper createTypeJson(int type) {
        JsonObjectWrapper json = new JsonObjectWrapper();
        json.put("type", type);
        return json;
    }

    public static class AttachmentFactory {
        public BaseAttachment create(MessageType type) {
            BaseAttachment attachment;

            // Teacher and student variants share a class; deny, finish and break notices all use
            // OfficialTextAttachment, and any unlisted type becomes an UnknownAttachment.
            switch (type) {
                case OFFICIAL:
                    attachment = new OfficialCardAttachment(type);
                    break;
                case APPLY_TEACHER:
                case APPLY_STUDENT:
                    attachment = new MentorAttachment(type);
                    break;
                case ACCEPT_TEACHER_APPLY:
                case ACCEPT_STUDENT_APPLY:
                    attachment = new AcceptApplyAttachment(type);
                    break;
                case DENY_TEACHER_APPLY:
                case DENY_STUDENT_APPLY:
                case FINISH_TEACHER:
                case FINISH_STUDENT:
                case BREAK_TEACHER:
                case BREAK_STUDENT:
                    attachment = new OfficialTextAttachment(type);
                    break;
                case FIGHT_TOGETHER:
                    attachment = new FightAttachment(type);
                    break;
                default:
                    attachment = new UnknownAttachment(type);
                    break;
            }

            return attachment;
        }
    }
}
