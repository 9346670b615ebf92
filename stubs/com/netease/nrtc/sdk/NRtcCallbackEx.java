// Stand-in for the NetEase NRTC SDK's extended event interface (com.netease.nrtc.sdk.NRtcCallbackEx);
// the vendor library cannot be had. The extra events the in-tree NRtcImpl forwards.
package com.netease.nrtc.sdk;

public interface NRtcCallbackEx extends NRtcCallback {
    void onAVRecordingCompletion(long uid, String file);

    void onAudioRecordingCompletion(String file);

    void onLowStorageSpaceWarning(long availableSize);

    void onTakeSnapshotResult(long uid, boolean success, String file);
}
