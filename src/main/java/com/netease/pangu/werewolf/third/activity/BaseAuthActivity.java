/*
 * Receives the results of third-party sign-in and sharing, passes them to the handlers of the
 * current platform, and closes itself once a handler has dealt with them. Each time the activity
 * resumes or gets a new intent, it registers itself as the callback of the active AuthHandler
 * (from AuthManager) and the active ShareHandler (from ShareManager). It then offers the current
 * intent to both. Sign-in outcomes go to LoginNavigator with an authorized flag, and share
 * outcomes only close the screen.
 */
package com.netease.pangu.werewolf.third.activity;

import android.content.Intent;
import android.os.Bundle;

import com.netease.pangu.werewolf.login.LoginNavigator;
import com.netease.pangu.werewolf.third.auth.AuthCallback;
import com.netease.pangu.werewolf.third.auth.AuthHandler;
import com.netease.pangu.werewolf.third.auth.AuthManager;
import com.netease.pangu.werewolf.third.auth.AuthResult;
import com.netease.pangu.werewolf.third.share.ShareHandler;
import com.netease.pangu.werewolf.third.share.ShareManager;
import com.netease.pangu.werewolf.third.share.ShareResultListener;
import com.netease.pangu.ww.ui.base.BaseActivity;

import im.yixin.app.AppContext;
import im.yixin.log.LogUtils;

public class BaseAuthActivity extends BaseActivity implements AuthCallback, ShareResultListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // handleIntent reads getIntent(), so the new intent must replace the stored one first, or
        // the handlers would see the intent that originally started the activity.
        setIntent(intent);
        handleIntent();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the intent is checked both when the activity is first shown and
        // when it is brought back.
        handleIntent();
    }

    private void handleIntent() {
        LogUtils.debug("BaseAuthActivity","handleIntent:" + getIntent());
        if (getIntent() != null) {
            LogUtils.debug("BaseAuthActivity","handleIntent extra:" + getIntent().getExtras());
        }
        boolean handled = false;
        AuthHandler authHandler = AuthManager.getInstance().getCurrentHandler();
        if (authHandler != null) {
            // The callback is set before handleIntent because a handler reports its outcome
            // through it, possibly during that call.
            authHandler.setCallback(this);
            handled = authHandler.handleIntent(getIntent());
        }
        ShareHandler shareHandler = ShareManager.getInstance().getHandler();
        if (shareHandler != null) {
            shareHandler.setCallback(this);
            // Both handlers always get the intent, and the |= makes the activity finish if either
            // one claims it.
            handled |= shareHandler.handleIntent(getIntent());
        }
        if (handled) {
            this.finish();
        }
    }


    @Override
    public void onAuthResult(AuthResult result) {
        // A delivered result counts as success, so it is marked authorized before it goes to the
        // entrance screen.
        result.setAuthorized(true);
        LoginNavigator.openEntranceWithAuth(AppContext.getContext(), result);
        finish();
    }

    @Override
    public void onAuthFailed() {
        // A failure carries no token, so a fresh result holding only authorized=false is sent.
        AuthResult result = new AuthResult();
        result.setAuthorized(false);
        LoginNavigator.openEntranceWithAuth(AppContext.getContext(), result);
        finish();
    }

    @Override
    public void onSuccess() {
        finish();
    }

    @Override
    public void onFailure() {
        finish();
    }
}
