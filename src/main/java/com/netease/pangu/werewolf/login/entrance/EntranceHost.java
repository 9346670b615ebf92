package com.netease.pangu.werewolf.login.entrance;

import android.os.Bundle;

import com.netease.pangu.werewolf.login.LoginType;

/**
 * Implemented by the login fragment that switches between pages; BasePage.getController casts it
 * to BaseLoginFragment.
 */
public interface EntranceHost {

    /**
     * 带参数从当前页面前进
     *
     * @param pageType 当前页面
     * @param args 参数
     */
    void navigateTo(BasePage.PageType pageType, Bundle args);

    /**
     * 带参数从当前页面后退
     *
     * @param pageType 当前页面
     * @param args 参数
     */
    void navigateBack(BasePage.PageType pageType, Bundle args);

    /**
     * 获取入口的参数包
     *
     * @return 参数包，可为null
     */
    Bundle getArguments2();

    /**
     * 获取所处当前的登录模式
     *
     * @return 登录模式
     */
    LoginType getLoginMode();

    /**
     * 注册/登录完成
     */
    void onLoginFinished();
}
