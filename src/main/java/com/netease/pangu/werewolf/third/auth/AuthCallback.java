/*
 * Receives the outcome of one platform's sign-in attempt.
 */
package com.netease.pangu.werewolf.third.auth;

/**
 * 授权回调
 */


public interface AuthCallback {

    void onAuthResult(AuthResult result);
    void onAuthFailed();
}
