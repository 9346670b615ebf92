// Stand-in for the NetEase NRTC SDK's camera capturer on the android.hardware.Camera API
// (com.netease.nrtc.video.camera.capturer.Camera1Capturer); the vendor library cannot be had. Opens
// the chosen camera on its own thread, previews into an off-screen texture and hands each NV21
// preview frame, turned into I420, to the engine.
package com.netease.nrtc.video.camera.capturer;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.netease.nrtc.sdk.common.VideoFrame;
import com.netease.nrtc.video.camera.BaseCameraCapturer;

import java.io.IOException;
import java.util.List;

@SuppressWarnings("deprecation")
public class Camera1Capturer extends BaseCameraCapturer {
    private static final int BUFFERS = 3;

    private HandlerThread thread;
    private Handler cameraHandler;
    private CapturerObserver observer;
    private Camera camera;
    private int cameraIndex = -1;
    private boolean frontCamera = true;
    private int width = 640;
    private int height = 480;
    private int framerate = 15;
    private int previewWidth;
    private int previewHeight;
    private int rotation;

    public Camera1Capturer() {
    }

    private synchronized Handler handler() {
        if (thread == null) {
            thread = new HandlerThread("nrtc_camera1");
            thread.start();
            cameraHandler = new Handler(thread.getLooper());
        }
        return cameraHandler;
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
                openCamera();
            }
        });
    }

    @Override
    public void stopCapture() {
        handler().post(new Runnable() {
            @Override
            public void run() {
                closeCamera();
            }
        });
    }

    @Override
    public void dispose() {
        final HandlerThread t;
        synchronized (this) {
            t = thread;
        }
        if (t == null) {
            return;
        }
        handler().post(new Runnable() {
            @Override
            public void run() {
                closeCamera();
                t.quit();
            }
        });
        synchronized (this) {
            thread = null;
            cameraHandler = null;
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
        this.frontCamera = frontCamera;
        this.listener = listener;
        this.eventCallback = eventListener;
        handler().post(new Runnable() {
            @Override
            public void run() {
                openCamera();
            }
        });
    }

    @Override
    public boolean selectCamera(String cameraId) {
        final int index;
        try {
            index = Integer.parseInt(cameraId);
        } catch (NumberFormatException e) {
            return false;
        }
        if (index < 0 || index >= Camera.getNumberOfCameras()) {
            return false;
        }
        cameraIndex = index;
        handler().post(new Runnable() {
            @Override
            public void run() {
                if (camera != null) {
                    closeCamera();
                    openCamera();
                }
                if (listener != null) {
                    listener.onDeviceChanged(String.valueOf(index));
                }
            }
        });
        return true;
    }

    @Override
    public void updateCaptureFormat(int width, int height, int framerate) {
        setCaptureFormat(width, height, framerate);
        handler().post(new Runnable() {
            @Override
            public void run() {
                if (camera != null) {
                    closeCamera();
                    openCamera();
                }
            }
        });
    }

    private int pickCamera() {
        if (cameraIndex >= 0) {
            return cameraIndex;
        }
        int n = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        int wanted = frontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        for (int i = 0; i < n; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                return i;
            }
        }
        return n > 0 ? 0 : -1;
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        int index = pickCamera();
        if (index < 0) {
            fail("no camera");
            return;
        }
        try {
            camera = Camera.open(index);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(index, info);
            rotation = info.orientation;
            Camera.Parameters params = camera.getParameters();
            Camera.Size best = null;
            List<Camera.Size> sizes = params.getSupportedPreviewSizes();
            if (sizes != null) {
                for (Camera.Size s : sizes) {
                    if (best == null || Math.abs(s.width * s.height - width * height) < Math.abs(best.width * best.height - width * height)) {
                        best = s;
                    }
                }
            }
            if (best != null) {
                params.setPreviewSize(best.width, best.height);
            }
            List<int[]> ranges = params.getSupportedPreviewFpsRange();
            if (ranges != null) {
                for (int[] r : ranges) {
                    if (r[0] <= framerate * 1000 && framerate * 1000 <= r[1]) {
                        params.setPreviewFpsRange(r[0], r[1]);
                        break;
                    }
                }
            }
            params.setPreviewFormat(ImageFormat.NV21);
            camera.setParameters(params);
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            surfaceTexture = Build.VERSION.SDK_INT >= 26 ? new SurfaceTexture(false) : new SurfaceTexture(0);
            camera.setPreviewTexture(surfaceTexture);
            int bufferSize = previewWidth * previewHeight * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
            for (int i = 0; i < BUFFERS; i++) {
                camera.addCallbackBuffer(new byte[bufferSize]);
            }
            camera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    onFrame(data, cam);
                }
            });
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            closeQuietly();
            fail(String.valueOf(e.getMessage()));
            return;
        }
        started = true;
        if (listener != null) {
            listener.onOpened();
        }
        if (eventCallback != null) {
            eventCallback.onRunningChanged(true);
        }
        if (observer != null) {
            observer.onCapturerStarted(true);
        }
    }

    private void onFrame(byte[] nv21, Camera cam) {
        if (cam != camera || nv21 == null) {
            return;
        }
        int w = previewWidth;
        int h = previewHeight;
        int ySize = w * h;
        int cw = (w + 1) / 2;
        int ch = (h + 1) / 2;
        byte[] i420 = new byte[ySize + 2 * cw * ch];
        System.arraycopy(nv21, 0, i420, 0, ySize);
        int u = ySize;
        int v = ySize + cw * ch;
        for (int i = 0; i < cw * ch; i++) {
            i420[v + i] = nv21[ySize + 2 * i];
            i420[u + i] = nv21[ySize + 2 * i + 1];
        }
        cam.addCallbackBuffer(nv21);
        if (observer != null) {
            observer.onFrameCaptured(new VideoFrame(i420, w, h, rotation, SystemClock.elapsedRealtime()));
        }
    }

    private void closeQuietly() {
        if (camera != null) {
            try {
                camera.setPreviewCallbackWithBuffer(null);
                camera.stopPreview();
            } catch (RuntimeException ignored) {
            }
            camera.release();
            camera = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    private void closeCamera() {
        if (camera == null) {
            return;
        }
        closeQuietly();
        started = false;
        if (listener != null) {
            listener.onClosed();
        }
        if (eventCallback != null) {
            eventCallback.onRunningChanged(false);
        }
        if (observer != null) {
            observer.onCapturerStopped();
        }
    }

    private void fail(String info) {
        if (listener != null) {
            listener.onFailed(info);
        }
        if (eventCallback != null) {
            eventCallback.onError(info);
        }
        if (observer != null) {
            observer.onCapturerStarted(false);
        }
    }
}
