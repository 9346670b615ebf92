/*
 * Sends shares through the Yixin SDK. Each share method maps its content type to an SDK media
 * object, buildMessage adds title, description and thumbnail bytes, buildRequest wraps it with a
 * scene and a fresh request id, and sendMessage sends it, throwing ShareException when the SDK
 * refuses. The reply comes back through handleIntent into onResp, which maps errCode 0 to
 * onSuccess and anything else to onFailure, but only for the current request id. getShareItems
 * offers two dialog entries, chat session and timeline.
 */
package com.netease.pangu.werewolf.third.yixin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.netease.pangu.werewolf.R;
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

import im.yixin.share.api.ApiEventListener;
import im.yixin.share.api.ApiHandler;
import im.yixin.share.api.BaseReq;
import im.yixin.share.api.BaseResp;
import im.yixin.share.api.ImageMessageData;
import im.yixin.share.api.MessageData;
import im.yixin.share.api.ShareMessages;
import im.yixin.share.api.TextMessageData;
import im.yixin.share.api.VideoMessageData;
import im.yixin.share.api.WebPageMessageData;

import java.util.ArrayList;
import java.util.List;

/**
 * 易信分享
 */
public class YixinShareHandler extends ShareHandler<ApiHandler> implements ApiEventListener {
    public YixinShareHandler(PlatformApi<ApiHandler> api) {
        super(api);
    }

    @Override
    protected void shareVideo(VideoShareContent content) throws ShareException {
        VideoMessageData mediaObject = new VideoMessageData();
        mediaObject.videoUrl = content.getUrl2();
        mediaObject.videoLowBandUrl = content.getDataUrl();
        // No thumbnail is given, so buildThumbnail loads one from the content URL or uses the
        // default thumbnail.
        sendMessage(buildMessage(mediaObject, content, null), content);
    }

    @Override
    protected void shareWebPage(WebPageShareContent content) throws ShareException {
        MessageData.MediaObject mediaObject = new WebPageMessageData(content.getUrl3());
        sendMessage(buildMessage(mediaObject, content, null), content);
    }

    @Override
    protected void shareImage(ImageShareContent content) throws ShareException {
        // Sources are tried in priority order (bitmap, bytes, image URL, image path), and the
        // first one present wins.
        Bitmap bitmap = null;
        if (content.getBitmap() != null) {
            bitmap = content.getBitmap();
        } else if (content.getBitmapBytes() != null) {
            byte[] data = content.getBitmapBytes();
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } else if (!TextUtils.isEmpty(content.getImageUrl())){
            // Returns the loaded bitmap directly, so this blocks the thread running the share.
            bitmap = com.netease.pangu.werewolf.image.ImageLoader.loadBitmap(content.getImageUrl());
        } else if (!TextUtils.isEmpty(content.getImagePath())) {
            bitmap = com.netease.pangu.werewolf.image.ImageLoader.loadBitmap(content.getImagePath());
        }

        // No source produced a bitmap; failShare throws, so the return is never reached.
        if (bitmap == null) {
            failShare();
            return;
        }
        MessageData.MediaObject mediaObject = new ImageMessageData(bitmap);
        // Scales to exactly 150 by 150 with filtering, regardless of aspect ratio; for example, a
        // 600 by 300 image becomes 150 by 150.
        Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap,150,150,true);
        MessageData msg = buildMessage(mediaObject, content, thumbnail);
        sendMessage(msg, content);
    }

    @Override
    protected void shareText(TextShareContent content) throws ShareException {
        TextMessageData mediaObject = new TextMessageData();
        mediaObject.text = content.getText();
        sendMessage(buildMessage(mediaObject, content, null), content);
    }

    private MessageData buildMessage(MessageData.MediaObject mediaObject, ShareContent content,Bitmap thumbnail) {
        MessageData msg = new MessageData(mediaObject);
        msg.title = content.getTitle();
        msg.description = content.getDescription();
        // A null thumbnail makes buildThumbnail fall back to the content URL or the default
        // thumbnail.
        msg.thumbData = buildThumbnail(thumbnail);
        return msg;
    }

    private BaseReq buildRequest(MessageData msg, ShareContent content) {
        ShareMessages.SendMessageReq req = new ShareMessages.SendMessageReq();
        req.message = msg;
        ShareTarget target = content.getTarget();
        // A null target also gives 0, the session scene.
        req.scene = (target == ShareTarget.TIMELINE) ? 1 : 0;
        // A new id is created for each request; onResp ignores replies carrying any other id.
        String reqId = createRequestId();
        req.transaction = reqId;
        return req;
    }

    private void sendMessage(MessageData msg, ShareContent content) throws ShareException {
        BaseReq req = buildRequest(msg, content);
        // A false return from sendReq becomes a ShareException, which ShareJob reports with a
        // failure toast.
        if(!getApiInstance().sendReq(req)) {
            failShare();
        }
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        if(matchesRequestId(resp.transaction)) {
            switch (resp.errCode) {
                case 0:
                    onSuccess();
                    break;
                default:
                    onFailure();
                    break;
            }
        }
    }

    @Override
    public boolean handleIntent(Intent intent) {
        // The SDK calls back onReq or onResp on this handler.
        return getApiInstance().handleIntent(intent, this);
    }

    @Override
    public boolean isReady() {
        // Sharing needs isInstalled() to be true. When it is false, ShareJob raises AuthException.
        return getApiInstance().isInstalled();
    }

    @Override
    public List<ShareItem> getShareItems(ShareHelper.ShareType shareType) {
        // Returns the same two items for every share type, session first and then timeline.
        List<ShareItem> result = new ArrayList<>();
        PlatformType platformType = getPlatformApi().getPlatformType();
        result.add(new ShareItem(R.string.share_to_yixin_session,
                R.drawable.icon_share_yixin_session_selector,
                R.string.share_to_tag_target_yixin, ShareTarget.SESSION, platformType));
        result.add(new ShareItem(R.string.share_to_yixin_timeline,
                R.drawable.icon_share_yixin_timeline_selector,
                R.string.share_to_tag_target_yixin_timeline, ShareTarget.TIMELINE, platformType));
        return result;
    }
}
