// Part of the stand-in for the WeChat SDK (not a SDK class): the IWXAPI that WXAPIFactory hands out.
// WeChat counts as installed when the package manager knows "com.tencent.mm" (on a phone without
// WeChat it does not; a test may install it). sendReq answers at once, as the WeChat app would after
// the user agrees: it starts <app package>.wxapi.WXEntryActivity with the reply in the intent, and
// handleIntent on that intent gives the reply to the handler. A sign-in reply carries a fresh one-time
// code, "<user>.<nonce>", issued for the WeChat user of this phone (one, made at the first sign-in and
// kept in WeChat's own storage), and no account: the app's server decides what the code signs in.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

final class LocalWXAPI implements IWXAPI {
    static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String EXTRA_KIND = "wxstub_kind";
    private static final String EXTRA_APP_ID = "wxstub_app_id";
    private static final String EXTRA_TRANSACTION = "wxstub_transaction";
    private static final String EXTRA_ERR_CODE = "wxstub_err_code";
    private static final String EXTRA_CODE = "wxstub_code";
    private static final String EXTRA_STATE = "wxstub_state";
    private static final String KIND_AUTH = "auth";
    private static final String KIND_SEND = "send";

    private final Context context;
    private final String appId;

    LocalWXAPI(Context context, String appId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
    }

    @Override
    public boolean isWXAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Registration goes to the WeChat app, so it fails without one. WeChat keeps what it needs of the
     * app, so requests work after unregisterApp too (the app unregisters after each finished request).
     */
    @Override
    public boolean registerApp(String id) {
        return isWXAppInstalled();
    }

    @Override
    public void unregisterApp() {
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (req == null || !isWXAppInstalled()) {
            return false;
        }
        Intent reply = new Intent();
        reply.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity"));
        reply.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        reply.putExtra(EXTRA_APP_ID, appId);
        reply.putExtra(EXTRA_TRANSACTION, req.transaction);
        reply.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        if (req instanceof SendAuth.Req) {
            reply.putExtra(EXTRA_KIND, KIND_AUTH);
            reply.putExtra(EXTRA_CODE, weChatUser() + "." + UUID.randomUUID().toString().replace("-", ""));
            reply.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
        } else if (req instanceof SendMessageToWX.Req) {
            if (((SendMessageToWX.Req) req).message == null) {
                return false;
            }
            reply.putExtra(EXTRA_KIND, KIND_SEND);
        } else {
            return false;
        }
        try {
            context.startActivity(reply);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }

    /** The WeChat user signed in on this phone. */
    private String weChatUser() {
        SharedPreferences prefs = context.getSharedPreferences("wxstub_user", Context.MODE_PRIVATE);
        String user = prefs.getString("openid", null);
        if (user == null) {
            user = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("openid", user).apply();
        }
        return user;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null) {
            return false;
        }
        String kind = intent.getStringExtra(EXTRA_KIND);
        String forApp = intent.getStringExtra(EXTRA_APP_ID);
        if (kind == null || forApp == null || !forApp.equals(appId)) {
            return false;
        }
        BaseResp resp;
        if (KIND_AUTH.equals(kind)) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.token = intent.getStringExtra(EXTRA_CODE);
            auth.state = intent.getStringExtra(EXTRA_STATE);
            resp = auth;
        } else if (KIND_SEND.equals(kind)) {
            resp = new SendMessageToWX.Resp();
        } else {
            return false;
        }
        resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        handler.onResp(resp);
        return true;
    }
}
