/*
 * Implements the messaging SDK's notifier user-info callbacks by returning null from every method.
 * As a result, no user info, display name or avatar is supplied from here.
 */
package com.netease.pangu.ww.e.b.notifier;

import android.graphics.Bitmap;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/**
 * Notifier获取用户信息
 */
public class NotifierUserInfoProvider implements UserInfoProvider {

    @Override
    public UserInfo getUserInfo(String account) {
        return null;
    }

    @Override
    public String getDisplayNameForMessageNotifier(String account, String sessionId, SessionTypeEnum sessionType) {
        // The nickname is never assigned, so null is returned for any account.
        String nickname = null;
        return nickname;
    }

    @Override
    public Bitmap getAvatarForMessageNotifier(SessionTypeEnum sessionType, String sessionId) {
        return null;
    }
}
