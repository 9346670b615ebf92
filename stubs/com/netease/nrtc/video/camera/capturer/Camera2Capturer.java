// Stand-in for the NetEase NRTC SDK's Camera2 capturer (com.netease.nrtc.video.camera.capturer.Camera2Capturer);
// the vendor library and a camera cannot be had here. The same plain device stand-in as Camera1Capturer.
package com.netease.nrtc.video.camera.capturer;

public class Camera2Capturer extends Camera1Capturer {
}
