/*
 * Applies one fixed WebView configuration. applySettings turns on JavaScript, DOM storage,
 * databases, geolocation, file access and an app cache. It also hides zoom buttons where possible,
 * fixes text zoom at 100 and appends extraAgentInfo to the user agent. setupWebView accepts
 * third-party cookies from API 21 on, and enables web contents debugging on API 19 and up when
 * Environment2.isTest() is true.
 */
package com.netease.pangu.werewolf.webview.util;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.netease.pangu.ww.debug.Environment2;

public class WebViewSettings {
    /**
     * 配置WebSettings。
     *
     * @param s WebSettings。
     */
    public static final void applySettings(final WebSettings s, String extraAgentInfo) {
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);

        s.setLoadWithOverviewMode(true);
        s.setUseWideViewPort(true);

        s.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 1024 * 1024 * 8 bytes is an 8 MiB cache limit.
        s.setAppCacheMaxSize(1024 * 1024 * 8);

        s.setAllowFileAccess(true);

        s.setAppCacheEnabled(true);
        s.setCacheMode(WebSettings.LOAD_DEFAULT);

        s.setSupportZoom(true);
        applyZoomControls(s);

        s.setGeolocationEnabled(true);
        s.setDatabaseEnabled(true);
        String ua = s.getUserAgentString();
        // The extra info is appended with no separator, so any leading space must come from
        // extraAgentInfo. Calling this twice on the same settings appends the text twice.
        String uaNew = ua + extraAgentInfo;
        s.setUserAgentString(uaNew);
        /*
         * 设置WebView的字体缩放,默认为100。
         */
        s.setTextZoom(100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets pages start audio or video without a user gesture.
            s.setMediaPlaybackRequiresUserGesture(false);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            // Compatibility mode lets an HTTPS page load some HTTP content, such as images, that
            // the stricter default blocks from API 21 on.
            s.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    private static final void applyZoomControls(final WebSettings s) {
        // From API 11 the on-screen zoom buttons are hidden; older versions turn on the built-in
        // zoom controls instead.
        if (Build.VERSION.SDK_INT >= 11) {
            s.setDisplayZoomControls(false);
        } else {
            s.setBuiltInZoomControls(true);
        }
    }

    /**
     * 配置WebView的Cookie和调试。
     *
     */
    public static final void setupWebView(final WebView v) {
        setupCookies(v);
        enableDebugging();
    }

    /**
     * 配置WebView接受第三方Cookie。
     *
     */
    public static final void setupCookies(final WebView v) {
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(v, true);
        }
        enableDebugging();
    }

    /**
     * 配置WebViewDebug。
     */
    private static final void enableDebugging() {
        if (Build.VERSION.SDK_INT >= 19) {
            // WebView.setWebContentsDebuggingEnabled is static, so once it is enabled it applies
            // to every WebView in the process.
            if (Environment2.isTest()) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
    }
}
