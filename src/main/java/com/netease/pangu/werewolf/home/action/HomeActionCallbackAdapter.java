/*
 * Base for callers that override only some check results; any result not overridden, such as
 * onError, is ignored.
 */
package com.netease.pangu.werewolf.home.action;

import com.netease.pangu.werewolf.sound.DialogManager;

// empty implementation of all callbacks
public class HomeActionCallbackAdapter implements HomeActionCallback {
    @Override
    public void onAvailable(DialogManager dialog) {

    }

    @Override
    public void onRefuse() {

    }

    @Override
    public void onError() {

    }
}
