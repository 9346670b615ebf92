/*
 * Dialog that is registered with the default EventBus only while shown: it registers on show and
 * unregisters on dismiss, and in between its ChildAction handler is called on the main thread.
 */
package com.netease.pangu.werewolf.sound;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.netease.pangu.werewolf.action.ChildAction;

public abstract class EventBusDialog extends WWDialog {

    public EventBusDialog(String tag) {
        super(tag);
    }

    @Override
    protected void onDialogShown(WWDialog dialog) {
        super.onDialogShown(dialog);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDialogDismissed(WWDialog dialog) {
        super.onDialogDismissed(dialog);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Gives the class a subscriber method, which EventBus register requires.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChildAction event){

    }
}
