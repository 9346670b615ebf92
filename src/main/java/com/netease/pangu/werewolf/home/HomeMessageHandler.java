/*
 * Handles home-screen activity messages: code 1 opens a MyselfEditDialog through the activity's
 * dialog manager.
 */
package com.netease.pangu.werewolf.home;

import android.os.Message;

import com.netease.pangu.werewolf.sound.DialogManager;
import com.netease.pangu.werewolf.myself.MyselfEditDialog;
import com.netease.pangu.ww.ui.base.BaseActivity;
import com.netease.pangu.ww.ui.base.WeakHandler;

public class HomeMessageHandler implements WeakHandler.MessageCallback {

    @Override
    public boolean onMessage(Message msg, BaseActivity activity) {
        boolean handled;
        // Returning false for other codes leaves them unhandled here; code 1 requires the activity
        // to be a HomeActivity.
        switch (msg.what) {
            case 1:
                HomeActivity homeActivity = (HomeActivity) activity;
                final DialogManager dlgHost = homeActivity.getDialogManager();
                MyselfEditDialog editDialog = new MyselfEditDialog(homeActivity);
                dlgHost.showDialog(editDialog);
                handled = true;
                break;
            default:
                handled = false;
        }

        return handled;
    }
}
