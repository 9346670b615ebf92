// Stand-in for the NetEase NRTC SDK's network-detect callback (com.netease.nrtc.engine.rawapi.IRtcNetDetectHandler);
// the vendor library cannot be had. Receives the results of NetDetector runs.
package com.netease.nrtc.engine.rawapi;

public interface IRtcNetDetectHandler {
    /**
     * @param id          the detect session id
     * @param code        0 when the address answered at least once, -1 when it never did
     * @param address     the probed host or ip (with ":port" when a port was probed)
     * @param avgRttMs    mean round trip of the answered probes, -1 when none answered
     * @param lossPercent share of probes that got no answer, 0..100
     */
    void onDetectResult(String id, int code, String address, int avgRttMs, int lossPercent);
}
