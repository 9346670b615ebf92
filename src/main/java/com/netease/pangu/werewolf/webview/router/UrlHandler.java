package com.netease.pangu.werewolf.webview.router;

import android.content.Context;
import android.net.Uri;

import im.yixin.util.UriUtils;

import java.util.Map;

/**
 * Model a certain type of URI.
 */
public abstract class UrlHandler {
    /**
     * Handle the url and navigate to target page if url is a desired one.
     * @param context       current context
     * @param uri           url parsed to a uri
     * @return    true if url has been handled
     */
    public abstract boolean handle(Context context, Uri uri);

    /**
     * Models an action the client can handle.
     */
    interface ActionHandler {
        /**
         * handle this action with given params.
         * @param context  execution context
         * @param action   action name
         * @param params   action params
         */
        void handle(Context context, String action, Map<String, String> params);
    }

    /**
     * Subclasses read "action" and its arguments from the map this returns; WebUrlHandler treats a
     * null map as not handled.
     */
    protected final Map<String, String> parseParams(Uri uri) {
        return UriUtils.parseQuery(uri);
    }
}
