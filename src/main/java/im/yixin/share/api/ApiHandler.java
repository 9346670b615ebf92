package im.yixin.share.api;

import android.content.Context;
import android.content.Intent;

public interface ApiHandler {

    Context getContext();

    String getAppId();

    /**
     * Registers the app id with Yixin; called once after the handler is created.
     */
    boolean registerApp();

    boolean isInstalled();

    boolean isAppSupported();

    boolean sendReq(BaseReq req);

    /**
     * The listener receives onReq or onResp for what the intent carries.
     */
    boolean handleIntent(Intent intent, ApiEventListener listener);
}
