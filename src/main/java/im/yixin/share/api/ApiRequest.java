/*
 * Carries one share API call together with its raw data, its token and session fields, and an
 * accumulated diagnostic message. The getters walk from the request to its message data and return
 * null at the first missing link.
 */
package im.yixin.share.api;

import im.yixin.sdk.util.StringUtil;

public class ApiRequest {

    public String appId;
    public String url;
    public String description;

    public BaseReq request;

    public byte[] fileData;

    public byte[] thumbData;

    private String message = "";

    public String extInfo = "";

    public String token = "";

    public String sessionKey = "";

    public boolean retryable = false;

    public Class requestClass;

    public Throwable error;

    public ApiRequest(BaseReq req, Class requestClass) {
        this.request = req;
        this.requestClass = requestClass;
    }

    /**
     * Records a failed call; no BaseReq is attached.
     */
    public ApiRequest(Class requestClass, String message, Throwable error) {
        this.requestClass = requestClass;
        this.message = message;
        this.error = error;
    }

    /**
     * Blank input is ignored; otherwise parts are joined with " | ", so appending "a" and then "b"
     * to an empty message gives "a | b".
     */
    public void appendMessage(String msg) {
        if (!StringUtil.isBlank((CharSequence) msg)) {
            message = (StringUtil.isBlank((CharSequence) this.message) ? "" : (this.message + " | ")) + msg;
        }
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns null for any request that is not a SendMessageReq, such as an OnClickMessageReq.
     */
    public ShareMessages.SendMessageReq getShareRequest() {
        return request != null && request instanceof ShareMessages.SendMessageReq ?
                ((ShareMessages.SendMessageReq)request) : null;
    }

    public MessageData getMessageData() {
        ShareMessages.SendMessageReq req = getShareRequest();
        return req != null ? req.message : null;
    }

    public MessageData.MediaObject getMediaObject() {
        MessageData data = getMessageData();
        return data != null ? data.mediaObject : null;
    }

    public byte[] getMediaData() {
        MessageData data = getMessageData();
        return data != null ? data.mediaData : null;
    }
}
