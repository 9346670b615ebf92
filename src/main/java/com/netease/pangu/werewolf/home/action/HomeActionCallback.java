package com.netease.pangu.werewolf.home.action;

import com.netease.pangu.werewolf.sound.DialogManager;

/**
 *  Result of a home action check
 */
public interface HomeActionCallback {
    /**
     * Check finished, the action may go on
     * @param dialog dialog host of the dispatcher
     */
    void onAvailable(DialogManager dialog);

    /**
     * Check finished, the action was refused
     */
    void onRefuse();

    /**
     * Check failed, network error
     */

    void onError();
}
