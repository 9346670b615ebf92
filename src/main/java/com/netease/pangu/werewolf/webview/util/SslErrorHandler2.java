/*
 * Handles two WebView tasks. removeJsBridges removes three named JavaScript interfaces, only on
 * API 11 to 16. handleSslError finds the address that failed: from the SslError on API 14 and up,
 * otherwise from the WebView's current address, and otherwise from fallbackUrl. It logs that
 * address with its host and always returns false, which tells the caller not to proceed.
 */
package com.netease.pangu.werewolf.webview.util;

import android.annotation.TargetApi;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import im.yixin.log.LogUtils;

import java.net.MalformedURLException;
import java.net.URL;

public class SslErrorHandler2 {
    /**
     * The address of last resort, used when neither the error nor the WebView supplies one.
     */
    private String fallbackUrl;

    /**
     * Removes the JavaScript interfaces that WebView registers on API 11 to 16.
     */
    public static final void removeJsBridges(final WebView v) {
        if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 17) {
            removeJsInterfaces(v);
        }
    }

    @TargetApi(11)
    private static final void removeJsInterfaces(final WebView v) {
        // Catching Throwable means a failure only prints a stack trace, but the remaining removals
        // in the block are then skipped.
        try {
            v.removeJavascriptInterface("searchBoxJavaBridge_");
            v.removeJavascriptInterface("accessibility");
            v.removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public final boolean handleSslError(final WebView w, final SslError er) {
        String url = null;
        if (Build.VERSION.SDK_INT >= 14) {
            url = getSslErrorUrl(er);
        } else {
            url = w.getUrl();
        }

        if (TextUtils.isEmpty(url)) {
            url = this.fallbackUrl;
        }

        String host = extractHost(url);

        // This is fixed at false, so every SSL error is cancelled and the warning below is always
        // logged.
        boolean proceed = false;

        LogUtils.debug("WebView", "handleSslError: error " + er + " url " + url + " host " + host + " proceed " + proceed);

        if (!proceed) {
            LogUtils.warn("WebView", "handleSslError: cancel");
        }

        return proceed;
    }

    @TargetApi(14)
    private static final String getSslErrorUrl(final SslError er) {
        return er.getUrl();
    }

    private static final String extractHost(final String url) {
        String host = null;

        // A null or malformed address gives a null host, which only affects the log line.
        try {
            host = new URL(url).getHost();
        } catch (MalformedURLException e) {
        }

        return host;
    }
}
