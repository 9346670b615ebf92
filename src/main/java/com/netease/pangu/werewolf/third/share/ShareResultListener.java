/*
 * Callback a share handler reports to once the platform replies, with either onSuccess or
 * onFailure.
 */
package com.netease.pangu.werewolf.third.share;

/**
 * 三方分享后的回调接口
 */
public interface ShareResultListener {
    void onSuccess();
    void onFailure();
}
