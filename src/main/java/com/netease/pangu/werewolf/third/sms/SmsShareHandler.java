/*
 * Maps share requests onto SmsSender: web-page and text shares launch the SMS composer, while
 * video and image shares are accepted and do nothing. The sender is obtained through
 * getApiInstance(), typed here as SmsSender.
 */
package com.netease.pangu.werewolf.third.sms;

import com.netease.pangu.werewolf.third.platform.PlatformApi;
import com.netease.pangu.werewolf.third.share.ImageShareContent;
import com.netease.pangu.werewolf.third.share.ShareHandler;
import com.netease.pangu.werewolf.third.share.ShareHelper;
import com.netease.pangu.werewolf.third.share.TextShareContent;
import com.netease.pangu.werewolf.third.share.VideoShareContent;
import com.netease.pangu.werewolf.third.share.WebPageShareContent;

public class SmsShareHandler extends ShareHandler<SmsSender> {

    public SmsShareHandler(PlatformApi<SmsSender> api) {
        super(api);
    }

    @Override
    protected void shareVideo(VideoShareContent shareContent) {

    }

    @Override
    protected void shareWebPage(WebPageShareContent shareContent) {
        ShareHelper.ShareInfoProvider info = shareContent.getInfoProvider();
        // Without an info provider, a web-page share sends nothing at all.
        if (info != null) {
            getApiInstance().sendSms(info.getSummary(), info.getTitle());
        }
    }

    @Override
    protected void shareImage(ImageShareContent shareContent) {

    }

    @Override
    protected void shareText(TextShareContent shareContent) {
        ShareHelper.ShareInfoProvider info = shareContent.getInfoProvider();
        // When an info provider is present, its summary and title take priority. Otherwise the
        // content's own text and extra text fill the same body and address positions.
        if (info != null) {
            getApiInstance().sendSms(info.getSummary(), info.getTitle());
        } else {
            getApiInstance().sendSms(shareContent.getText(), shareContent.getExtraText());
        }
    }
}
