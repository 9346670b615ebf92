/*
 * Supplies presence text for accounts by looking them up in the shared UserStatusStore. The
 * logged-in account is set by onLogin and cleared by onLogout. A null account, the current user's
 * own account and any account with no stored status are all shown as offline.
 */
package com.netease.pangu.ww.e.b.event.status;

import android.content.Context;
import android.text.TextUtils;

import com.netease.pangu.chat.kit.UserInfoProvider2;

public class BaseUserInfoProvider implements UserInfoProvider2 {

    private String accountId;

    @Override
    public String getUserName(String account) {
        return resolveStatusText(account);
    }

    @Override
    public UserStatus getUserProfile(String account) {
        if (account == null || TextUtils.equals(account, accountId)) {
            return UserStatus.getOffline();
        }
        onAccountChanged(account);
        UserStatus status = UserStatusStore.getStatus(account);
        return status != null ? status : UserStatus.getOffline();
    }

    /**
     * This is an empty hook that subclasses can override to react to an account being queried. It
     * runs before each store lookup.
     */
    protected void onAccountChanged(String account) {
        // 默认不监听账户改变
    }

    private String resolveStatusText(String account) {
        UserStatus userStatus = getUserProfile(account);
        return userStatus.getStatusText();
    }

    @Override
    public void onLogin(Context context, String accountId) {
        this.accountId = accountId;
    }

    @Override
    public void onLogout() {
        this.accountId = null;
    }
}
