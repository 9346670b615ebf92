package com.netease.pangu.werewolf.service.base;

import okhttp3.ResponseBody;

/**
 * Events of one WsConnection reported to its owning service.
 */
interface ResponseCallback {
    void onStart(WsConnection connection);

    void onComplete(WsConnection connection);

    void onError(WsConnection connection);

    void onProgress(WsConnection connection, ResponseBody body, long time);
}
