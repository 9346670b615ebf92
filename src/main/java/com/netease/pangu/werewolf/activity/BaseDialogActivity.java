/*
 * Base activity giving each subclass one lazily built DialogManager and an EventDispatcher whose
 * immediacy follows whether this activity is the current one. onResume attaches the dialog manager
 * to the global dialog helper as host and onPause detaches it, so global dialogs go to the resumed
 * activity. onDestroy pauses any open dialogs and clears the dispatcher.
 */
package com.netease.pangu.werewolf.activity;

import android.os.Bundle;

import com.netease.pangu.werewolf.home.dialog.GlobalDialogHelper;
import com.netease.pangu.werewolf.service.event.EventDispatcher;
import com.netease.pangu.werewolf.sound.DialogManager;

public abstract class BaseDialogActivity extends com.netease.pangu.ww.ui.base.BaseActivity {
    @Override protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // isImmediate is evaluated on each call rather than fixed at creation, so it tracks
        // whether this activity is current at that moment.
        eventDispatcher = new EventDispatcher() {
            @Override
            protected boolean isImmediate() {
                return isCurrentActivity();
            }
        };
    }

    @Override protected void onResume() {
        super.onResume();
        GlobalDialogHelper.getInstance().attachHost(getDialogManager());
    }

    @Override protected void onPause() {
        super.onPause();
        GlobalDialogHelper.getInstance().detachHost();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Reads the field instead of calling getDialogManager, so a manager that was never
        // requested is not created just to be paused.
        if (dialogManager != null) {
            dialogManager.pauseAll();
        }
        eventDispatcher.clear();
    }

    // Creates the dialog manager lazily on first use
    public final DialogManager getDialogManager() {
        if (dialogManager == null) {
            dialogManager = createDialogManager();
        }
        return dialogManager;
    }

    public EventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }
    protected abstract DialogManager createDialogManager();

    private EventDispatcher eventDispatcher;

    private DialogManager dialogManager;
}
