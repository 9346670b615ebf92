/*
 * Simulates speaking levels on top of a video call session. The constructor registers one
 * Participant per room seat and subscribes to AccountSession events from the room's getEyePhase()
 * object. An enabled event with a non-zero account id makes that account the active speaker and
 * starts a pulse on the main looper. On each pulse every level is set to 0, the active speaker
 * gets a random level, volume listeners are notified and the next pulse is scheduled. A disabled
 * event stops the pulses.
 */
package com.netease.pangu.werewolf.av;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;

import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.PlayerListener;
import com.netease.pangu.werewolf.service.event2.AccountSession;
import com.netease.pangu.werewolf.service.game2.PhaseController;

import java.util.Map;

/**
 * Fake av service. It just simulates the sound level of participants.
 */
public class SpeakingLevelSession extends VideoCallSession {

    private Map<Long, Participant> participants2;
    private Handler handler;
    private long activeUid;
    private PlayerListener signalListener = new PlayerListener() {
        @Override
        public void onEvent(Event2 event2, PhaseController phaseController) {
            // Events whose account id is 0 are ignored in both branches, so they neither change
            // the active speaker nor stop the pulses.
            if (event2 instanceof AccountSession && ((AccountSession) event2).isEnabled()) {
                AccountSession speaker = (AccountSession) event2;
                if (speaker.getAccId() != 0) {
                    activeUid = speaker.getAccId();
                    schedulePulse();
                }
            } else if (event2 instanceof AccountSession) {
                AccountSession stop = (AccountSession) event2;
                if (stop.getAccId() != 0) {
                    activeUid = 0;
                    handler.removeCallbacks(pulseTask);
                }
            }
        }
    };
    private Runnable pulseTask = new Runnable() {
        @Override
        public void run() {
            // Zeroing first means that on each pulse only the current speaker reports a non-zero
            // level, and a previous speaker drops to 0.
            resetLevels();
            if (activeUid != 0) {
                // Only players known at construction get a level; an unknown uid returns null
                // here and is skipped.
                Participant participant = participants2.get(activeUid);
                if (participant != null) {
                    // Math.random() lies in [0, 1), so the level lies in [0.15, 1.9). For example,
                    // 0.5 gives 0.15 + 0.875 = 1.025.
                    participant.setLevel((float) (0.15f + Math.random() * 1.75f));
                }
            }
            notifyVolumeListeners(participants2);
            // The task reposts itself, so levels refresh every 150 ms until a disabled
            // AccountSession removes the callback.
            schedulePulse();
        }
    };

    public SpeakingLevelSession(Context context, BaseWerewolfService service) {
        super(context, service.getAccId());
        // Pulses are posted to the main looper, so level updates and listener notifications run on
        // the main thread.
        handler = new Handler(Looper.getMainLooper());
        participants2 = new ArrayMap<>(6);
        // init participants
        int n = service.getRoom().getAvatarCount();
        for (int i = 0; i < n; i++) {
            Long uid = service.getRoom().getAccIdAt(i);
            // A seat with no account id is skipped.
            if (uid != null) {
                participants2.put(uid, new Participant(uid));
            }
        }
        service.getRoom().getEyePhase().addListener(signalListener);
    }

    private void schedulePulse() {
        // Cancelling any pending pulse first keeps a single pulse chain, even when enable events
        // arrive in a row.
        handler.removeCallbacks(pulseTask);
        // next simulated level update in 150 ms
        handler.postDelayed(pulseTask, 150L);
    }

    private void resetLevels() {
        for (Map.Entry<Long, Participant> participantEntry: participants2.entrySet()) {
            participantEntry.getValue().setLevel(0);
        }
    }
}
