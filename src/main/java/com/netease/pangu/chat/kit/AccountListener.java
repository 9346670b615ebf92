/*
 * Login and logout callbacks that ChatKit fans out to every registered component.
 */
package com.netease.pangu.chat.kit;

import android.content.Context;

public interface AccountListener {

    void onLogout();

    void onLogin(Context context, String account);
}
