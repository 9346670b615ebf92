// Stand-in for the NetEase NRTC SDK's capturer interface (com.netease.nrtc.sdk.common.IVideoCapturer);
// the vendor library cannot be had. The engine drives a capturer through these calls and gets its
// frames through the observer.
package com.netease.nrtc.sdk.common;

import android.content.Context;

public interface IVideoCapturer {
    void initialize(Context context, CapturerObserver observer);

    void startCapture(int width, int height, int framerate);

    void stopCapture();

    void dispose();

    interface CapturerObserver {
        void onCapturerStarted(boolean success);

        void onCapturerStopped();

        /**
         * Called on the capturer's own thread.
         */
        void onFrameCaptured(VideoFrame frame);
    }
}
