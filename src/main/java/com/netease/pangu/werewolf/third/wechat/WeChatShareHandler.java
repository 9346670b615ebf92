/*
 * Turns each kind of share content into a WeChat SDK message and sends it. Each share method
 * builds a media object and wraps it through buildMessage with title, description and an optional
 * thumbnail. send then builds a SendMessageToWX request whose scene comes from the share target
 * and whose transaction is a fresh request id. WeChat's reply arrives through handleIntent into
 * onResp, where only a matching transaction is reported as success or failure. A refused send, or
 * an image that cannot be obtained, ends in failShare.
 */
package com.netease.pangu.werewolf.third.wechat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.image.ImageLoader;
import com.netease.pangu.werewolf.third.platform.PlatformApi;
import com.netease.pangu.werewolf.third.platform.PlatformType;
import com.netease.pangu.werewolf.third.share.ImageShareContent;
import com.netease.pangu.werewolf.third.share.ShareContent;
import com.netease.pangu.werewolf.third.share.ShareException;
import com.netease.pangu.werewolf.third.share.ShareHandler;
import com.netease.pangu.werewolf.third.share.ShareHelper;
import com.netease.pangu.werewolf.third.share.ShareItem;
import com.netease.pangu.werewolf.third.share.ShareTarget;
import com.netease.pangu.werewolf.third.share.TextShareContent;
import com.netease.pangu.werewolf.third.share.VideoShareContent;
import com.netease.pangu.werewolf.third.share.WebPageShareContent;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXVideoObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.ArrayList;
import java.util.List;

public class WeChatShareHandler extends ShareHandler<IWXAPI> implements IWXAPIEventHandler {

    public WeChatShareHandler(PlatformApi<IWXAPI> pi) {
        super(pi);
    }

    @Override
    public boolean handleIntent(Intent intent) {
        return getApiInstance().handleIntent(intent, this);
    }

    @Override
    public boolean isReady() {
        // Readiness depends only on whether the WeChat app is installed.
        return getApiInstance().isWXAppInstalled();
    }

    @Override
    public List<ShareItem> getShareItems(ShareHelper.ShareType type) {
        // Two entries are returned regardless of the share type, chat session and timeline, both
        // tagged with this platform's type.
        List<ShareItem> items = new ArrayList<>();
        PlatformType pt = getPlatformApi().getPlatformType();

        items.add(new ShareItem(R.string.share_to_wechat_session, R.drawable.icon_share_wechat_session_selector,
                R.string.share_to_tag_target_wechat, ShareTarget.SESSION, pt));
        items.add(new ShareItem(R.string.share_to_wechat_timeline, R.drawable.icon_share_wechat_timeline_selector,
                R.string.share_to_tag_target_wechat_timeline, ShareTarget.TIMELINE, pt));

        return items;
    }

    @Override
    protected void shareVideo(VideoShareContent shareContent) throws ShareException {
        WXVideoObject media = new WXVideoObject();

        // high quality url
        media.videoUrl = shareContent.getUrl2();
        // low quality url
        media.videoLowBandUrl = shareContent.getDataUrl();

        send(buildMessage(media, shareContent, null), shareContent);
    }

    @Override
    protected void shareWebPage(WebPageShareContent shareContent) throws ShareException {
        // The web-page share is the only one that uses the content's own thumbnail as the preview
        // image.
        WXWebpageObject object = new WXWebpageObject(shareContent.getUrl3());

        send(buildMessage(object, shareContent, shareContent.getThumbnail()), shareContent);
    }

    @Override
    protected void shareImage(ImageShareContent shareContent) throws ShareException {
        // The image source is chosen in priority order: in-memory bitmap, encoded bytes, URL, then
        // local path. The first one present is used even if decoding or loading it yields null.
        Bitmap bitmap = null;
        if (shareContent.getBitmap() != null) {
            bitmap = shareContent.getBitmap();
        } else if (shareContent.getBitmapBytes() != null) {
            byte[] data = shareContent.getBitmapBytes();
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } else if (!TextUtils.isEmpty(shareContent.getImageUrl())) {
            bitmap = ImageLoader.loadBitmap(shareContent.getImageUrl());
        } else if (!TextUtils.isEmpty(shareContent.getImagePath())) {
            bitmap = ImageLoader.loadBitmap(shareContent.getImagePath());
        }

        // Covers both the case of no source at all and a source that failed to decode or load.
        if (bitmap == null) {
            failShare();
            return;
        }

        WXImageObject imageObject = new WXImageObject(bitmap);

        // The preview is a filtered 150x150 scaled copy, while the full bitmap goes into the image
        // object itself.
        send(buildMessage(imageObject, shareContent, Bitmap.createScaledBitmap(bitmap, 150, 150, true)),
                shareContent);
    }

    @Override
    protected void shareText(TextShareContent shareContent) throws ShareException {
        WXTextObject textObject = new WXTextObject();

        textObject.text = shareContent.getText();

        WXMediaMessage message = buildMessage(textObject, shareContent, null);
        // Replaces the description set by buildMessage, so the preview shows the same text as the
        // message body.
        message.description = shareContent.getText();
        send(message, shareContent);
    }

    private WXMediaMessage buildMessage(WXMediaMessage.IMediaObject mediaObject, ShareContent shareContent, Bitmap thumbnail) {
        WXMediaMessage msg = new WXMediaMessage();

        msg.mediaObject = mediaObject;
        msg.title = shareContent.getTitle();
        msg.description = shareContent.getDescription();
        // buildThumbnail is called even when the thumbnail is null, as it is for video and text
        // shares.
        msg.thumbData = buildThumbnail(thumbnail);

        return msg;
    }

    private SendMessageToWX.Req buildRequest(WXMediaMessage message, ShareContent shareContent) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();

        req.message = message;
        req.scene = toScene(shareContent.getTarget());
        // A new request id is made for every request, and onResp compares replies against it.
        req.transaction = createRequestId();
        return req;
    }

    private int toScene(ShareTarget target) {
        // TIMELINE maps to 1 and every other target, including null, maps to 0 (SESSION gives 0),
        // matching the SDK's timeline and session scene values.
        return (target == ShareTarget.TIMELINE ? 1 : 0);
    }

    private void send(WXMediaMessage message, ShareContent shareContent) throws ShareException {
        SendMessageToWX.Req req = buildRequest(message, shareContent);

        // sendReq returns false when the SDK refuses the request. That is reported as a share
        // failure at once, with no reply expected in onResp.
        if (!getApiInstance().sendReq(req)) {
            failShare();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Replies whose transaction does not match the pending id are ignored. Among matching
        // replies, only ERR_OK counts as success and every other code is a failure.
        if (matchesRequestId(baseResp.transaction)) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    onSuccess();
                    break;
                default:
                    onFailure();
                    break;
            }
        }
    }

}
