/*
 * Video payload; YixinShareHandler sends url2 as the video URL and dataUrl as the low-bandwidth
 * video URL.
 */
package com.netease.pangu.werewolf.third.share;

/**
 * 视频分享内容
 */
public class VideoShareContent extends ShareContent {
    private String url2;
    private String dataUrl;

    public VideoShareContent() {
        super(ShareHelper.ShareType.VIDEO);
    }

    public String getUrl2() {
        return url2;
    }

    public String getDataUrl() {
        return dataUrl;
    }
}
