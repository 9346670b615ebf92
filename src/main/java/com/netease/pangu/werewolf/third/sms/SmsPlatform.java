/*
 * Registers SMS as a share platform whose client is a plain SmsSender. Sharing is delegated to an
 * SmsShareHandler bound to this platform, so a share request ends as a prefilled SMS compose
 * screen.
 */
package com.netease.pangu.werewolf.third.sms;

import android.content.Context;

import com.netease.pangu.werewolf.third.platform.PlatformType;
import com.netease.pangu.werewolf.third.platform.SimplePlatformApi;
import com.netease.pangu.werewolf.third.share.ShareHandler;

public class SmsPlatform extends SimplePlatformApi {

    public SmsPlatform(Context context) {
        super(context);
    }

    @Override
    protected Object createClient(Context context) {
        return createSender(context);
    }

    /**
     * Overridable hook so a subclass can supply a different sender; the context argument is not
     * used here.
     */
    protected SmsSender createSender(Context context) {
        return new SmsSender();
    }

    @Override
    public PlatformType getPlatformType() {
        return PlatformType.SMS;
    }

    @Override
    protected ShareHandler createShareHandler() {
        return new SmsShareHandler(this);
    }
}
