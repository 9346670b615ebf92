package com.netease.nrtc.net;

import com.netease.nrtc.base.annotation.AccessedByNative;

/**
 * Holds per-sender receive statistics filled in by native code, so field names and types must stay
 * as they are for native lookup.
 */
@AccessedByNative
public class NetRemoteStatInfo {
    @AccessedByNative
    private long uid;
    @AccessedByNative
    public long receivedAudioBytes;
    @AccessedByNative
    public long receivedVideoBytes;
    @AccessedByNative
    public int audioSourcePktDecodeRate;
    @AccessedByNative
    public int audioFecPktDecodeRate;
    @AccessedByNative
    public int videoISourcePktDecodeRate;
    @AccessedByNative
    public int videoIFecPktDecodeRate;
    @AccessedByNative
    public int videoPSourcePktDecodeRate;
    @AccessedByNative
    public int videoPFecPktDecodeRate;

    @AccessedByNative
    public void reset() {
        uid = 0;
        receivedAudioBytes = 0;
        receivedVideoBytes = 0;
        audioSourcePktDecodeRate = 0;
        audioFecPktDecodeRate = 0;
        videoISourcePktDecodeRate = 0;
        videoIFecPktDecodeRate = 0;
        videoPSourcePktDecodeRate = 0;
        videoPFecPktDecodeRate = 0;
    }
}
