package im.yixin.share.api;

import android.content.Context;
import android.content.Intent;

public interface ApiHandler {

    Context getContext();

    String getAppId();

    boolean isInstalled();

    boolean isAppSupported();

    boolean sendReq(BaseReq req);

    /**
     * The listener receives onReq or onResp for what the intent carries.
     */
    boolean handleIntent(Intent intent, ApiEventListener listener);
}
