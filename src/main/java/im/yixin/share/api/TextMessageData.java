/*
 * Text media carried under one Bundle key. checkArgs fails, with a message, on any text that
 * StringUtil.isBlank reports as blank.
 */
package im.yixin.share.api;

import android.os.Bundle;

import im.yixin.sdk.util.StringUtil;

/**
 * Text media of a shared message.
 */
public class TextMessageData implements MessageData.MediaObject {

    public String text;

    @Override
    public int type() {
        // Written under the media type key so that MessageDataHelper.fromBundle rebuilds a
        // TextMessageData.
        return TYPE_TEXT;
    }

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putString("_yxtextmessagedata_text", text);
    }

    @Override
    public void fromBundle(Bundle bundle) {
        text = bundle.getString("_yxtextmessagedata_text");
    }

    @Override
    public boolean checkArgs(ApiRequest request) {
        if (StringUtil.isBlank(text)) {
            request.appendMessage("text is blank");
            return false;
        }
        return true;
    }
}
