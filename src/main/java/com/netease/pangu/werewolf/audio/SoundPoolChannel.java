/*
 * Effects channel backed by one SoundPool, created in onStart and released in onStop, with a Sound
 * record per raw resource in a cache of 20 by default whose evicted entries are stopped and
 * unloaded. Loading is asynchronous: playing an unloaded sound starts a load and marks it pending,
 * and the load-complete callback plays it if still pending. Playing a sound that already has a
 * stream stops that stream first, so a resource replaces rather than overlaps its own stream.
 */
package com.netease.pangu.werewolf.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import im.yixin.log.LogUtils;

public class SoundPoolChannel extends AudioChannel {

    private static class Sound{
        private final int rawId;
        /**
         * Id from SoundPool.load, matched against sampleId in the load-complete callback.
         */
        private int loadId;
        /**
         * Stream id from play; 0 means nothing to stop, and is also what play returns on failure.
         */
        private int playId;
        private boolean loaded;
        /**
         * True while a play waits on loading; play and stop clear it, so stopping before the load
         * finishes cancels the deferred play.
         */
        private boolean pending;
        public boolean looping;

        public Sound(int rawId) {
            this.rawId = rawId;
        }

        @Override
        public String toString() {
            return "Sound{" +
                    "rawId=" + rawId +
                    ", loadId=" + loadId +
                    ", playId=" + playId +
                    ", loaded=" + loaded +
                    ", pending=" + pending +
                    '}';
        }
    }

    private final LruCache<Integer, Sound> sounds;
    private SoundPool soundPool;



    public SoundPoolChannel(){
        this(20);
    }
    public SoundPoolChannel(int maxSounds) {
        sounds = new LruCache<Integer, Sound>(maxSounds){
            @Override
            protected void onEntryRemoved(Sound sound) {
                if(soundPool != null){
                    soundPool.stop(sound.playId);
                    soundPool.unload(sound.loadId);
                    LogUtils.debug("SoundPoolImpl", "onRemoved:"+sound);
                }
            }
        };
    }

    @SuppressWarnings("NewApi")
    @Override
    protected void onStart() {
        soundPool = createSoundPool();
        SoundPool.OnLoadCompleteListener listener = new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                LogUtils.debug("SoundPoolImpl", "onLoadComplete:"+sampleId+","+status);
                // Status 0 is success; on failure the sound stays unloaded, so the next play
                // request loads it again.
                if(status == 0 && pool != null){
                    for (Sound sound : sounds.values()) {
                        if(sound.loadId == sampleId){
                            // 标记加载完成
                            sound.loaded = true;

                            // 请求播放时音效尚未加载完成，加载完后补播
                            if(sound.pending){
                                playSound(sound);
                            }
                            break;
                        }
                    }
                }
            }
        };
        soundPool.setOnLoadCompleteListener(listener);
    }

    @Override
    protected void onStop() {
        if(soundPool != null){
            // Releasing the pool frees all samples and streams, so the cache is then cleared
            // without unloading each sound.
            soundPool.release();
            soundPool = null;
        }

        sounds.clear();
    }

    @Override
    protected void onPlaySound(final Context context, int resourceId, boolean loop) {
        Sound sound = sounds.get(resourceId);
        if(sound == null){
            sound = new Sound(resourceId);
            sounds.put(resourceId, sound);
        }

        // The loop flag is stored on each request and read by playSound, including a deferred play
        // after loading.
        sound.looping = loop;
        if(sound.loaded){
            playSound(sound);
        }else {
            // A second play while still loading calls load again and replaces loadId, so only the
            // newest load's completion marks this record loaded.
            loadSound(context, sound);
        }
    }

    private void playSound(Sound sound){
        // Going through the public stop resets playId to 0 and stops the old stream before a new
        // one replaces it.
        if(sound.playId != 0){
            // stop first
            stop(sound.rawId);
        }
        sound.pending = false;
        // Full volume on both sides, priority 1; loop -1 repeats until stopped and 0 plays once;
        // rate 1.0 is normal speed.
        sound.playId = soundPool.play(sound.loadId, 1.0f, 1.0f, 1,
                sound.looping ? -1 : 0, 1.0f);
        LogUtils.debug("SoundPoolImpl", "play:"+sound);
    }

    private void loadSound(Context context, Sound sound){
        sound.pending = true;
        sound.loadId = soundPool.load(context, sound.rawId, 1);
        LogUtils.debug("SoundPoolImpl", "load:"+sound);
    }

    @Override
    protected void onStopSound(int resourceId) {
        Sound sound = sounds.get(resourceId);
        if(sound != null){
            sound.pending = false;
            if(sound.playId != 0){
                LogUtils.debug("SoundPoolImpl", "stop:"+sound);
                soundPool.stop(sound.playId);
                sound.playId = 0;
                LogUtils.debug("SoundPoolImpl", "stopped:"+sound);
            }
        }
    }

    @Override
    protected void onPause() {
        for (Sound sound : sounds.values()) {
            stop(sound.rawId);
        }
    }

    @SuppressWarnings("NewApi")
    @Override
    protected void onSuspend() {
        // autoPause pauses every stream of this pool and autoResume restarts only those it paused,
        // so streams stopped by onPause stay stopped.
        soundPool.autoPause();
    }

    @SuppressWarnings("NewApi")
    @Override
    protected void onResume() {
        soundPool.autoResume();
    }

    private SoundPool createSoundPool() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            return createModernSoundPool();
        }
        return createLegacySoundPool();
    }

    @SuppressWarnings("deprecation")
    private SoundPool createLegacySoundPool(){
        // At most three streams at once, on the music stream type, with sample-rate quality 0.
        return new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
    }

    @SuppressWarnings("all")
    private SoundPool createModernSoundPool() {
        SoundPool.Builder builder = new SoundPool.Builder();
        AudioAttributes.Builder aBuilder = new AudioAttributes.Builder();
        aBuilder.setUsage(AudioAttributes.USAGE_GAME);
        aBuilder.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
        return builder
                .setMaxStreams(3)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
    }
}
