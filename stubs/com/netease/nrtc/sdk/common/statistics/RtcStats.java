// Stand-in for the NetEase NRTC SDK's per-user statistics (com.netease.nrtc.sdk.common.statistics.RtcStats);
// the vendor library cannot be had. Sent with NRtcCallback.onUserLeft.
package com.netease.nrtc.sdk.common.statistics;

public class RtcStats {
    /**
     * How long (ms) the user was in the channel together with the local user.
     */
    public long duration;
    public long rxVideoFrames;
}
