/*
 * Shared base for auth and share handlers. It holds a platform's PlatformApi and its client
 * object, plus one id for the request in progress. createRequestId stores a random UUID,
 * matchesRequestId compares an incoming id against it, and clearRequestId forgets it.
 */
package com.netease.pangu.werewolf.third.platform;

import android.content.Intent;
import android.text.TextUtils;

import java.util.UUID;

public class ApiHolder<API> {

    private String shareId;

    public ApiHolder(PlatformApi<API> platformApi) {
        this.platformApi = platformApi;
        // With a null platformApi, apiInstance stays null.
        if (this.platformApi != null) {
            apiInstance = platformApi.getApi();
        }
    }

    protected PlatformApi<API> platformApi;

    protected API apiInstance;

    public PlatformApi<API> getPlatformApi() {
        return platformApi;
    }

    public API getApiInstance() {
        return apiInstance;
    }

    public boolean isReady() {
        return true;
    }

    protected String createRequestId() {
        shareId = UUID.randomUUID().toString();
        return getRequestId();
    }

    public String getRequestId() {
        return shareId;
    }


    public boolean matchesRequestId(String shareId) {
        // TextUtils.equals treats two nulls as equal, so after clearRequestId a null incoming id
        // still matches.
        return TextUtils.equals(this.shareId, shareId);
    }

    public boolean handleIntent(Intent intent) {
        // By default a holder claims no intent, so BaseAuthActivity will not finish on its
        // account.
        return false;
    }

    /**
     * 清楚当前请求的id,设置了requestId的是需要重置
     */
    public void clearRequestId() {
        shareId = null;
    }
}
