package com.netease.pangu.werewolf.login.fragment;

/** 处理返回键的页面回调接口 */
public interface BackHandler {
    /** 处理返回键, @return 是否已处理 */
    boolean handleBack();
}
