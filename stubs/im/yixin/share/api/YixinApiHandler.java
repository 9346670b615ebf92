// Stand-in for the Yixin open SDK's ApiHandler implementation: sends requests to the Yixin app
// (here the in-process stand-in im.yixin.standin.YixinApp) and turns the intents Yixin sends back
// into responses for an ApiEventListener, after checking their checksum.
package im.yixin.share.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import im.yixin.sdk.api.auth.AuthRequest;
import im.yixin.sdk.api.auth.AuthResponse;
import im.yixin.sdk.security.SignUtil;
import im.yixin.sdk.util.SdkLog;
import im.yixin.standin.YixinApp;

class YixinApiHandler implements ApiHandler {

    static final long SDK_VERSION = 10002L;

    private final Context context;
    private final String appId;

    YixinApiHandler(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public boolean registerApp() {
        return isInstalled() && YixinApp.register(context.getPackageName(), appId);
    }

    @Override
    public boolean isInstalled() {
        // Whether Yixin is installed comes from YixinApp's yixin.app.installed system property,
        // not from looking for the Yixin package on the device.
        return YixinApp.isInstalled();
    }

    @Override
    public boolean isAppSupported() {
        return isInstalled();
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (req == null) {
            return false;
        }
        ApiRequest check = new ApiRequest(req, req.getClass());
        if (!req.checkArgs(check)) {
            SdkLog.logError(YixinApiHandler.class, "sendReq: bad arguments: " + check.getMessage());
            return false;
        }
        if (!isInstalled()) {
            SdkLog.logError(YixinApiHandler.class, "sendReq: Yixin is not installed");
            return false;
        }
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        String content = "yixin://sendreq?appid=" + appId;
        String pkg = context.getPackageName();
        intent.putExtra("_yxmessage_sdkVersion", SDK_VERSION);
        intent.putExtra("_yxmessage_appPackage", pkg);
        intent.putExtra("_yxmessage_content", content);
        intent.putExtra("_yxmessage_checksum", SignUtil.checksum(content + SDK_VERSION, pkg));
        // Hands the intent to the in-process YixinApp, where the Yixin SDK sends it on to the
        // separately installed Yixin app; true here means YixinApp built a response and started
        // the entry activity with it.
        return YixinApp.receive(context, intent);
    }

    @Override
    public boolean handleIntent(Intent intent, ApiEventListener listener) {
        if (intent == null || listener == null || intent.getExtras() == null) {
            return false;
        }
        String content = intent.getStringExtra("_yxmessage_content");
        String sender = intent.getStringExtra("_yxmessage_appPackage");
        long version = intent.getLongExtra("_yxmessage_sdkVersion", 0);
        String checksum = intent.getStringExtra("_yxmessage_checksum");
        if (content == null || sender == null || !YixinApp.PACKAGE.equals(sender)
                || !SignUtil.checksum(content + version, sender).equals(checksum)) {
            SdkLog.logError(YixinApiHandler.class, "handleIntent: not a message from Yixin");
            return false;
        }
        Bundle bundle = intent.getExtras();
        int type = bundle.getInt("_yxapi_command_type");
        if (bundle.containsKey("_yxapi_baseresp_errcode")) {
            BaseResp resp;
            switch (type) {
                case 1:
                    resp = new ShareMessages.SendMessageResp(bundle);
                    break;
                case 2:
                    resp = new AuthResponse(bundle);
                    break;
                case 3:
                    resp = new ClickMessages.OnClickMessageResp(bundle);
                    break;
                default:
                    return false;
            }
            listener.onResp(resp);
        } else {
            BaseReq req;
            switch (type) {
                case 1:
                    req = new ShareMessages.SendMessageReq(bundle);
                    break;
                case 2:
                    req = new AuthRequest(bundle);
                    break;
                case 3:
                    req = new ClickMessages.OnClickMessageReq(bundle);
                    break;
                default:
                    return false;
            }
            listener.onReq(req);
        }
        return true;
    }
}
