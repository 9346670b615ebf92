/*
 * Static entry points that start the login-related screens: home, welcome, the entrance, and the
 * legal page opened through the URL router.
 */
package com.netease.pangu.werewolf.login;

import android.content.Context;
import android.content.Intent;

import com.netease.pangu.werewolf.ServerUrls;
import com.netease.pangu.werewolf.activity.WelcomeActivity;
import com.netease.pangu.werewolf.home.HomeActivity;
import com.netease.pangu.werewolf.login.activity.EntranceActivity;
import com.netease.pangu.werewolf.third.auth.AuthResult;
import com.netease.pangu.werewolf.webview.router.UrlRouter;
import com.netease.pangu.ww.ui.base.BaseActivity;

public class LoginNavigator {
    public static void openLegalPage(BaseActivity activity) {
        UrlRouter.getInstance().openUrl(activity, ServerUrls.getLegalUrl());
    }

    public static void openHome(Context context) {
        HomeActivity.start(context);
    }

    public static void openWelcome(Context context) {
        WelcomeActivity.start(context);
    }

    /**
     * Starts the entrance screen after a finished third-party authorization. The AuthResult goes
     * under the AUTH_RESULT extra, and REGISTER_TYPE is set to THIRD_AUTH so the screen knows
     * which flow to run.
     */
    public static void openEntranceWithAuth(Context context, AuthResult result) {
        Intent intent = new Intent(context, EntranceActivity.class);
        intent.putExtra("AUTH_RESULT", result);
        intent.putExtra("REGISTER_TYPE", LoginType.THIRD_AUTH);
        // Android requires this flag when an activity is started from a context that is not itself
        // an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openEntrance(Context context) {
        EntranceActivity.start(context);
    }

    /**
     * Overload that opens home through startWithRoom with the given index instead of the plain
     * start.
     */
    public static void openHome(Context context, int index){
        HomeActivity.startWithRoom(context,index);
    }

}
