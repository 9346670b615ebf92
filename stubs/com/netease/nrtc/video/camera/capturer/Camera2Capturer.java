// Stand-in for the NetEase NRTC SDK's camera capturer on the android.hardware.camera2 API
// (com.netease.nrtc.video.camera.capturer.Camera2Capturer); the vendor library cannot be had. Opens
// the chosen camera on its own thread, streams YUV_420_888 images into an ImageReader and hands each
// one, packed as I420, to the engine.
package com.netease.nrtc.video.camera.capturer;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Size;

import com.netease.nrtc.sdk.common.VideoFrame;
import com.netease.nrtc.video.camera.BaseCameraCapturer;

import java.nio.ByteBuffer;
import java.util.Collections;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class Camera2Capturer extends BaseCameraCapturer {
    private HandlerThread thread;
    private Handler cameraHandler;
    private CapturerObserver observer;
    private CameraDevice device;
    private CameraCaptureSession session;
    private ImageReader reader;
    private String cameraId;
    private boolean frontCamera = true;
    private int width = 640;
    private int height = 480;
    private int framerate = 15;
    private int rotation;
    private boolean opening;

    public Camera2Capturer() {
    }

    private synchronized Handler handler() {
        if (thread == null) {
            thread = new HandlerThread("nrtc_camera2");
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
                t.quitSafely();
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
    public boolean selectCamera(final String id) {
        CameraManager manager = context == null ? null : (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (manager == null || id == null) {
            return false;
        }
        try {
            boolean known = false;
            for (String c : manager.getCameraIdList()) {
                known |= c.equals(id);
            }
            if (!known) {
                return false;
            }
        } catch (CameraAccessException e) {
            return false;
        }
        cameraId = id;
        handler().post(new Runnable() {
            @Override
            public void run() {
                if (device != null || opening) {
                    closeCamera();
                    openCamera();
                }
                if (listener != null) {
                    listener.onDeviceChanged(id);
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
                if (device != null || opening) {
                    closeCamera();
                    openCamera();
                }
            }
        });
    }

    private String pickCamera(CameraManager manager) throws CameraAccessException {
        if (cameraId != null) {
            return cameraId;
        }
        String[] ids = manager.getCameraIdList();
        int wanted = frontCamera ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
        for (String id : ids) {
            Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
            if (facing != null && facing == wanted) {
                return id;
            }
        }
        return ids.length > 0 ? ids[0] : null;
    }

    private void openCamera() {
        if (device != null || opening) {
            return;
        }
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            String id = manager == null ? null : pickCamera(manager);
            if (id == null) {
                fail("no camera");
                return;
            }
            CameraCharacteristics chars = manager.getCameraCharacteristics(id);
            Integer orientation = chars.get(CameraCharacteristics.SENSOR_ORIENTATION);
            rotation = orientation == null ? 0 : orientation;
            StreamConfigurationMap map = chars.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size best = null;
            Size[] sizes = map == null ? null : map.getOutputSizes(ImageFormat.YUV_420_888);
            if (sizes != null) {
                for (Size s : sizes) {
                    if (best == null || Math.abs(s.getWidth() * s.getHeight() - width * height)
                            < Math.abs(best.getWidth() * best.getHeight() - width * height)) {
                        best = s;
                    }
                }
            }
            int w = best != null ? best.getWidth() : width;
            int h = best != null ? best.getHeight() : height;
            reader = ImageReader.newInstance(w, h, ImageFormat.YUV_420_888, 3);
            reader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader r) {
                    onImage(r);
                }
            }, cameraHandler);
            opening = true;
            manager.openCamera(id, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    opening = false;
                    device = camera;
                    createSession();
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    opening = false;
                    camera.close();
                    if (device == camera) {
                        closeCamera();
                    }
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    opening = false;
                    camera.close();
                    device = null;
                    closeQuietly();
                    fail("camera error " + error);
                }
            }, cameraHandler);
        } catch (CameraAccessException | SecurityException | IllegalArgumentException e) {
            opening = false;
            closeQuietly();
            fail(String.valueOf(e.getMessage()));
        }
    }

    private void createSession() {
        try {
            device.createCaptureSession(Collections.singletonList(reader.getSurface()), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession s) {
                    if (device == null) {
                        s.close();
                        return;
                    }
                    session = s;
                    try {
                        CaptureRequest.Builder builder = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                        builder.addTarget(reader.getSurface());
                        s.setRepeatingRequest(builder.build(), null, cameraHandler);
                    } catch (CameraAccessException | IllegalStateException e) {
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

                @Override
                public void onConfigureFailed(CameraCaptureSession s) {
                    closeQuietly();
                    fail("session configuration failed");
                }
            }, cameraHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            closeQuietly();
            fail(String.valueOf(e.getMessage()));
        }
    }

    private void onImage(ImageReader r) {
        Image image = r.acquireLatestImage();
        if (image == null) {
            return;
        }
        try {
            int w = image.getWidth();
            int h = image.getHeight();
            int cw = (w + 1) / 2;
            int ch = (h + 1) / 2;
            byte[] i420 = new byte[w * h + 2 * cw * ch];
            Image.Plane[] planes = image.getPlanes();
            copyPlane(planes[0], w, h, i420, 0);
            copyPlane(planes[1], cw, ch, i420, w * h);
            copyPlane(planes[2], cw, ch, i420, w * h + cw * ch);
            if (observer != null) {
                observer.onFrameCaptured(new VideoFrame(i420, w, h, rotation, SystemClock.elapsedRealtime()));
            }
        } finally {
            image.close();
        }
    }

    private static void copyPlane(Image.Plane plane, int w, int h, byte[] out, int offset) {
        ByteBuffer buf = plane.getBuffer();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int index = y * rowStride + x * pixelStride;
                out[offset + y * w + x] = index < buf.limit() ? buf.get(index) : 0;
            }
        }
    }

    private void closeQuietly() {
        if (session != null) {
            session.close();
            session = null;
        }
        if (device != null) {
            device.close();
            device = null;
        }
        if (reader != null) {
            reader.close();
            reader = null;
        }
    }

    private void closeCamera() {
        boolean wasStarted = started;
        closeQuietly();
        started = false;
        if (!wasStarted) {
            return;
        }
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
