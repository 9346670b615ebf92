/*
 * Shows the session's queued native popups one after another, each opened when the previous one is
 * dismissed. Once the queue is finished, it records the time so the day counts as checked in.
 * checkPendingDialog starts the chain and returns whether there was anything to show.
 * hasCheckedInToday compares the stored time with the current day.
 */
package com.netease.pangu.werewolf.home;

import com.netease.pangu.werewolf.prefs.WerewolfPrefsManager;
import com.netease.pangu.werewolf.sound.DialogManager;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.werewolf.home.dialog.NativePopupDialog;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.GameSession;
import com.netease.pangu.werewolf.service.method.parse.ItemQueue;
import com.netease.pangu.werewolf.session.Session;
import im.yixin.util.DateUtils;

public class PendingDialogHelper {

    public static boolean hasCheckedInToday() {
        WerewolfPrefsManager prefs = Session.currentGameService();
        // Without prefs the check counts as done, so the day is treated as checked in.
        if (prefs == null) {
            return true;
        } else {
            return DateUtils.isSameDayMillis(prefs.getUserPrefs().getNativePopupConsumeTs(), System.currentTimeMillis());
        }
    }

    public static boolean checkPendingDialog(final DialogManager dialogManager, BaseWerewolfService game, final PendingDialogCallback dialogCallback) {
        if (game != null) {
            GameSession session = game.getRoomManager();
            if (session != null) {
                final ItemQueue pendingPopup = session.getPendingUpdate();
                // Only a non-empty queue starts the chain; a null service, session or queue
                // returns false with nothing shown.
                if (pendingPopup != null && !pendingPopup.isEmpty()) {
                    showPendingDialog(dialogManager, pendingPopup, dialogCallback);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 显示队列内的对话框，直到没有更多对话框可以显示
     */
    private static void showPendingDialog(final DialogManager dialogManager, final ItemQueue pendingUpdate, final PendingDialogCallback dialogCallback) {
        // Example with two items: A is shown, dismissing A shows B, and dismissing B finds no next
        // item, so onDone runs and the time is stored. The queue is consumed as it goes.
        if (pendingUpdate.hasNext()) {
            NativePopupDialog dialog = new NativePopupDialog(pendingUpdate.next());

            dialog.addDismissListener(new WWDialog.DismissListener() {
                @Override
                public void onDismissed(WWDialog dlg) {
                    showPendingDialog(dialogManager, pendingUpdate, dialogCallback);
                }
            });

            dialogManager.showDialog(dialog);
        } else { // 全部显示完毕，记录签到时间
            // onDone runs before the timestamp is written.
            if (dialogCallback != null) {
                dialogCallback.onDone();
            }

            WerewolfPrefsManager prefs = Session.currentGameService();
            if (prefs != null) {
                prefs.getUserPrefs().setNativePopupConsumeTs(System.currentTimeMillis());
            }
        }
    }

    public interface PendingDialogCallback {
        void onDone();
    }
}
