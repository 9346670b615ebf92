/*
 * Implements the contact store by delegating to the user-info and contact managers. Alias and
 * friend checks pass straight through, the user list is copied, and user details are served from
 * the manager's cache when present. Login and logout do nothing here.
 */
package com.netease.pangu.ww.e.b.userinfo;

import android.content.Context;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.pangu.ww.chat.kit.contact.ContactManager;
import com.netease.pangu.ww.chat.kit.cache.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录存储
 */
public class ContactStoreImpl implements ContactStore {

    @Override
    public List<NimUserInfo> getAllUsers() {
        List<NimUserInfo> list = UserInfoManager.getInstance().getAllUserInfo();
        // A fresh list sized to the source is returned, so callers can add to or remove from it
        // without changing the list held by the manager.
        List<NimUserInfo> ret = new ArrayList<>(list.size());
        if (!list.isEmpty()) {
            ret.addAll(list);
        }
        return ret;
    }

    @Override
    public String getAlias(String accountId) {
        String alias = UserInfoManager.getInstance().getAlias(accountId);
        return alias;
    }

    @Override
    public boolean isFriend(String accountId) {
        return ContactManager.getInstance().isFriend(accountId);
    }

    @Override
    public void fetchUserInfo(final String accountId, RequestCallback<NimUserInfo> callback) {
        NimUserInfo userInfo = UserInfoManager.getInstance().getUserInfo(accountId);
        // A cached entry is delivered synchronously on the calling thread. Otherwise the callback
        // is handed to the manager's fetchUserInfo.
        if (userInfo != null) {
            callback.onSuccess(userInfo);
        } else {
            UserInfoManager.getInstance().fetchUserInfo(accountId, callback);
        }
    }

    @Override
    public void onLogin(Context context, String accountId) {

    }

    @Override
    public void onLogout() {
    }
}
