/*
 * Tracks the dialogs on screen by tag, one per tag, and decides whether a new one may show. A show
 * call goes through canShow, may then bind the dialog to a timed session, and then enqueueDialog
 * records it, attaches it to the context and shows it. Each shown dialog reports its dismissal
 * back through onDismissed, which drops its entry, so the map and the visible dialogs stay in
 * step. pauseAll force-dismisses everything and sets a flag that blocks every later show.
 */
package com.netease.pangu.werewolf.sound;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.netease.pangu.werewolf.service.base.TimerFactories;
import com.netease.pangu.werewolf.service.base.TimerFactory;
import com.netease.pangu.werewolf.service.game2.MatchRoom;
import com.netease.pangu.werewolf.service.method.game.TimerState;

import java.util.Map;

public class DialogManager implements WWDialog.DismissListener {

    /**
     * Records when a dialog was added; canShow compares these wall-clock times to find the newest
     * entry.
     */
    private static class DialogEntry {
        private WWDialog dialog;
        private long timestamp;
        public DialogEntry(WWDialog dialog) {
            this.dialog = dialog;
            timestamp = System.currentTimeMillis();
        }
    }

    private Context context;
    private final Map<String, DialogEntry> entries;
    private boolean paused;
    private MatchRoom session;

    public DialogManager(Context context) {
        this.context = context;
        entries = new ArrayMap<>();
    }

    public void removeEntry(String id) {
        if (entries.containsKey(id)) {
            // The entry leaves the map before the dialog is dismissed, so the onDismissed callback
            // that the dismissal fires finds nothing left to remove.
            DialogEntry entry = entries.remove(id);
            if (entry != null) {
                entry.dialog.dismissDialog();
            }
        }
    }

    public void dismissAndClear(String id) {
        WWDialog dialog = findDialog(id);
        if (dialog != null) {
            // Clears the dialog's added dismiss listeners first, so on this dismissal only the
            // manager callback and the dialog's own onDialogDismissed hook run.
            dialog.clearDismissListeners();
            removeEntry(id);
        }
    }

    public void removeDialog(WWDialog dialog) {
        if (dialog != null) {
            removeEntry(dialog.getTag());
        }
    }

    public void dismissAll() {
        dismissAll(false);
    }

    /**
     * Removes entries while iterating over a copy of keySet (removing from the map's own key set
     * would skip the entry after each removed one); force also removes dialogs marked keep-alive.
     */
    private void dismissAll(boolean force) {
        for (String id : new java.util.ArrayList<String>(entries.keySet())) {
            DialogEntry entry = entries.get(id);
            if (entry != null) {
                WWDialog dialog = entry.dialog;
                if (!dialog.isKeepAlive() || force) {
                    removeDialog(dialog);
                }
            }
        }
    }

    public void showDialog(WWDialog dialog) {
        if (canShow(dialog)) {
            enqueueDialog(dialog);
        }
    }

    public void showDialogWithCode(WWDialog dialog, int code) {
        if (canShow(dialog)) {
            // Dialogs shown this way all share one lazily created session, and each ability is
            // keyed by the dialog's tag.
            ensureSession();
            dialog.bindSession(session, session.addAbility(new MatchRoom.MatchKey(0, dialog.getTag()), new TimerState(code)));
            enqueueDialog(dialog);
        }
    }

    public void showDialogInSession(WWDialog dialog, MatchRoom service, MatchRoom.Ability session) {
        if (canShow(dialog)) {
            dialog.bindSession(service, session);
            enqueueDialog(dialog);
        }
    }

    private boolean canShow(WWDialog dialog) {
        boolean display = true;
        if (paused) {
            display = false;
        } else if (entries.containsKey(dialog.getTag())) {
            // A dialog with the same tag is already tracked. Example: entries A at 100 ms and B at
            // 200 ms; a new A finds 100 < 200, so the old A is dismissed and the new one shows; a
            // new B finds 200 equal to the maximum, so it is refused.
            DialogEntry entry = entries.get(dialog.getTag());
            long maxTime = 0;
            for (DialogEntry existingEntry : entries.values()) {
                maxTime = Math.max(maxTime, existingEntry.timestamp);
            }
            // max first
            if (entry.timestamp < maxTime) {
                removeDialog(dialog);
            } else {
                display = false;
            }
        }
        return display;
    }

    private void enqueueDialog(WWDialog dialog) {
        onBeforeShow(dialog);
        entries.put(dialog.getTag(), new DialogEntry(dialog));
        dialog.attach(context);
        dialog.setDismissCallback(this);
        dialog.showDialog();
    }

    /**
     * Hook that runs before attach, so subclasses can change settings such as full screen that
     * must be set before the dialog is built.
     */
    protected void onBeforeShow(WWDialog dialog) {
        // do nothing
    }

    private void ensureSession() {
        if (session == null) {
            TimerFactory timerFactory = TimerFactories.create();
            timerFactory.start();
            session = new MatchRoom(timerFactory, null);
        }
    }

    @Override
    public void onDismissed(WWDialog dialog) {
        entries.remove(dialog.getTag());
    }

    public Context getContext() {
        return context;
    }

    protected boolean isEmpty() {
        return entries.size() == 0;
    }

    public WWDialog findDialog(String id) {
        return !entries.containsKey(id) ? null : entries.get(id).dialog;
    }

    public void pauseAll() {
        paused = true;
        dismissAll(true);
    }
}
