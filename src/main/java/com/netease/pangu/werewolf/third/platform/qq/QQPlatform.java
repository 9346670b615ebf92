/*
 * Registers QQ with the platform layer. The Tencent client is created from the app id and the
 * application context, and the QQ auth and share handlers are supplied. The platform always
 * reports itself available.
 */
package com.netease.pangu.werewolf.third.platform.qq;

import android.content.Context;

import com.netease.pangu.werewolf.third.auth.AuthHandler;
import com.netease.pangu.werewolf.third.platform.PlatformApi;
import com.netease.pangu.werewolf.third.platform.PlatformType;
import com.netease.pangu.werewolf.third.share.ShareHandler;

import com.tencent.tauth.Tencent;

public class QQPlatform extends PlatformApi {

    public QQPlatform(Context context) {
        super(context);
    }

    @Override
    public String getAppId() {
        return "YOUR_QQ_APP_ID";
    }

    @Override
    protected Tencent createClient(Context context) {
        return createApi(context);
    }

    protected Tencent createApi(Context context) {
        // Uses the application context, so the client is tied to the app rather than to whatever
        // context was passed in.
        return Tencent.createInstance(getAppId(), context.getApplicationContext());
    }

    @Override
    protected AuthHandler createAuthHandler() {
        return new QQAuthHandler(this);
    }

    @Override
    protected ShareHandler createShareHandler() {
        return new QQShareHandler(this);
    }

    @Override
    public boolean isAvailable() {
        // Returns true unconditionally, so AuthManager never shows the install prompt for QQ and
        // always calls authorize.
        return true;
    }

    @Override
    public PlatformType getPlatformType() {
        return PlatformType.QQ;
    }

}
