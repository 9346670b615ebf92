/*
 * Base for camera capturers. Subclasses implement capture format setup, opening, camera selection
 * and format updates, and report through two callback interfaces: one for camera lifecycle events
 * (opened, closed, device changed, failure, messages) and one for running-state changes and
 * errors. A static helper maps Android image format constants to internal format codes.
 */
package com.netease.nrtc.video.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;

import com.netease.nrtc.sdk.common.CameraCapturer;

public abstract class BaseCameraCapturer extends CameraCapturer {
    protected Context context;
    protected SurfaceTexture surfaceTexture;
    public CameraEventListener listener;
    protected CaptureStateListener eventCallback;
    protected boolean started;

    /**
     * Does nothing by default; a subclass may override it with setup that blocks, which the throws
     * clause allows.
     */
    public void prepare() throws InterruptedException {

    }

    public abstract void setCaptureFormat(int width, int height, int framerate);

    public abstract void open(Context context, boolean frontCamera, CameraEventListener listener, CaptureStateListener eventListener);

    public abstract boolean selectCamera(String cameraId);

    public abstract void updateCaptureFormat(int width, int height, int framerate);

    public interface CaptureStateListener {
        /**
         * 启动状态变更回调
         */
        void onRunningChanged(boolean started);

        /**
         * 采集器错误信息回调
         */
        void onError(String info);
    }

    public interface CameraEventListener {
        /**
         * 摄像头打开回调
         */
        void onOpened();

        /**
         * 采集器关闭回调
         */
        void onClosed();

        /**
         * 当前采集设备发生变化回调
         */
        void onDeviceChanged(String id);

        /**
         * 错误信息回调
         */
        void onFailed(String info);

        void onMessage(String msg);
    }

    /**
     * Returns 0 for any format other than NV21, YUY2 and YUV_420_888, marking it unsupported.
     */
    protected static int convertImageFormat(int imgFormat) {
        int rtcFormat;
        switch (imgFormat) {
            case ImageFormat.NV21:
                rtcFormat = 13;
                break;
            case ImageFormat.YUY2:
                rtcFormat = 9;
                break;
            case ImageFormat.YUV_420_888:
                rtcFormat = 1;
                break;
            default:
                // format is not supported.
                rtcFormat = 0;
        }
        return rtcFormat;
    }
}
