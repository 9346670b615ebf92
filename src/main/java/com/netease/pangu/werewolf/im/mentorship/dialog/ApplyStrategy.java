/*
 * Supplies the apply dialog's icon, prefilled text and button label, and sends the request,
 * reporting success through the callback.
 */
package com.netease.pangu.werewolf.im.mentorship.dialog;

import com.netease.pangu.werewolf.Callback2;
import com.netease.pangu.werewolf.sound.DialogManager;

interface ApplyStrategy {

    int getIconRes();

    String getHintText();

    String getButtonText();

    void submit(DialogManager dialogManager, long userId, String msg, Callback2<String> callback);
}
