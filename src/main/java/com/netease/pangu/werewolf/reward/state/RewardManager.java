/*
 * Keeps process-wide reward state in one eagerly created singleton: three media option flags and
 * their combined value. setOptionEnabled records one flag and posts the matching change event on
 * the default EventBus. It then lets updateAnyEnabled forward an Enabled event to the current
 * service's room manager. requestRewardList separately sends a WolfRewardStatus request carrying
 * the session's grade, and dispatches an Enabled event that holds the response's success flag.
 */
package com.netease.pangu.werewolf.reward.state;

import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.reward.event.MusicChangedEvent;
import com.netease.pangu.werewolf.reward.event.SoundChangedEvent;
import com.netease.pangu.werewolf.reward.event.VideoChangedEvent;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;
import com.netease.pangu.werewolf.service.base.call.CallError;
import com.netease.pangu.werewolf.service.event3.Enabled;
import com.netease.pangu.werewolf.service.method.main.api.WolfRewardStatus;

import org.greenrobot.eventbus.EventBus;

public class RewardManager {

    private static final RewardManager instance = new RewardManager();

    private RewardManager() {
    }

    public static RewardManager getInstance() {
        return instance;
    }

    /**
     * Last combined value dispatched; it starts false to match the three flags, so nothing is sent
     * until one of them turns on.
     */
    private boolean anyEnabled = false;

    private boolean musicEnabled = false;
    private boolean soundEnabled = false;
    private boolean videoEnabled = false;

    public void requestRewardList() {
        final BaseWerewolfService service = WWServiceManager.getCurrentService();
        if (service != null) {
            Session session = SessionManager.getInstance().getSession();
            // Falls back to grade 0 when there is no session.
            int grade = session == null ? 0 : session.getExploit().getGrade();
            service.send(new WolfRewardStatus(grade, new AsyncCallback() {
                @Override
                public void onResponse(RpcResponse o) {
                    // The callback dispatches through the service captured when the request was
                    // sent, which is why that local is final.
                    Enabled enabled = new Enabled(o.isSuccess());
                    service.getRoomManager().dispatchEvent(enabled);
                }

                @Override
                public void onError(CallError e) {

                }
            }));
        }
    }

    public void setOptionEnabled(int type, boolean enabled) {
        // Types other than 1, 2 or 3 are ignored, and the change event is posted even when the
        // value is unchanged.
        if (type == 1) {
            musicEnabled = enabled;
            EventBus.getDefault().post(new MusicChangedEvent(enabled));
            updateAnyEnabled();
        } else if (type == 2) {
            soundEnabled = enabled;
            EventBus.getDefault().post(new SoundChangedEvent(enabled));
            updateAnyEnabled();
        } else if (type == 3) {
            videoEnabled = enabled;
            EventBus.getDefault().post(new VideoChangedEvent(enabled));
            updateAnyEnabled();
        }
    }

    // Notifies the service only when the combined state actually changes.
    private void updateAnyEnabled() {
        // Example: with all flags off, turning music on gives true against false, so anyEnabled
        // becomes true and Enabled(true) is dispatched; turning sound on next gives true against
        // true and returns early.
        if ((musicEnabled || soundEnabled || videoEnabled) == anyEnabled) {
            return;
        }
        anyEnabled = musicEnabled || soundEnabled || videoEnabled;
        BaseWerewolfService service = WWServiceManager.getCurrentService();
        if (service != null) {
            Enabled enabled = new Enabled(anyEnabled);
            service.getRoomManager().dispatchEvent(enabled);
        }
    }
}
