/*
 * Two channels serve game audio: effects on a SoundPoolChannel and music on a MediaPlayerChannel,
 * with each play first checked against the stored settings. As an event listener it stops
 * everything on chat, start, ack and payload events, passes Active events to
 * onMusicEnabledChanged, and suspends or resumes effects on Selected events. pause and resume
 * suspend music in place and toggle a flag that only playMusicLooped reads; after release,
 * initialize must run again before anything plays.
 */
package com.netease.pangu.werewolf.audio;

import android.content.Context;

import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.Listener;
import com.netease.pangu.werewolf.service.event3.Ack;
import com.netease.pangu.werewolf.service.event3.Active;
import com.netease.pangu.werewolf.service.event3.Chat;
import com.netease.pangu.werewolf.service.event3.Payload;
import com.netease.pangu.werewolf.service.event3.Selected;
import com.netease.pangu.werewolf.service.event3.Start;
import com.netease.pangu.werewolf.storage.AppStorage;
import com.netease.pangu.werewolf.storage.impl.SettingsStorage;

/**
 * Owns one effects channel and one music channel and reacts to game events. Both channels do
 * nothing until initialize runs.
 */
public class GameAudioController implements Listener {

    protected final Context context;
    protected final AudioChannel soundEffects;
    protected final AudioChannel backgroundMusic;
    private boolean paused;

    public GameAudioController(Context context){
        // Only the application context is kept and passed to the players, so no shorter-lived
        // context passed in is retained.
        this.context = context.getApplicationContext();
        soundEffects = new SoundPoolChannel();
        backgroundMusic = new MediaPlayerChannel();
    }

    protected void playEffect(int rawId) {
        if(isEffectsEnabled()){
            soundEffects.play(context, rawId);
        }
    }

    protected void playMusic(int rawId){
        if (isEffectsEnabled()) {
            backgroundMusic.play(context, rawId, false);
        }
    }

    protected void pauseEffects(){
        soundEffects.pause();
    }
    /**
     * 挂起背景音乐
     */
    public void suspendMusic(){
        backgroundMusic.suspend();
    }

    /**
     * 从背景音乐挂起状态恢复
     */
    public void resumeMusic(){
        backgroundMusic.resume();
    }

    protected void suspendEffects() {
        soundEffects.suspend();
    }

    protected void resumeEffects() {
        soundEffects.resume();
    }

    protected void playMusicLooped(int rawId, boolean loop) {
        // Skipped while pause is in effect. A request made then is not replayed by resume.
        if(!paused && isMusicEnabled()){
            backgroundMusic.play(context, rawId, loop);
        }
    }

    protected void stopMusic(int rawId) {
        backgroundMusic.stop(rawId);
    }

    protected void pauseMusic() {
        backgroundMusic.pause();
    }

    public void initialize() {
        soundEffects.start();
        backgroundMusic.start();
    }
    public void release() {
        soundEffects.stop();
        backgroundMusic.stop();
    }

    public void pause() {
        // Suspend keeps each music player and its position, so resume continues the same track;
        // pauseMusic instead releases the players.
        suspendMusic();
        paused = true;
    }

    public void resume(){
        resumeMusic();
        paused = false;
    }

    /**
     * Settings are read on every call, so a change applies to the next sound; missing storage
     * counts as disabled.
     */
    private boolean isEffectsEnabled(){
        SettingsStorage settings = AppStorage.getInstance().getSettingsStorage();
        return settings != null && settings.isSoundEnabled();
    }

    private boolean isMusicEnabled() {
        SettingsStorage settings = AppStorage.getInstance().getSettingsStorage();
        return settings != null && settings.isMusicEnabled();
    }

    @Override
    public void onEvent(Event2 event) {
        if(event instanceof Chat
                || event instanceof Start
                || event instanceof Ack
                || event instanceof Payload
                ){
            // 停止所有背景音乐和音效
            pauseMusic();
            // Channel pause stops the effect streams and releases the music players, so a later
            // resume or Selected event does not bring them back.
            pauseEffects();
        } else if (event instanceof Active) {
            // The base hook is empty, so this branch does nothing unless a subclass overrides
            // onMusicEnabledChanged.
            onMusicEnabledChanged(((Active) event).isActive());
        } else if(event instanceof Selected){
            if(((Selected) event).isSelected()){
                resumeEffects();
            }else {
                suspendEffects();
            }
        }
    }

    protected void onMusicEnabledChanged(boolean enabled) {

    }
}
