package com.netease.pangu.werewolf.webview.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.pangu.werewolf.webview.GlobalWebViewActivity;

import java.util.LinkedList;
import java.util.List;

/**
 * As a router, dispatch URL scheme
 */
public class UrlRouter {
    private static UrlRouter instance;

    public static UrlRouter getInstance() {
        // Lazy and unsynchronized, so it is meant to be called from a single thread.
        if (instance == null) {
            instance = new UrlRouter();
        }
        return instance;
    }

    /**
     * The constructor is public, so extra routers can be made beside the shared instance.
     */
    public UrlRouter() {
        registerHandlers();
    }

    private List<UrlHandler> handlers;

    private void registerHandlers() {
        handlers = new LinkedList<>();
        // The order matters: the first handler that returns true stops the search, so local_action
        // urls never reach WebUrlHandler.
        handlers.add(new LocalActionHandler());
        handlers.add(new WebUrlHandler());
    }

    // -----------------------------------------------
    // URL handling
    // -----------------------------------------------

    /**
     * Open the given URL.
     * First we try to handle the URL locally, as ONE OF the url handler.
     * If none handles it, we open it in the global web view.
     * @param context
     * @param url
     */
    public void openUrl(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            dispatch(context, Uri.parse(url), true);
        }
    }

    public void openUri(Context context, Uri uri) {
        // Unlike openUrl this does not check for null; a null uri makes the fallback call
        // uri.toString() and fail.
        dispatch(context, uri, true);
    }

    /**
     * Runs the handlers only; a url no handler takes is dropped quietly.
     */
    public void openSilently(Context context, Uri uri) {
        dispatch(context, uri, false);
    }

    private void dispatch(Context context, Uri uri, boolean fallbackToWebView) {
        boolean handled = tryHandlers(context, uri);
        if (!handled && fallbackToWebView) {
            GlobalWebViewActivity.start(context, uri.toString());
        }
    }

    public boolean tryHandlers(Context context, Uri uri) {
        if (uri != null) {
            for (UrlHandler handler : handlers) {
                if (handler.handle(context, uri)) return true;
            }
        }
        return false;
    }

    /**
     * Return true if url is an HTTP page url.
     */
    public boolean isHttpUrl(Uri uri) {
        if (uri != null) {
            String url = uri.toString();
            return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
        }
        return false;
    }
}
