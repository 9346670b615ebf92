// Stand-in for the NetEase NRTC SDK's device probe (com.netease.nrtc.base.device.DeviceInfo); the
// vendor library (native) cannot be had. Only the members the in-tree NRTC classes call. CPU family
// and feature codes follow the Android NDK cpu-features numbering (0 unknown, 1 ARM, 2 x86, 3 MIPS,
// 4 ARM64, 5 x86_64, 6 MIPS64; ARM feature bit 0 = ARMv7).
package com.netease.nrtc.base.device;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public final class DeviceInfo {
    private DeviceInfo() {
    }

    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    private static String primaryAbi() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 && abis[0] != null ? abis[0] : "";
    }

    public static int getCpuFamily() {
        String abi = primaryAbi();
        if (abi.startsWith("arm64")) {
            return 4;
        } else if (abi.startsWith("armeabi")) {
            return 1;
        } else if (abi.equals("x86_64")) {
            return 5;
        } else if (abi.equals("x86")) {
            return 2;
        } else if (abi.equals("mips64")) {
            return 6;
        } else if (abi.startsWith("mips")) {
            return 3;
        }
        return 0;
    }

    public static long getCpuFeatures() {
        return primaryAbi().equals("armeabi-v7a") ? 1L : 0L;
    }

    /**
     * Highest max frequency (kHz) over all cores, from cpufreq; 0 when it cannot be read.
     */
    public static long getCpuMaxFrequency() {
        long max = 0;
        for (int i = 0; i < getCpuCount(); i++) {
            File f = new File("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
            if (!f.canRead()) {
                continue;
            }
            try (BufferedReader r = new BufferedReader(new FileReader(f))) {
                String line = r.readLine();
                if (line != null) {
                    max = Math.max(max, Long.parseLong(line.trim()));
                }
            } catch (IOException | NumberFormatException ignored) {
            }
        }
        return max;
    }

    /**
     * The GPU can only be named from a GL context, which this probe does not open: 0 = unknown.
     */
    public static int getGpuId() {
        return 0;
    }

    /**
     * See {@link #getGpuId()}: 0 = unknown.
     */
    public static int getGpuVersion() {
        return 0;
    }
}
