/*
 * Base for one third-party platform. Its constructor builds the SDK client and, following the
 * PlatformType flags, the auth and share handlers. It throws IllegalArgumentException if any
 * required piece comes back null. Subclasses supply the client, app id, availability and type.
 */
package com.netease.pangu.werewolf.third.platform;

import android.content.Context;

import com.netease.pangu.werewolf.third.auth.AuthHandler;
import com.netease.pangu.werewolf.third.share.ShareHandler;

public abstract class PlatformApi<API> {

    public PlatformApi(Context context) {
        // createClient and getPlatformType are called from this constructor before subclass fields
        // are initialized, so their overrides must not depend on subclass instance state.
        api = createClient(context);
        if (api == null) {
            throw new IllegalArgumentException("must init api");
        }
        if (getPlatformType().isAuthSupported()) {
            authHandler = createAuthHandler();
            if (authHandler == null) {
                throw new IllegalArgumentException("must init auth");
            }
        }
        if (getPlatformType().isShareSupported()) {
            shareHandler = createShareHandler();
            if (shareHandler == null) {
                throw new IllegalArgumentException("must init share");
            }
        }
    }

    private API api;

    private AuthHandler authHandler;

    private ShareHandler shareHandler;

    /**
     * Both defaults return null, so a platform whose type claims auth or share support must
     * override the matching factory or construction fails.
     */
    protected AuthHandler createAuthHandler() {
        return null;
    }

    protected ShareHandler createShareHandler() {
        return null;
    }

    protected abstract API createClient(Context context);

    public abstract String getAppId();

    public abstract boolean isAvailable();

    public abstract PlatformType getPlatformType();

    public AuthHandler getAuthHandler() {
        return authHandler;
    }

    public ShareHandler getShareHandler() {
        return shareHandler;
    }

    public API getApi() {
        return api;
    }

}
