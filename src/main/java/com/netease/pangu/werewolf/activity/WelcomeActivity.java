/*
 * Launch screen that decides where to send the user and then finishes itself without a transition
 * animation. It opens the entrance when no one is logged in, hands the Intent's data to UrlRouter
 * when there is any, and opens home otherwise. Only the first routing in the process waits 500 ms
 * on the handler; later ones, including those from onNewIntent, route at once. start clears the
 * existing task, so this screen begins a new one.
 */
package com.netease.pangu.werewolf.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.login.LoginNavigator;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.util.WindowUtil;
import com.netease.pangu.werewolf.webview.router.UrlRouter;
import com.netease.pangu.ww.ui.base.BaseActivity;

import im.yixin.log.LogUtils;

public class WelcomeActivity extends BaseActivity {
    private Runnable routeRunnable = new Runnable() {
            @Override public void run() {
                onRouteReady();
            }
        };

    /**
     * Static, so once any instance has routed it stays false for the rest of the process.
     */
    private static boolean isFirstLaunch = true;

    public static void start(Context context) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        WindowUtil.enableTransparentStatus(getWindow());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        WindowUtil.setFullScreenFlag(getWindow());
        if (savedInstanceState != null) {
            // after recreated, intent replaced by empty.
            setIntent(new Intent());
        }
        startRouting();
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        startRouting();
    }

    private void startRouting() {
        // Only the first launch waits before routing
        if (isFirstLaunch) {
            // Both paths run routeRunnable, so delayed and immediate routing share the same code.
            getHandler().postDelayed(routeRunnable, 500);
        } else {
            routeRunnable.run();
        }
    }

    @Override protected void onResume() {
        super.onResume();
    }

    private void onRouteReady() {
        route();
    }

    @Override public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    private void route() {
        if (!SessionManager.getInstance().isLoggedIn()) {
            LogUtils.debug(TAG, "no user, to entrance page");
            LoginNavigator.openEntrance(this);
        } else {
            Intent intent = getIntent();
            // A recreated activity had its Intent replaced in onCreate, so it arrives here with no
            // data and goes home.
            if (intent.getData() != null) {
                LogUtils.debug(TAG, "has data,dispatch action");

                UrlRouter.getInstance().openSilently(this, intent.getData());
            } else {
                LogUtils.debug(TAG, "to home");
                LoginNavigator.openHome(this);
            }
        }
        // Cleared after routing, so any later instance or new Intent in this process skips the
        // delay.
        isFirstLaunch = false;
        finish();
    }

    private static final String TAG = "WelcomeActivity";
}
