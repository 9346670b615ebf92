/*
 * Base class for an audio channel whose final public methods gate every hook on a started flag.
 * Subclasses implement the on-hooks, and play, stop by id, pause, suspend and resume reach them
 * only between start and stop, so calls outside that window do nothing.
 */
package com.netease.pangu.werewolf.audio;

import android.content.Context;

public abstract class AudioChannel {

    private boolean started;

    public final void start() {
        // The flag is set only after onStart returns, so a public call made from inside onStart is
        // still ignored.
        onStart();
        started = true;
    }

    public final void stop(){
        // A stop without a prior start skips onStop, so subclasses never tear down resources they
        // never created.
        if(started){
            onStop();
            started = false;
        }
    }


    public final void play(Context context, int rawId){
        play(context, rawId, false);
    }
    /**
     * 立即播放
     * @param context 上下文
     * @param rawId 资源id
     * @param loop 当播放结束时，是否循环播放
     */
    public final void play(Context context, int rawId, boolean loop) {
        if(started){
            onPlaySound(context, rawId, loop);
        }
    }


    /**
     * 立即停止
     * @param rawId 资源id
     */
    public final void stop(int rawId){
        if(started){
            onStopSound(rawId);
        }
    }


    /**
     * 停止所有音效
     */
    public final void pause(){
        if(started){
            onPause();
        }
    }

    /**
     * 挂起所有音效
     */
    public final void suspend(){
        if(started){
            onSuspend();
        }
    }

    /**
     * 从挂起状态恢复
     */
    public final void resume(){
        if(started){
            onResume();
        }
    }

    protected abstract void onStart();

    protected abstract void onStopSound(int rawId);

    protected abstract void onPlaySound(Context context, int rawId, boolean loop);

    protected abstract void onStop();

    protected abstract void onPause();

    protected abstract void onSuspend();

    protected abstract void onResume();

}
