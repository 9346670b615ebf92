package com.netease.pangu.werewolf.third.yixin;

import android.content.Context;

import com.netease.pangu.werewolf.third.auth.AuthHandler;
import com.netease.pangu.werewolf.third.platform.PlatformApi;
import com.netease.pangu.werewolf.third.platform.PlatformType;
import com.netease.pangu.werewolf.third.share.ShareHandler;

import im.yixin.share.api.ApiFactory;
import im.yixin.share.api.ApiHandler;

/**
 * 易信
 */
public class YixinPlatform extends PlatformApi {

    @Override
    protected ApiHandler createClient(Context context) {
        return createApi(context);
    }

    public YixinPlatform(Context context) {
        super(context);
    }

    @Override
    public String getAppId() {
        return "YOUR_YIXIN_APP_ID";
    }

    /**
     * The SDK object is created for the app id and registerApp() is called once before the object
     * is returned.
     */
    protected ApiHandler createApi(Context context) {
        ApiHandler api = ApiFactory.createApi(context,getAppId());
        api.registerApp();
        return api;
    }

    @Override
    protected AuthHandler createAuthHandler() {
        return new YixinAuthHandler(this);
    }

    @Override
    protected ShareHandler createShareHandler() {
        return new YixinShareHandler(this);
    }

    @Override
    public boolean isAvailable() {
        // Always true while the auth handler reports that it is supported, even when isInstalled()
        // is false.
        return ((ApiHandler) getApi()).isInstalled() || getAuthHandler().isSupported();
    }

    @Override
    public PlatformType getPlatformType() {
        return PlatformType.YIXIN;
    }
}
