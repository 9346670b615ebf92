/*
 * Web page payload; setUrl2 stores into url3, which getUrl3 returns and YixinShareHandler sends as
 * the page address.
 */
package com.netease.pangu.werewolf.third.share;

/**
 * 网页分享内容
 */
public class WebPageShareContent extends ShareContent {
    String url3;

    public WebPageShareContent() {
        super(ShareHelper.ShareType.WEB_PAGE);
    }

    public String getUrl3() {
        return url3;
    }

    public WebPageShareContent setUrl2(String url) {
        this.url3 = url;
        return this;
    }
}
