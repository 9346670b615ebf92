// Stand-in for the NetEase NRTC SDK's memory probe (com.netease.nrtc.base.device.MemoryInfo); the
// vendor library cannot be had. Only the members the in-tree NRTC classes call.
package com.netease.nrtc.base.device;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class MemoryInfo {
    private MemoryInfo() {
    }

    /**
     * Total RAM in bytes from /proc/meminfo; 0 when it cannot be read.
     */
    public static long getTotalMemory() {
        try (BufferedReader r = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = r.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    String[] parts = line.substring(9).trim().split("\\s+");
                    return Long.parseLong(parts[0]) * 1024L;
                }
            }
        } catch (IOException | NumberFormatException ignored) {
        }
        return 0;
    }
}
