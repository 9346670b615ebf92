// Stand-in for the NetEase NRTC SDK's camera capturer base (com.netease.nrtc.sdk.common.CameraCapturer);
// the vendor library cannot be had. What VideoCapturerFactory hands out and the in-tree
// BaseCameraCapturer extends.
package com.netease.nrtc.sdk.common;

public abstract class CameraCapturer implements IVideoCapturer {
}
