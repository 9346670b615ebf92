/*
 * Tracks whether an unread announcement exists and refreshes it from the server. fetchAnnouncement
 * sends an AnnoIndex request only when nothing unread is pending and enough time has passed since
 * the stored exploit time. A successful reply stores its time tag as the announcement time.
 * isInRoom compares that tag with the consumed time, and clearAnnoTimer marks the tag consumed.
 * Both writers then dispatch a SyncRequest on the room manager.
 */
package com.netease.pangu.werewolf.home;

import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.prefs.UserPrefs;
import com.netease.pangu.werewolf.prefs.WerewolfPrefsManager;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;
import com.netease.pangu.werewolf.service.base.call.CallError;
import com.netease.pangu.werewolf.service.event3.SyncRequest;
import com.netease.pangu.werewolf.service.method.main.api.AnnoIndex;
import com.netease.pangu.werewolf.service.method.main.result.AnnoIndexResult;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.ww.debug.Environment2;

import im.yixin.log.LogUtils;

public class AnnoHelper {
    /**
     * Minimum gap in milliseconds between fetches: 1,200,000 (20 minutes) when online, otherwise
     * 60,000 (one minute).
     */
    private static long annoFlag = Environment2.isOnline() ? 20 * 60 * 1000L : 60 * 1000L;

    public static void fetchAnnouncement(BaseWerewolfService ws, Session session) {
        // Nothing is fetched without a service and a started session.
        if (ws == null || session == null || !session.isStarted()) {
            return;
        }
        long now = System.currentTimeMillis();
        if (!isInRoom()) {
            final UserPrefs prefs = session.getGameService().getUserPrefs();
            // The gap is measured from the exploit time in the user prefs, which this class never
            // writes.
            if (now - prefs.getExploitTime() > annoFlag) {
                LogUtils.debug("AnnoHelper", "fetchTimeTag");
                ws.execute(new AnnoIndex(new AsyncCallback() {
                    @Override
                    public void onResponse(RpcResponse response) {
                        // Only a successful AnnoIndexResult updates the time tag; errors and other
                        // replies leave the prefs unchanged.
                        if (response.isSuccess() && response instanceof AnnoIndexResult) {
                            AnnoIndexResult aa = (AnnoIndexResult) response;
                            prefs.setAnnoTime(aa.getTimetag());
                            ws.getRoomManager().dispatchEvent(new SyncRequest());
                        }
                    }

                    @Override
                    public void onError(CallError error) {

                    }
                }));
            }
        }
    }


    /**
     * True when a non-zero announcement time tag is newer than the consumed one, and false when
     * there is no current game service. For example, tag 500 with consumed 300 gives true; once
     * clearAnnoTimer copies 500 into consumed, it gives false.
     */
    public static boolean isInRoom() {
        WerewolfPrefsManager c = Session.currentGameService();
        if (c != null) {
            long timeTag = c.getUserPrefs().getAnnoTime();
            long read = c.getUserPrefs().getAnnoConsumedTime();
            if (timeTag != 0 && timeTag > read) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks the current announcement as read by copying its time tag into the consumed time, then
     * dispatches SyncRequest so observers can update the reminder.
     */
    public static void clearAnnoTimer() {
        WerewolfPrefsManager c = Session.currentGameService();
        if (c != null) {
            long timeTag = c.getUserPrefs().getAnnoTime();
            c.getUserPrefs().setAnnoConsumedTime(timeTag);
            BaseWerewolfService ws = WWServiceManager.getCurrentService();
            if (ws != null) {
                ws.getRoomManager().dispatchEvent(new SyncRequest());
            }
        }
    }

}
