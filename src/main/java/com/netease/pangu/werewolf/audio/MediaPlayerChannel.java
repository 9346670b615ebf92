/*
 * Music channel that keeps one MediaPlayerWrapper per raw resource in a cache holding four
 * resources by default, releasing the player of any evicted entry. Playing a resource without a
 * player builds, loads and starts a new one; playing one that still has a player resumes it. pause
 * releases every player, suspend pauses them in place and resume restarts them.
 */
package com.netease.pangu.werewolf.audio;

import android.content.Context;

public class MediaPlayerChannel extends AudioChannel {

    private static class PlayerHolder{
        private MediaPlayerWrapper player;
        private int resourceId;

        public PlayerHolder(int rawId) {
            this.resourceId = rawId;
        }
    }

    private final LruCache<Integer, PlayerHolder> cache;

    public MediaPlayerChannel(){
        this(4);
    }

    public MediaPlayerChannel(int maxCache) {
        cache = new LruCache<Integer, PlayerHolder>(maxCache) {
            @Override
            protected void onEntryRemoved(PlayerHolder holder) {
                if(holder.player != null){
                    // Eviction runs during the put in onPlaySound, so with the default size the
                    // fifth distinct resource releases the oldest one's player even if it is still
                    // playing.
                    holder.player.releaseWhenReady();
                    holder.player = null;
                }
            }
        };
    }

    @Override
    protected void onStart() {
        // do nothing
    }

    @Override
    protected void onStop() {
        // started is still true during onStop, so this reaches onPause and releases each player
        // before clear drops the holders.
        pause();
        cache.clear();
    }

    @Override
    protected void onPlaySound(final Context context, final int resourceId, boolean loop) {
        PlayerHolder holder = cache.get(resourceId);
        if(holder == null){
            holder = new PlayerHolder(resourceId);
            cache.put(resourceId, holder);
        }
        // A holder whose player was released keeps its cache slot with a null player, so the next
        // play builds a fresh one from the start.
        if(holder.player == null){
            holder.player = new MediaPlayerWrapper();

            holder.player.initPlayer();
            holder.player.resetPlayer();
            holder.player.loadRawResource(context, resourceId, loop);
            // Non-looping players release themselves on completion, leaving the holder empty for
            // the next play.
            if(!loop){
                holder.player.addListener(new MediaPlayerWrapper.StateListener() {
                    @Override
                    public void onStateChanged(int state) {
                        if (state == MediaPlayerWrapper.STATE_PLAYBACK_COMPLETED) {
                            // 播放完成后释放播放器
                            MediaPlayerChannel.this.stop(resourceId);
                        }
                    }
                });
            }
            holder.player.startWhenReady();
        }else {
            holder.player.playWhenReady();
        }
    }

    @Override
    protected void onStopSound(int resourceId) {
        PlayerHolder holder = cache.get(resourceId);
        if(holder != null && holder.player != null){
            holder.player.releaseWhenReady();
            holder.player = null;
        }
    }

    @Override
    protected void onPause() {
        for (PlayerHolder holder : cache.values()) {
            stop(holder.resourceId);
        }
    }

    @Override
    protected void onSuspend() {
        for (PlayerHolder holder : cache.values()) {
            if(holder.player != null){
                holder.player.pauseWhenReady();
            }
        }
    }

    @Override
    protected void onResume() {
        for (PlayerHolder holder : cache.values()) {
            if(holder.player != null){
                holder.player.playWhenReady();
            }
        }
    }
}
