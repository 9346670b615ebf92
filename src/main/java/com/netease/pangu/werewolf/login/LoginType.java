/*
 * Lists the login flow kinds; forgetFlagOf gives false for REGISTER, true for FORGET_PASSWORD, and
 * null for every other kind.
 */
package com.netease.pangu.werewolf.login;

/** 登录流程类型 */
public enum LoginType {
    REGISTER, LOGIN, THIRD_AUTH, FORGET_PASSWORD, MODIFY_PASSWORD;
    public static Boolean forgetFlagOf(LoginType mode) {
        Boolean flag = null;
        if (mode == REGISTER) {
            flag = false;
        } else if (mode == FORGET_PASSWORD) {
            flag = true;
        }
        return flag;
    }
}
