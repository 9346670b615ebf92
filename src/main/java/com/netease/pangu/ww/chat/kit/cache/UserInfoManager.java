/*
 * Reads IM account profiles through the IM SDK's UserService, using one instance created eagerly.
 * getUserInfo reads the profile the service already holds, and getAllUserInfo and getAlias build
 * on it. fetchUserInfo asks the service for a single account and unwraps its list reply into one
 * callback.
 */
package com.netease.pangu.ww.chat.kit.cache;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.pangu.ww.chat.kit.contact.ContactManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Profiles (name, avatar, gender) of IM accounts, read from the IM service's user info.
 */
public class UserInfoManager {

    private static final UserInfoManager INSTANCE = new UserInfoManager();

    public static UserInfoManager getInstance() {
        return INSTANCE;
    }

    /**
     * The profiles of all current friends that the service knows.
     */
    public List<NimUserInfo> getAllUserInfo() {
        List<NimUserInfo> result = new ArrayList<>();
        // Friends whose profile the service does not hold are skipped, so the result can be
        // shorter than the friend list.
        for (String account : ContactManager.getInstance().getFriendAccounts()) {
            NimUserInfo info = getUserInfo(account);
            if (info != null) {
                result.add(info);
            }
        }
        return result;
    }

    /**
     * The display name, or null when the account is unknown.
     */
    public String getAlias(String account) {
        NimUserInfo info = getUserInfo(account);
        return info != null ? info.getName() : null;
    }

    public NimUserInfo getUserInfo(String account) {
        return NIMClient.getService(UserService.class).getUserInfo(account);
    }

    /**
     * Fails with "not found" when the service has no profile for the account.
     */
    public void fetchUserInfo(String account, final RequestCallback<NimUserInfo> callback) {
        // The request is a one-element list, so the reply is expected to hold at most that
        // account's profile.
        NIMClient.getService(UserService.class).fetchUserInfo(Collections.singletonList(account))
                .setCallback(new RequestCallback<List<NimUserInfo>>() {
                    @Override
                    public void onSuccess(List<NimUserInfo> infos) {
                        if (infos != null && !infos.isEmpty()) {
                            // Only the first entry is passed on; an empty or null reply turns into
                            // a failure.
                            callback.onSuccess(infos.get(0));
                        } else {
                            callback.onFailed(ResponseCode.RES_ENONEXIST);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        // Service failures and exceptions reach the caller unchanged.
                        callback.onFailed(code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        callback.onException(exception);
                    }
                });
    }
}
