// Stand-in for the NetEase NRTC SDK's camera capturer (com.netease.nrtc.video.camera.capturer.Camera1Capturer);
// the vendor library and a camera cannot be had here. A plain device stand-in: while capturing it hands a
// blank grey I420 frame of the asked size to the engine at the asked frame rate, on its own thread.
package com.netease.nrtc.video.camera.capturer;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.netease.nrtc.sdk.common.VideoFrame;
import com.netease.nrtc.video.camera.BaseCameraCapturer;

import java.util.Arrays;

public class Camera1Capturer extends BaseCameraCapturer {
    private HandlerThread thread;
    private Handler handler;
    private CapturerObserver observer;
    private int width = 640;
    private int height = 480;
    private int framerate = 15;

    private final Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            byte[] data = new byte[width * height * 3 / 2];
            Arrays.fill(data, (byte) 128);
            if (observer != null) {
                observer.onFrameCaptured(new VideoFrame(data, width, height, 0, SystemClock.elapsedRealtime()));
            }
            handler.postDelayed(this, 1000L / Math.max(1, framerate));
        }
    };

    private synchronized Handler handler() {
        if (thread == null) {
            thread = new HandlerThread("nrtc_camera");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    @Override
    public void initialize(Context context, CapturerObserver observer) {
        this.context = context.getApplicationContext();
        this.observer = observer;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        setCaptureFormat(width, height, framerate);
        handler().post(new Runnable() {
            @Override
            public void run() {
                setStarted(true);
                if (observer != null) {
                    observer.onCapturerStarted(true);
                }
                frameTask.run();
            }
        });
    }

    @Override
    public void stopCapture() {
        handler().post(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(frameTask);
                setStarted(false);
                if (observer != null) {
                    observer.onCapturerStopped();
                }
            }
        });
    }

    @Override
    public void dispose() {
        stopCapture();
        synchronized (this) {
            if (thread != null) {
                thread.quitSafely();
                thread = null;
            }
        }
    }

    @Override
    public void setCaptureFormat(int width, int height, int framerate) {
        this.width = width;
        this.height = height;
        this.framerate = framerate;
    }

    @Override
    public void open(Context context, boolean frontCamera, CameraEventListener listener, CaptureStateListener eventListener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.eventCallback = eventListener;
    }

    @Override
    public boolean selectCamera(String cameraId) {
        return true;
    }

    @Override
    public void updateCaptureFormat(int width, int height, int framerate) {
        setCaptureFormat(width, height, framerate);
    }

    private void setStarted(boolean running) {
        started = running;
        if (listener != null) {
            if (running) {
                listener.onOpened();
            } else {
                listener.onClosed();
            }
        }
        if (eventCallback != null) {
            eventCallback.onRunningChanged(running);
        }
    }
}
