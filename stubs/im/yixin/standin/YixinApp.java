// Stand-in for the Yixin app, which signs users in for other apps and takes their shares. It runs
// in-process: apps register their app id, then send it requests; it answers an auth request with a
// fresh authorization code and a share request by keeping the message, and sends the response to
// the app's <package>.yxapi.YXEntryActivity as Yixin does. It counts as installed unless the setting
// (system property) yixin.app.installed is "false".
package im.yixin.standin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import im.yixin.sdk.api.auth.AuthRequest;
import im.yixin.sdk.api.auth.AuthResponse;
import im.yixin.sdk.security.SignUtil;
import im.yixin.share.api.BaseResp;
import im.yixin.share.api.MessageData;
import im.yixin.share.api.ShareMessages;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class YixinApp {

    public static final String PACKAGE = "im.yixin";

    private static final long SDK_VERSION = 10002L;

    /** app id -> package of the app that registered it */
    private static final Map<String, String> registered = new ConcurrentHashMap<>();

    /** authorization code -> app id it was issued to */
    private static final Map<String, String> codes = new ConcurrentHashMap<>();

    private static volatile MessageData lastShared;

    private YixinApp() {
    }

    public static boolean isInstalled() {
        return !"false".equals(System.getProperty("yixin.app.installed"));
    }

    public static boolean register(String appPackage, String appId) {
        if (appPackage == null || appId == null || appId.length() == 0) {
            return false;
        }
        registered.put(appId, appPackage);
        return true;
    }

    /** The app id a code was issued to, or null for an unknown code. */
    public static String appIdOfCode(String code) {
        return code == null ? null : codes.get(code);
    }

    /** The message of the last share request taken. */
    public static MessageData getLastShared() {
        return lastShared;
    }

    /** Takes one request intent from an app; true when a response was sent back. */
    public static boolean receive(Context context, Intent request) {
        Bundle bundle = request.getExtras();
        if (bundle == null) {
            return false;
        }
        String content = request.getStringExtra("_yxmessage_content");
        String sender = request.getStringExtra("_yxmessage_appPackage");
        long version = request.getLongExtra("_yxmessage_sdkVersion", 0);
        if (content == null || sender == null
                || !SignUtil.checksum(content + version, sender).equals(request.getStringExtra("_yxmessage_checksum"))) {
            return false;
        }
        String appId = content.substring(content.indexOf("appid=") + "appid=".length());
        boolean known = sender.equals(registered.get(appId));

        BaseResp resp;
        switch (bundle.getInt("_yxapi_command_type")) {
            case 1: {
                ShareMessages.SendMessageReq req = new ShareMessages.SendMessageReq(bundle);
                resp = new ShareMessages.SendMessageResp();
                resp.transaction = req.transaction;
                if (!known) {
                    resp.errCode = -3;
                    resp.errStr = "app not registered";
                } else if (req.message == null) {
                    resp.errCode = -1;
                    resp.errStr = "no message";
                } else {
                    lastShared = req.message;
                    resp.errCode = 0;
                }
                break;
            }
            case 2: {
                AuthRequest req = new AuthRequest(bundle);
                AuthResponse auth = new AuthResponse();
                auth.transaction = req.transaction;
                auth.state = req.state;
                if (!known) {
                    auth.errCode = -3;
                    auth.errStr = "app not registered";
                } else {
                    auth.code = UUID.randomUUID().toString().replace("-", "");
                    codes.put(auth.code, appId);
                    auth.errCode = 0;
                }
                resp = auth;
                break;
            }
            default:
                return false;
        }
        return deliver(context, sender, appId, resp);
    }

    private static boolean deliver(Context context, String appPackage, String appId, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Intent intent = new Intent();
        intent.setClassName(appPackage, appPackage + ".yxapi.YXEntryActivity");
        intent.putExtras(bundle);
        String content = "yixin://onresp?appid=" + appId;
        intent.putExtra("_yxmessage_sdkVersion", SDK_VERSION);
        intent.putExtra("_yxmessage_appPackage", PACKAGE);
        intent.putExtra("_yxmessage_content", content);
        intent.putExtra("_yxmessage_checksum", SignUtil.checksum(content + SDK_VERSION, PACKAGE));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
