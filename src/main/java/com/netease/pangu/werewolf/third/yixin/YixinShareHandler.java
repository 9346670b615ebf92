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

import im.yixin.f.a.d;
import im.yixin.f.a.e;
import im.yixin.f.a.g;
import im.yixin.f.a.l;
import im.yixin.f.a.m;
import im.yixin.f.a.o;
import im.yixin.f.a.p;
import im.yixin.f.a.q;

import java.util.ArrayList;
import java.util.List;

/**
 * 易信分享
 */
public class YixinShareHandler extends ShareHandler<d> implements e {
    /**
     * Maps each kind of share content to an SDK message and reports the outcome through the
     * ShareHandler callbacks.
     */
    public YixinShareHandler(PlatformApi<d> api) {
        super(api);
    }

    @Override
    protected void shareVideo(VideoShareContent content) throws ShareException {
        p mediaObject = new p();
        mediaObject.a = content.getUrl2();
        mediaObject.b = content.getDataUrl();
        sendMessage(buildMessage(mediaObject, content, null), content);
    }

    @Override
    protected void shareWebPage(WebPageShareContent content) throws ShareException {
        m.b_2 mediaObject = new q(content.getUrl3());
        sendMessage(buildMessage(mediaObject, content, null), content);
    }

    @Override
    protected void shareImage(ImageShareContent content) throws ShareException {
        // Picks the image source in this order: in-memory bitmap, encoded bytes, image URL, then
        // local path.
        Bitmap bitmap = null;
        if (content.getBitmap() != null) {
            bitmap = content.getBitmap();
        } else if (content.getBitmapBytes() != null) {
            byte[] data = content.getBitmapBytes();
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } else if (!TextUtils.isEmpty(content.getImageUrl())){
            bitmap = com.netease.pangu.werewolf.image.ImageLoader.loadBitmap(content.getImageUrl());
        } else if (!TextUtils.isEmpty(content.getImagePath())) {
            bitmap = com.netease.pangu.werewolf.image.ImageLoader.loadBitmap(content.getImagePath());
        }

        m.b_2 mediaObject = new l(bitmap);
        // Creates a fixed 150x150 thumbnail. The bitmap must not be null here, or the call fails.
        Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap,150,150,true);
        m msg = buildMessage(mediaObject, content, thumbnail);
        sendMessage(msg, content);
    }

    @Override
    protected void shareText(TextShareContent content) throws ShareException {
        o mediaObject = new o();
        mediaObject.a = content.getText();
        sendMessage(buildMessage(mediaObject, content, null), content);
    }

    private m buildMessage(m.b_2 mediaObject, ShareContent content,Bitmap thumbnail) {
        m msg = new m(mediaObject);
        msg.b = content.getTitle();
        msg.c = content.getDescription();
        // When thumbnail is null, buildThumbnail falls back to the content URL or to the default
        // thumbnail.
        msg.e = buildThumbnail(thumbnail);
        return msg;
    }

    private im.yixin.f.a.a_2 buildRequest(m msg, ShareContent content) {
        g.a_2 req = new g.a_2();
        req.b = msg;
        ShareTarget target = content.getTarget();
        // TIMELINE maps to 1. Every other target, null included, maps to 0.
        req.c = (target == ShareTarget.TIMELINE) ? 1 : 0;
        // Every request gets a fresh id, and only the matching response is handled.
        String reqId = createRequestId();
        req.a = reqId;
        return req;
    }

    private void sendMessage(m msg, ShareContent content) throws ShareException {
        im.yixin.f.a.a_2 req = buildRequest(msg, content);
        // A false return from the SDK send is turned into a ShareException.
        if(!getApiInstance().a(req)) {
            failShare();
        }
    }

    @Override
    public void a(im.yixin.f.a.a_2 req) {

    }

    @Override
    public void a(im.yixin.f.a.b_2 resp) {
        if(matchesRequestId(resp.c)) {
            // Status 0 means success. Any other status is reported as a failure.
            switch (resp.a) {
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
    public boolean handleIntent2(Intent intent) {
        return getApiInstance().a(intent, this);
    }

    @Override
    public boolean isReady() {
        // Sharing needs b() to be true. When it is false, ShareJob raises AuthException.
        return getApiInstance().b();
    }

    @Override
    public List<ShareItem> getShareItems(ShareHelper.ShareType shareType) {
        List<ShareItem> result = new ArrayList<>();
        PlatformType platformType = getPlatformApi().getPlatformType();
        // Offers two targets, a session and the timeline, for every share type.
        result.add(new ShareItem(R.string.share_to_yixin_session,
                R.drawable.icon_share_yixin_session_selector,
                R.string.share_to_tag_target_yixin, ShareTarget.SESSION, platformType));
        result.add(new ShareItem(R.string.share_to_yixin_timeline,
                R.drawable.icon_share_yixin_timeline_selector,
                R.string.share_to_tag_target_yixin_timeline, ShareTarget.TIMELINE, platformType));
        return result;
    }
}
