/*
 * Video media with two URLs, each under its own Bundle key and read back with the same keys.
 */
package im.yixin.share.api;

import android.os.Bundle;

import im.yixin.sdk.util.StringUtil;

/**
 * Video media of a shared message: the video page URL and a URL for low bandwidth.
 */
public class VideoMessageData implements MessageData.MediaObject {

    public String videoUrl;

    public String videoLowBandUrl;

    @Override
    public int type() {
        return TYPE_VIDEO;
    }

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putString("_yxvideomessagedata_videourl", videoUrl);
        bundle.putString("_yxvideomessagedata_videolowbandurl", videoLowBandUrl);
    }

    @Override
    public void fromBundle(Bundle bundle) {
        videoUrl = bundle.getString("_yxvideomessagedata_videourl");
        videoLowBandUrl = bundle.getString("_yxvideomessagedata_videolowbandurl");
    }

    @Override
    public boolean checkArgs(ApiRequest request) {
        // Either URL alone is enough. A null videoUrl with a set videoLowBandUrl passes; the check
        // fails only when both are blank.
        if (StringUtil.isBlank(videoUrl) && StringUtil.isBlank(videoLowBandUrl)) {
            request.appendMessage("video url is blank");
            return false;
        }
        return true;
    }
}
