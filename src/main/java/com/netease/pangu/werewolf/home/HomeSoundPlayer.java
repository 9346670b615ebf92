/*
 * Plays home screen audio on top of GameAudioController: a looping background track, alternating
 * tick effects and a muted flag that dialogs set. While muted is true, startBackground and
 * resumeMusic do nothing. So neither the music-enabled switch nor a resume restarts the track
 * until resumeMusic2 clears the flag.
 */
package com.netease.pangu.werewolf.home;

import android.content.Context;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.audio.GameAudioController;

public class HomeSoundPlayer extends GameAudioController {
    private boolean muted;

    public HomeSoundPlayer(Context context) {
        super(context);
    }

    public void startBackground() {
        if (!muted) {
            playMusicLooped(R.raw.m_comm_bg, true);
        }
    }

    public void stopBackground() {
        stopMusic(R.raw.m_comm_bg);
    }

    public void playTick(int remaining) {
        // Even counts play one tick and odd counts the other; for example, 4 plays s_game_tick and
        // 3 plays s_game_tick2.
        if (remaining % 2 == 0) {
            playEffect(R.raw.s_game_tick);
        } else {
            playEffect(R.raw.s_game_tick2);
        }
    }

    @Override
    protected void onMusicEnabledChanged(boolean enabled) {
        // Music switched on starts the background loop; switched off stops it.
        if (enabled) {
            startBackground();
        } else {
            stopBackground();
        }
    }

    /**
     * Sets the flag before suspending, so later startBackground or resumeMusic calls stay silent
     * until resumeMusic2.
     */
    public void pauseMusic2() {
        muted = true;
        suspendMusic();
    }

    public void resumeMusic2() {
        muted = false;
        resumeMusic();
    }

    @Override
    public void suspendMusic() {
        super.suspendMusic();
    }

    @Override
    public void resumeMusic() {
        if (!muted) {
            super.resumeMusic();
        }
    }
}
