// Stand-in for the NetEase NRTC SDK's permission check (com.netease.nrtc.base.PermissionChecker);
// the vendor library cannot be had. Only the members the in-tree NRTC classes call.
package com.netease.nrtc.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

public final class PermissionChecker {
    /**
     * What a voice/video engine needs: network, microphone, camera and audio routing.
     */
    private static final String[] REQUIRED = {
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
    };

    private PermissionChecker() {
    }

    /**
     * @return the required permissions this app is not granted; empty when all are granted
     */
    public static List<String> checkPermission(Context context) {
        List<String> missing = new ArrayList<>();
        for (String permission : REQUIRED) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
