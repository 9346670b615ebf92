/*
 * Plays the shared click sound through one lazily created instance; startPlayer must run once
 * before playClick is heard, and each click is skipped when the settings storage is missing or
 * sound is off.
 */
package com.netease.pangu.werewolf.audio;

import android.content.Context;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.storage.AppStorage;
import com.netease.pangu.werewolf.storage.impl.SettingsStorage;

public class ClickSoundPlayer {

    private static ClickSoundPlayer instance;

    /**
     * A capacity of one keeps only the click sample cached.
     */
    private final AudioChannel player = new  SoundPoolChannel(1);

    public static ClickSoundPlayer getInstance() {
        if(instance == null) {
            instance = new ClickSoundPlayer();
        }
        return instance;
    }

    public static void startPlayer() {
        getInstance().player.start();
    }

    ClickSoundPlayer() {

    }

    public void playClick(final Context context) {
        SettingsStorage settings = AppStorage.getInstance().getSettingsStorage();
        if (settings != null && settings.isSoundEnabled()) {
            player.play(context, R.raw.s_comm_click);
        }
    }
}
