/*
 * Eagerly created singleton owning at most one Session. init restores a session from the last
 * stored credentials if none is active, and switchSession stops any old session before starting
 * the new one. saveCredentials, updateUserInfo and clearSession keep the stored credentials in
 * step with the live session.
 */
package com.netease.pangu.werewolf.session;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.netease.pangu.werewolf.ServerUrls;
import com.netease.pangu.werewolf.login.LoginNavigator;
import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.bean.LinkInfo;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.storage.AppStorage;
import com.netease.pangu.werewolf.util.JsonUtil;

import java.util.Map;

/**
 * 统一管理当前Session(登录或退出统一管理)
 *
 */
public class SessionManager {

    private static SessionManager instance = new SessionManager();

    public static SessionManager getInstance() {
        return instance;
    }

    private Session session;

    /**
     * Does nothing once a session exists; the session is started with the application context.
     */
    public void init(Context context) {
        if (session == null) {
            switchSession(context.getApplicationContext(), restoreSession());
        }
    }

    public Session getSession() {
        return session;
    }

    /**
     * A null argument is ignored, so the current session stays active.
     */
    private void switchSession(Context context, Session session) {
        if (session == null) {
            return;
        }
        if (this.session != null) {
            this.session.stop();
        }
        this.session = session;
        this.session.start(context);
    }

    private Session restoreSession() {
        Session session = null;
        String userInfo = AppStorage.getInstance().getAuthStorage().getLastAuthedUserInfo();
        String linkInfo = AppStorage.getInstance().getAuthStorage().getLastAuthedUserLink();
        String apiUrl = AppStorage.getInstance().getAuthStorage().getLastAuthedServer();
        // All three stored values must be non-empty, and the stored server must equal the current
        // API URL; otherwise null is returned and no session starts.
        if (!TextUtils.isEmpty(userInfo)
                && !TextUtils.isEmpty(linkInfo)
                && !TextUtils.isEmpty(apiUrl)
                && TextUtils.equals(apiUrl, ServerUrls.getApiUrl())) {
            Map<String, Object> user = JsonUtil.parseMap(userInfo);
            Map<String, Object> link = JsonUtil.parseMap(linkInfo);
            LinkInfo linkInfo1 = LinkInfo.unpack(link);
            // The restored link is always marked secure.
            linkInfo1.setSecure(true);
            session = new Session(UserInfo.unpack(DataMap.wrap(user)), linkInfo1);
        }
        return session;
    }

    /**
     * Always records the current API URL as the server, even when blanking the credentials.
     */
    public void saveCredentials(String userInfo, String linkInfo) {
        AppStorage.getInstance().getAuthStorage().setLastAuthedUserInfo(userInfo);
        AppStorage.getInstance().getAuthStorage().setLastAuthedUserLink(linkInfo);
        AppStorage.getInstance().getAuthStorage().setLastAuthedServer(ServerUrls.getApiUrl());
    }

    /**
     * Rewrites only the user info; the stored link and server stay as they were.
     */
    private void saveToken(String userInfo) {
        AppStorage.getInstance().getAuthStorage().setLastAuthedUserInfo(userInfo);
    }

    public boolean isLoggedIn() {
        return session != null;
    }

    public void logoutAndExit(Activity activity) {
        clearSession();
        activity.finish();
        LoginNavigator.openEntrance(activity);
    }

    /**
     * The blank credentials fail restoreSession's emptiness check, so a later init starts no
     * session.
     */
    public void clearSession() {
        if (session != null) {
            session.stop();
            session = null;
        }
        saveCredentials("", "");
    }

    /**
     * Ignored unless the id matches the active session; modules are not told until refreshSession
     * runs.
     */
    public void updateUserInfo(long accountId, UserInfo myUser) {
        if (isCurrentSession(accountId)) {
            session.setUser(myUser);
            saveToken(JsonUtil.toJson(myUser.toJSON()));
        }
    }

    public void refreshSession(long accountId) {
        if (isCurrentSession(accountId)) {
            getSession().refreshUser();
        }
    }

    /**
     * False when no session exists or the account ids differ.
     */
    private boolean isCurrentSession(long accountId) {
        return session != null && session.getAccountId() == accountId;
    }
}
