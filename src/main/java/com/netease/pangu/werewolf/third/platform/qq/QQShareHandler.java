/*
 * Shares content to QQ through Tencent.shareToQQ. Each content type is mapped into a Bundle of SDK
 * keys and sent from the content's own Activity. Outcomes are only logged, and nothing here
 * reports them to a share callback. The handler offers a single share item, which targets a QQ
 * session.
 */
package com.netease.pangu.werewolf.third.platform.qq;

import android.os.Bundle;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.third.platform.PlatformApi;
import com.netease.pangu.werewolf.third.platform.PlatformType;
import com.netease.pangu.werewolf.third.share.ImageShareContent;
import com.netease.pangu.werewolf.third.share.ShareContent;
import com.netease.pangu.werewolf.third.share.ShareHandler;
import com.netease.pangu.werewolf.third.share.ShareHelper;
import com.netease.pangu.werewolf.third.share.ShareItem;
import com.netease.pangu.werewolf.third.share.ShareTarget;
import com.netease.pangu.werewolf.third.share.TextShareContent;
import com.netease.pangu.werewolf.third.share.VideoShareContent;
import com.netease.pangu.werewolf.third.share.WebPageShareContent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import im.yixin.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class QQShareHandler extends ShareHandler<Tencent> {
    public QQShareHandler(PlatformApi<Tencent> api) {
        super(api);
    }

    @Override
    protected void shareVideo(VideoShareContent content) {
    }

    @Override
    protected void shareWebPage(WebPageShareContent content) {
        Bundle params = new Bundle();
        // Web page and text shares use the same req_type. Only the web page sets targetUrl, which
        // comes from getUrl3, while getUrl supplies the image.
        params.putInt("req_type", 1);
        params.putString("title", content.getTitle());
        params.putString("summary", content.getDescription());
        params.putString("targetUrl", content.getUrl3());
        params.putString("imageUrl", content.getUrl());
        // The same fixed appName string is sent for every content type.
        params.putString("appName", "\u5947\u5e7b\u72fc\u4eba\u6740");
        sendToQQ(content, params);
    }

    @Override
    protected void shareImage(ImageShareContent content) {
        Bundle params = new Bundle();
        // Image shares use a different req_type and carry no targetUrl, only the image URL.
        params.putInt("req_type", 5);
        params.putString("title", content.getTitle());
        params.putString("summary", content.getDescription());
        params.putString("imageUrl", content.getUrl());
        params.putString("appName", "\u5947\u5e7b\u72fc\u4eba\u6740");
        sendToQQ(content, params);
    }

    @Override
    protected void shareText(TextShareContent content) {
        Bundle params = new Bundle();
        // Same req_type as a web page, but with no targetUrl.
        params.putInt("req_type", 1);
        params.putString("title", content.getTitle());
        params.putString("summary", content.getDescription());
        params.putString("imageUrl", content.getUrl());
        params.putString("appName", "\u5947\u5e7b\u72fc\u4eba\u6740");
        sendToQQ(content, params);
    }

    private void sendToQQ(ShareContent content, Bundle params) {
        // The share runs from the Activity held by the content, which therefore must not be null.
        getApiInstance().shareToQQ(content.getActivity(), params, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                LogUtils.debug("QQShareImpl", "shareToQQ onComplete");
            }

            @Override
            public void onError(UiError uiError) {
                LogUtils.debug("QQShareImpl", "shareToQQ onError");
            }

            @Override
            public void onCancel() {
                LogUtils.debug("QQShareImpl", "shareToQQ onCancel");
            }
        });
    }

    @Override
    public List<ShareItem> getShareItems(ShareHelper.ShareType shareType) {
        // A one-item list: the QQ session target, tagged with this handler's platform type.
        List<ShareItem> items = new ArrayList<>();
        PlatformType platformType = getPlatformApi().getPlatformType();
        items.add(new ShareItem(R.string.share_to_qq_session, R.drawable.icon_share_qq_session_selector,
                R.string.share_to_tag_target_qq, ShareTarget.SESSION, platformType));
        return items;
    }
}
