/*
 * Lifecycle contract each Session part follows: start, user updates, then stop.
 */
package com.netease.pangu.werewolf.session;

import android.content.Context;

import com.netease.pangu.werewolf.service.bean.UserInfo;

/**
 * 登录状态管理
 *
 */
public interface SessionModule<T> {

    void start(Context context, UserInfo bean);

    void updateUser(UserInfo bean);

    void stop();

}
