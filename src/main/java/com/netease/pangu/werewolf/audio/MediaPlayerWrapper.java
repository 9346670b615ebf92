/*
 * Wraps a MediaPlayer with its own state field and a requested target, so requests made during
 * asynchronous preparation are applied when onPrepared fires. Setup must go initPlayer,
 * resetPlayer, loadRawResource, then startWhenReady; each guarded step does nothing unless the
 * state matches, and every move to a named state is reported to the listeners. The WhenReady
 * methods record the target before acting, and after release the state is -1 with no player until
 * initPlayer runs again.
 */
package com.netease.pangu.werewolf.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import im.yixin.log.LogUtils;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class MediaPlayerWrapper {

    public static final int STATE_ERROR = 0x00;
    public static final int STATE_IDLE = 0x01;
    public static final int STATE_INITED = 0x02;
    public static final int STATE_PREPARING = 0x04;
    public static final int STATE_PREPARED = 0x08;
    public static final int STATE_PLAYING = 0x10;
    public static final int STATE_PAUSED = 0x40;
    public static final int STATE_PLAYBACK_COMPLETED = 0x100;
    public static final int STATE_STOPPED = 0x80;

    // 目标状态：准备完成或出错时据此决定后续操作
    private static final int TARGET_NONE = 0x00;
    private static final int TARGET_PLAY = 0x02;
    private static final int TARGET_PAUSE = 0x04;
    private static final int TARGET_START = 0x08;
    private static final int TARGET_RELEASE = 0x10;

    private MediaPlayer player;

    /**
     * -1 means no player or one not yet reset; only resetPlayer moves it to STATE_IDLE.
     */
    private int state;
    /**
     * Last requested outcome, read by the prepared and error callbacks; set by each WhenReady
     * call, cleared by resetPlayer, and changed to release by stopPlayer during preparation.
     */
    private int targetState;

    private List<StateListener> listeners = new LinkedList<StateListener>();

    public void startWhenReady() {
        targetState = TARGET_START;
        prepare();
    }

    public void releaseWhenReady(){
        targetState = TARGET_RELEASE;
        release();
    }

    public void playWhenReady(){
        targetState = TARGET_PLAY;
        startPlayer();
    }

    public void pauseWhenReady(){
        targetState = TARGET_PAUSE;
        pausePlayer();
    }

    public MediaPlayerWrapper() {
        state = -1;
    }

    public void initPlayer() {
        // Starting from -1 is what lets the following resetPlayer accept the new player.
        state = -1;
        player = new MediaPlayer();

        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                switch (targetState){
                    // A pause requested during preparation leaves the player prepared but
                    // unstarted, since pausePlayer only acts on a playing player; a later
                    // playWhenReady starts it from PREPARED.
                    case TARGET_PAUSE:
                        if(state == STATE_PREPARING){
                            state = STATE_PREPARED;
                            notifyListeners();
                        }
                        pausePlayer();
                        break;
                    case TARGET_RELEASE:
                        release();
                        break;
                    default:
                        // The PREPARING check drops a prepared callback that arrives after reset
                        // or release changed the state, so no start follows.
                        if(state == STATE_PREPARING){
                            state = STATE_PREPARED;
                            notifyListeners();
                            startPlayer();
                        }
                        break;
                }
            }
        });

        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // do nothing
            }
        });

        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // startPlayer accepts this state, so playWhenReady replays a completed player from
                // the beginning.
                state = STATE_PLAYBACK_COMPLETED;
                notifyListeners();
            }
        });

        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                LogUtils.info("YXFMediaPlayer", "onInfo:" + what +", extra:"+extra);
                return false;
            }
        });

        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtils.info("YXFMediaPlayer", "onError:" + what +", extra:"+extra);
                switch (targetState){
                    // Errors after a release request are not reported, so listeners hear nothing
                    // about a player being torn down.
                    case TARGET_RELEASE:
                        break;
                    default:
                    {
                        // Reported only on the first error until the state changes again.
                        if(state != STATE_ERROR){
                            state = STATE_ERROR;
                            notifyListeners();
                        }
                    }
                    break;
                }
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
    }

    public void loadRawResource(final Context context, final int rawId, final boolean loop) {
        // Only an IDLE player accepts a source, so resetPlayer must run first; without a
        // descriptor the state stays IDLE.
        if(state == STATE_IDLE){
            try {
                AssetFileDescriptor afd = context.getResources().openRawResourceFd(rawId);
                if(afd != null){
                    player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    player.setLooping(loop);
                    // The descriptor may be closed once setDataSource returns.
                    afd.close();
                    state = STATE_INITED;
                    notifyListeners();
                }
            } catch (IOException e) {
                e.printStackTrace();
                state = STATE_ERROR;
                notifyListeners();
            }
        }
    }

    public void resetPlayer() {
        if(player != null && (
                state == STATE_STOPPED
                        || state == STATE_ERROR
                        || state == -1)){
            // Resetting clears any pending target, so a stale request cannot act on the next
            // preparation.
            targetState = TARGET_NONE;
            player.reset();
            state = STATE_IDLE;
            notifyListeners();
        }
    }

    public void release(){
        // 1. pause/stop
        pausePlayer();
        // Each step is guarded by state, so release works from any state; while preparing,
        // stopPlayer only records the release target and the player is freed below anyway.
        stopPlayer();

        // 2. release
        if(player != null) {
            player.setSurface(null);
            player.release();
        }

        // With player null, every guarded method does nothing until initPlayer runs again.
        player  = null;
        state   = -1;
    }

    private void prepare() {
        if(player != null && (
                state == STATE_INITED
                        || state == STATE_STOPPED)){
            // prepareAsync returns at once; onPrepared later applies targetState.
            player.prepareAsync();
            state = STATE_PREPARING;
            notifyListeners();
        }
    }

    private void stopPlayer() {
        if(player != null){
            if(state == STATE_PREPARING){
                targetState = TARGET_RELEASE;
            } else if(state == STATE_PREPARED
                    || state == STATE_PLAYING
                    || state == STATE_PAUSED
                    || state == STATE_PLAYBACK_COMPLETED
                    ){
                player.stop();
                state = STATE_STOPPED;
                notifyListeners();
            }
        }
    }

    private void pausePlayer(){
        if(player != null && state == STATE_PLAYING){
            player.pause();
            state = STATE_PAUSED;
            notifyListeners();
        }
    }

    private void startPlayer() {
        if(player != null && (
                state == STATE_PREPARED
                        || state ==STATE_PAUSED
                        || state == STATE_PLAYBACK_COMPLETED)){
            player.start();
            state = STATE_PLAYING;
            notifyListeners();
        }
    }

    private void notifyListeners() {
        for (StateListener l : listeners) {
            l.onStateChanged(state);
        }
    }

    public void addListener(StateListener l){
        listeners.add(l);
    }

    public interface StateListener{
        void onStateChanged(int state);
    }
}
