/*
 * Carries a web page URL as the media of a shared message, writing it into a Bundle and reading it
 * back under one fixed key; checkArgs rejects the message when the URL is blank.
 */
package im.yixin.share.api;

import android.os.Bundle;

import im.yixin.sdk.util.StringUtil;

/**
 * Web page media of a shared message.
 */
public class WebPageMessageData implements MessageData.MediaObject {

    public String webPageUrl;

    public WebPageMessageData() {
    }

    public WebPageMessageData(String webPageUrl) {
        this.webPageUrl = webPageUrl;
    }

    @Override
    public int type() {
        return TYPE_WEB_PAGE;
    }

    @Override
    public void toBundle(Bundle bundle) {
        // toBundle and fromBundle must use the same key, or the URL is lost on the round trip.
        bundle.putString("_yxwebpagemessagedata_webpageurl", webPageUrl);
    }

    @Override
    public void fromBundle(Bundle bundle) {
        webPageUrl = bundle.getString("_yxwebpagemessagedata_webpageurl");
    }

    @Override
    public boolean checkArgs(ApiRequest request) {
        if (StringUtil.isBlank(webPageUrl)) {
            request.appendMessage("webPageUrl is blank");
            return false;
        }
        return true;
    }
}
