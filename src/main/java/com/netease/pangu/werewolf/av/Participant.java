/*
 * Per-user call state: uid, video and audio flags, a speaking level and a network quality, all
 * changed through setters. SpeakingLevelSession writes the level on each pulse, and
 * VideoCallSession's commit reads isVideoOn to decide whether a remote user's view may be shown.
 */
package com.netease.pangu.werewolf.av;

/**
 * Information include uid, video, sound volume, etc.
 */
public class Participant {
    private long uid;
    private boolean videoOn;
    private boolean audioOn;
    private float level;
    /**
     * Starts as UNKNOWN, which isPoor treats as not poor, until setQuality is called.
     */
    private NetworkQuality quality = NetworkQuality.UNKNOWN;
    public Participant(long uid) {
        this.uid = uid;
    }

    public boolean isVideoOn() {
        return videoOn;
    }

    public void setVideoOn(boolean videoOn) {
        this.videoOn = videoOn;
    }

    public void setAudioOn(boolean audioOn) {
        this.audioOn = audioOn;
    }

    public float getLevel() {
        return level;
    }

    public void setLevel(float level) {
        this.level = level;
    }

    public NetworkQuality getQuality() {
        return quality;
    }

    public void setQuality(NetworkQuality quality) {
        this.quality = quality;
    }
}
