/*
 * Opens an address in whatever app handles an ACTION_VIEW intent for it. openUrl drops empty
 * input, passes the address through normalizeUrl and launches only when replace is false.
 * launchUrl lowercases an uppercase scheme before it builds the intent. startIntentSafely shows a
 * toast when no activity can handle the intent.
 */
package com.netease.pangu.werewolf.webview.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.netease.pangu.werewolf.R;

import im.yixin.util.ToastUtils;

public class UrlOpener {
    public static final void openUrl(final Context cxt, String url, boolean replace) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        url = normalizeUrl(url);
        // When replace is true, nothing is launched.
        if (!replace) {
            launchUrl(cxt, url);
        }
    }

    private static void launchUrl(Context cxt, String url) {
        if (url.startsWith("HTTP://")) {
            url = "http" + url.substring(4);
        } else if (url.startsWith("HTTPS://")) {
            url = "https" + url.substring(5);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            startIntentSafely(cxt, intent);
        } catch (ActivityNotFoundException e) {
            Log.w("OpenURL", "Nothing available to handle " + intent);
        }
    }

    private static final void startIntentSafely(final Context cxt, final Intent o) {
        // 容错机制，捕获异常
        try {
            startIntent(cxt, o);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showText(cxt, cxt.getString(R.string.network_open_url_error));
        }
    }

    private static final void startIntent(final Context cxt, final Intent o) {
        if (o == null) {
            return;
        }

        // This flag makes the launched activity get cleared from the task when the task is reset.
        o.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        Log.d("OpenURL", "Launching intent: " + o + " with extras: " + o.getExtras());
        cxt.startActivity(o);
    }

    private static String normalizeUrl(String url) {
        return url;
    }
}
