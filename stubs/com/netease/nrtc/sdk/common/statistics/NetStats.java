// Stand-in for the NetEase NRTC SDK's link statistics (com.netease.nrtc.sdk.common.statistics.NetStats);
// the vendor library cannot be had. Sent with NRtcCallback.onNetworkQuality.
package com.netease.nrtc.sdk.common.statistics;

public class NetStats {
    public int rtt;
    public int audioLostRate;
    public int videoLostRate;
}
