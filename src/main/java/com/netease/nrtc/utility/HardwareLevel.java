/*
 * Scores the device from CPU family, core count, maximum frequency, GPU id and total memory, then
 * maps the score to a level from 1 to 10. computePoints runs the scoring once behind a
 * double-checked lock and caches the result in static fields, and getLevel is the public entry
 * that buckets that cached score in steps of ten. The CPU score adds coreScore, freqScore and
 * either a fixed bonus or gpuScore, depending on the family. The final score is the larger of the
 * CPU and memory scores, not their sum.
 */
package com.netease.nrtc.utility;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.device.DeviceInfo;
import com.netease.nrtc.base.device.MemoryInfo;

public class HardwareLevel {

    /**
     * Once true, computePoints returns the cached points without reading device info again.
     */
    private static boolean computed = false;

    private static int points = 0;


    private static int computePoints() {

        if (!computed) {
            synchronized (HardwareLevel.class) {
                if (!computed) {

                    // This local shadows the static field and starts at 0, so a CPU family outside
                    // the listed cases gets a CPU score of 0 through the default branch.
                    int points = 0;
                    int cpuPoints;
                    switch (DeviceInfo.getCpuFamily()){
                        case 0:
                            cpuPoints = cpuScoreBasic();
                            break;
                        case 2:
                        case 3:
                            cpuPoints = cpuScoreBasic();
                            break;
                        case 1:
                        case 4:
                            // Families 1 and 4 share this branch: family 4 always adds gpuScore,
                            // while family 1 adds it only when bit 0 of the feature mask is set
                            // and otherwise drops the GPU term.
                            if(DeviceInfo.getCpuFamily() == 4){
                                cpuPoints = coreScore() + gpuScore() + freqScore();
                            } else if((DeviceInfo.getCpuFeatures() & 1L) != 0){
                                cpuPoints = coreScore() + gpuScore() + freqScore();
                            } else {
                                cpuPoints = coreScore() + freqScore();
                            }
                            break;
                        case 5:
                            // Families 5 and 6 use a fixed 25 in place of the GPU term.
                            cpuPoints = coreScore() + 25 + freqScore();
                            break;
                        case 6:
                            cpuPoints = coreScore() + 25 + freqScore();
                            break;
                        default:
                            cpuPoints = points;
                            break;
                    }

                    Trace.i("HardwareLevel_J", "cpu point ->" + cpuPoints);

                    long totalMem = MemoryInfo.getTotalMemory();

                    int memPoints;
                    // A non-positive memory reading scores 0. The thresholds are 512 MiB, 1 GiB,
                    // 1.5 GiB and 2 GiB in bytes, so for example 1.2 GiB falls in the 1.5 GiB
                    // bucket and scores 45.
                    if (totalMem <= 0) {
                        memPoints = 0;
                    } else if (totalMem <= 536870912L) {
                        memPoints = 30;
                    } else if (totalMem <= 1073741824L){
                        memPoints = 40;
                    } else if (totalMem <= 1610612736L) {
                        memPoints = 45;
                    } else if (totalMem <= 2147483648L) {
                        memPoints = 50;
                    } else {
                        memPoints = 60;
                    }

                    Trace.i("HardwareLevel_J", "mem point ->" + memPoints);

                    // Takes the maximum, so a CPU score of 38 with a memory score of 50 gives 50;
                    // a device is therefore never rated below its memory bucket.
                    points = Math.max(memPoints, cpuPoints);

                    // The score is stored before computed is set, so any caller that sees the flag
                    // inside the lock also sees the value.
                    HardwareLevel.points = points;
                    computed = true;

                    Trace.i("HardwareLevel_J", "point ->" + HardwareLevel.points);
                }
            }
        }

        return HardwareLevel.points;
    }

    public static int getLevel() {

        int level  = 0;
        int points = computePoints();
        // Buckets are ten points wide: 0–9 gives 1, 10–19 gives 2 and so on up to 90 or more
        // giving 10; for example 47 gives level 5.
        if (points < 10) {
            level = 1;
        } else if (points < 20) {
            level = 2;
        } else if (points < 30) {
            level = 3;
        } else if (points < 40) {
            level = 4;
        } else if (points < 50) {
            level = 5;
        } else if (points < 60) {
            level = 6;
        } else if (points < 70) {
            level = 7;
        }  else if (points < 80) {
            level = 8;
        } else if (points < 90) {
            level = 9;
        } else {
            level = 10;
        }

        return level;
    }

    private static int cpuScoreBasic() {
        // Families 0, 2 and 3 use this path, with a fixed 17 in place of the GPU term.
        return coreScore() + 17 + freqScore();
    }

    private static int gpuScore() {
        int gpu = 0;
        int gpu_id = DeviceInfo.getGpuId();
        int gpu_version = DeviceInfo.getGpuVersion();
        int cpu_arch = DeviceInfo.getCpuFamily();

        // Known GPU ids map to fixed points, and any other id leaves gpu at 0.
        switch (gpu_id)
        {
            case 3077:
                gpu = 11;
                break;
            case 3079:
            case 3080:
                gpu = 15;
                break;
            case 3081:
                gpu = 17;
                break;
            case 3084:
                gpu = 19;
                break;
            case 3086:
                gpu = 25;
                break;
            case 3087:
                gpu = 25;
                break;
            case 3331:
                gpu = 16;
                break;
            case 3335:
                gpu = 37;
                break;
            case 3336:
                gpu = 45;
                break;
            case 3337:
                gpu = 54;
                break;

            default:
                gpu = 0;

        }

        // When the version is 81, a second table keyed on the same id can override the first; ids
        // not listed there keep the first table's value.
        if (gpu_version == 81) {
            switch (gpu_id) {
                case 15:
                    gpu = 10;
                    break;

                case 45:
                    gpu = 16;
                    break;

                case 77:
                    gpu = 19;
                    break;

                case 111:
                    gpu = 24;
                    break;

                case 517:
                    gpu = 48;
                    break;
            }
        }

        // A nonzero table value wins; otherwise the fallback is 17, or 37 for CPU family 4.
        if (gpu != 0) {
            return gpu;
        }

        return cpu_arch != 4 ? 17 : 37;
    }

    private static int freqScore() {
        // two points for every 100000 above the baseline
        int baseline = 1500000;
        long freq = DeviceInfo.getCpuMaxFrequency() - baseline;
        // The shift doubles the excess, so a maximum of 2000000 gives (500000 << 1) / 100000 = 10
        // points; a frequency at or below the baseline gives 0.
        return (int) (((freq < 0 ? 0 : freq) << 1) / 100000L);
    }

    private static int coreScore() {
        int cores = DeviceInfo.getCpuCount();
        // Four or more cores give 20, two or three give 10, and fewer give 0.
        return cores >= 4 ? 20 : cores >= 2 ? 10 : 0;
    }
}
