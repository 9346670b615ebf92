package com.netease.pangu.werewolf.myself;

/**
 * Posted on the EventBus once a picked head image has been uploaded; carries the image's URL.
 */
public class HeadImageEvent {
    private final String headImgUrl;

    public HeadImageEvent(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }
}
