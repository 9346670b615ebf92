/*
 * Routes the game's https URLs, its test http URLs and the lrs163: forms of both. Routing uses the
 * "action" query parameter, which selects an ActionHandler class from a registry. A new handler is
 * made through reflection on every call, so each registered class needs an accessible no-argument
 * constructor. JoinActionHandler also builds the join URLs that this routing reads back.
 */
package com.netease.pangu.werewolf.webview.router;

import android.content.Context;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.netease.pangu.werewolf.login.LoginNavigator;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.service.game.GameMode;

import im.yixin.json.JsonObjectWrapper;

import java.util.Map;

/**
 * Handle the game's http/https URIs and their lrs163: forms
 */
public class WebUrlHandler extends UrlHandler {
    /**
     * replaceAll swaps the "https:" scheme for "lrs163:", so the same host and path written with
     * the lrs163 scheme also match.
     */
    private static final String lrsPrefix = "https://www.game.example".replaceAll("(https:|http:)", "lrs163:");
    private static final String testPrefix = "http://test.game.example".replaceAll("(https:|http:)", "lrs163:");
    /**
     * Maps an action name to a handler class, not to an instance; it is filled once by the
     * constructor.
     */
    private Map<String, Class<? extends ActionHandler>> actions;

    public WebUrlHandler() {
        registerActions();
    }

    @Override
    public boolean handle(Context context, Uri uri) {
        String url = uri.toString();
        // A URI that matches none of the four prefixes is left to other handlers.
        if (!url.startsWith("https://www.game.example") && !url.startsWith(lrsPrefix)
                && !url.startsWith("http://test.game.example") && !url.startsWith(testPrefix)) {
            return false;
        }

        Map<String, String> params = parseParams(uri);
        // A null parameter map is treated as not handled.
        if (params == null) {
            return false;
        }

        String action = params.get("action");
        if (TextUtils.isEmpty(action)) {
            return false;
        }

        // An unregistered action returns false, which lets UrlRouter.dispatch fall back to the web
        // view.
        if (actions.containsKey(action)) {
            Class<? extends ActionHandler> handlerClass = actions.get(action);
            try {
                // Errors during creation or handling are printed, and the URL still counts as
                // handled.
                handlerClass.newInstance().handle(context, action, params);
            } catch (InstantiationException ie) {
                ie.printStackTrace();
            } catch (IllegalAccessException iae) {
                iae.printStackTrace();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            return true;
        }
        return false;
    }

    private void registerActions() {
        actions = new ArrayMap<>();
        // "join" is the only action currently registered.
        actions.put("join", JoinActionHandler.class);
    }

    public static final class JoinActionHandler implements ActionHandler {
        @Override
        public void handle(Context context, String action, Map<String, String> params) {
            // A missing or non-numeric roomId becomes -1, and then nothing is opened.
            int roomId = parseIntOr(params.get("roomId"), -1);
            if (roomId != -1) {
                LoginNavigator.openHome(context, roomId);
            }
        }

        /**
         * Build join action url with user info.
         * @param referer		the page url to append the join parameters to
         * @param roomId		roomId
         * @param mode the game mode
         * @param user the user whose nick and head image are embedded
         * @return  the url with the join action, room id and user info
         */
        public static String buildJoinUrlWithUser(String referer, long roomId, GameMode mode, UserInfo user) {
            Uri uri = Uri.parse(referer);
            JsonObjectWrapper uInfo = new JsonObjectWrapper();
            uInfo.put("nick", user.getNick());
            uInfo.put("headImg", user.getHeadImg());
            JsonObjectWrapper params = new JsonObjectWrapper();
            // User info is nested as a JSON object, not as a string.
            params.put("uInfo", uInfo.getJson());
            params.put("action", "join");
            params.put("roomId", String.valueOf(roomId));
            params.put("sId", mode.getId());
            // appendQueryParameter URL-encodes this JSON string when it becomes the wwparam value.
            String urlEncodeParams = params.toJsonString();
            // The referer's existing query is kept; action and roomId appear both as plain
            // parameters and inside wwparam.
            return uri.buildUpon()
                    .appendQueryParameter("action", "join")
                    .appendQueryParameter("roomId", String.valueOf(roomId))
                    .appendQueryParameter("wwparam", urlEncodeParams)
                    .build().toString();
        }

        /**
         * 返回action=join模式的地址
         * @param refer refer Url
         * @param roomId the room id
         * @return the join action url
         */
        public static String buildJoinUrl(String refer, long roomId) {
            Uri uri = Uri.parse(refer);
            // For example, "page?a=1" with roomId 42 gives "page?a=1&action=join&roomId=42".
            return uri.buildUpon()
                    .appendQueryParameter("action", "join")
                    .appendQueryParameter("roomId", String.valueOf(roomId))
                    .build().toString();
        }
    }


    // -----------------------------------------------
    // Utils
    // -----------------------------------------------

    public static int parseIntOr(String v, int d) {
        // isDigitsOnly rejects signs, so "-5" and "12a" return d; an all-digit value beyond int
        // range, such as "99999999999", makes parseInt throw, and d is returned too.
        if (TextUtils.isEmpty(v) || !TextUtils.isDigitsOnly(v)) {
            return d;
        }
        try {
            return Integer.parseInt(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }
}
