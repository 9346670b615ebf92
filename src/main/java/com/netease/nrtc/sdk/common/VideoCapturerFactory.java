/*
 * Static factory for camera capturers: one method always builds a Camera1Capturer, the other
 * builds a Camera2Capturer only when the running platform is Lollipop or newer.
 */
package com.netease.nrtc.sdk.common;

import android.annotation.TargetApi;
import android.os.Build;

import com.netease.nrtc.video.camera.capturer.Camera1Capturer;
import com.netease.nrtc.video.camera.capturer.Camera2Capturer;

public class VideoCapturerFactory {

    public static CameraCapturer createCameraCapturer(){
        return new Camera1Capturer();
    }
    
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static CameraCapturer createCamera2Capturer(){
        // On older platforms this returns null, so callers must check the result before use.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? new Camera2Capturer() : null;
    }
}
