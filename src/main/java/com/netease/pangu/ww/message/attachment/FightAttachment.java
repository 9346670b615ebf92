/*
 * Attachment for a fight-together message whose fields sit flat at the top level of the JSON
 * beside type, not in a nested content object, e.g. {"type": code, "contentType": 1, "content":
 * "hi", "boxId": "b1"}. create builds an outgoing text message, and the content and box id are
 * shown as text and sub-text.
 */
package com.netease.pangu.ww.message.attachment;

import com.netease.pangu.ww.chat.kit.notice.MessageType;

import im.yixin.json.JsonObjectWrapper;

public class FightAttachment extends BaseAttachment {
    private FightContentType contentType;
    private String content;
    private String boxId;

    FightAttachment(MessageType type){
        super(type);
    }

    @Override
    protected void readPayload(JsonObjectWrapper json) {
        // An unrecognised contentType code, such as 5, maps to Unknown.
        contentType = FightContentType.fromCode(json.getInt("contentType"));
        content = json.getString("content");
        boxId = json.getString("boxId");
    }

    @Override
    protected void writePayload(JsonObjectWrapper json) {
        json.put("contentType", contentType.getCode());
        json.put("content", content);
        json.put("boxId", boxId);
    }

    @Override
    public String getText() {
        return content;
    }

    @Override
    public AttachmentCategory getCategory() {
        return AttachmentCategory.FightMsg;
    }

    public static FightAttachment create(String text, String boxId) {
        FightAttachment attachment = new FightAttachment(MessageType.FIGHT_TOGETHER);
        // Messages built here are always of the Text kind, code 1.
        attachment.contentType = FightContentType.Text;
        attachment.content = text;
        attachment.boxId = boxId;
        return attachment;
    }

    @Override
    public String getSubText() {
        return boxId;
    }

    private enum FightContentType {
        Unknown(0),
        Text(1);

        private int code;
        FightContentType(int code){
            this.code = code;
        }

        public int getCode(){
            return code;
        }

        /**
         * Linear scan over the constants; no match gives Unknown, code 0.
         */
        public static FightContentType fromCode(int code){
            for(FightContentType t : values()){
                if(t.getCode() == code){
                    return t;
                }
            }
            return Unknown;
        }
    }
}
