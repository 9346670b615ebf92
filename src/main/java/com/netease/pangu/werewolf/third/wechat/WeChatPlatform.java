/*
 * Sets up WeChat as a platform whose client is an IWXAPI created and registered with the app id.
 * That client goes to a WeChatAuthHandler for login and a WeChatShareHandler for sharing.
 * Availability depends on the WeChat app being installed.
 */
package com.netease.pangu.werewolf.third.wechat;

import android.content.Context;

import com.netease.pangu.werewolf.third.auth.AuthHandler;
import com.netease.pangu.werewolf.third.platform.PlatformApi;
import com.netease.pangu.werewolf.third.platform.PlatformType;
import com.netease.pangu.werewolf.third.share.ShareHandler;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeChatPlatform extends PlatformApi {

    public WeChatPlatform(Context context) {
        super(context);
    }


    @Override
    protected Object createClient(Context context) {
        return createApi(context);
    }

    @Override
    public String getAppId() {
        return "YOUR_WECHAT_APP_ID";
    }

    protected IWXAPI createApi(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, getAppId(), false);
        // Registration is done as part of creating the client, so every handler that later
        // receives this client gets a registered instance.
        api.registerApp(getAppId());
        return api;
    }

    @Override
    protected AuthHandler createAuthHandler() {
        return new WeChatAuthHandler(this);
    }

    @Override
    protected ShareHandler createShareHandler() {
        return new WeChatShareHandler(this);
    }

    @Override
    public boolean isAvailable() {
        // The raw PlatformApi type returns an untyped client, so it is cast back to the IWXAPI
        // built in createClient.
        return ((IWXAPI) getApi()).isWXAppInstalled();
    }

    @Override
    public PlatformType getPlatformType() {
        return PlatformType.WECHAT;
    }
}
