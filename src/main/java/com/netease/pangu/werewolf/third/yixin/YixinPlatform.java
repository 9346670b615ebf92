package com.netease.pangu.werewolf.third.yixin;

import android.content.Context;

import com.netease.pangu.werewolf.third.auth.AuthHandler;
import com.netease.pangu.werewolf.third.platform.PlatformApi;
import com.netease.pangu.werewolf.third.platform.PlatformType;
import com.netease.pangu.werewolf.third.share.ShareHandler;

import im.yixin.f.a.d;
import im.yixin.f.a.i;

/**
 * 易信
 */
public class YixinPlatform extends PlatformApi {

    @Override
    protected Object createSdk(Context context) {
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
     * The SDK object is created for the app id and a() is called once before the object is
     * returned.
     */
    protected d createApi(Context context) {
        d api = i.a(context,getAppId());
        api.a();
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
        // Always true while the auth handler reports that it is supported, even when b() is false.
        return ((d) getApiInstance()).b() || getAuthHandler().isSupported();
    }

    @Override
    public PlatformType getPlatformType() {
        return PlatformType.YIXIN;
    }
}
