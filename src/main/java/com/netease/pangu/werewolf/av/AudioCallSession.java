/*
 * Voice-only call setup on top of AVService. After the base start it disables video and routes
 * sound to the speaker, and its configure hook turns off call proximity and sets multi-mode user
 * role 0.
 */
package com.netease.pangu.werewolf.av;

import android.content.Context;

import com.netease.nrtc.sdk.NRtcParameters;

/**
 * Audio call adapter.
 */
public class AudioCallSession extends AVService {
    public AudioCallSession(Context context, long sessionId) {
        super(context, sessionId);
    }

    @Override
    protected void onStarted() {
        super.onStarted();
        getRtc().disableVideo();
        getRtc().setSpeaker(true);
    }

    @Override
    protected void configure(NRtcParameters parameters) {
        parameters.setBoolean(NRtcParameters.KEY_AUDIO_CALL_PROXIMITY, false);
        parameters.setInteger(NRtcParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 0);
    }
}
