/*
 * Supplies millisecond timestamps from SystemClock, either measured from a shared start time
 * stored in TimeBase or measured since device boot.
 */
package com.netease.nrtc.utility;

import android.os.Build;
import android.os.SystemClock;

import com.netease.nrtc.base.VersionUtil;
import com.netease.nrtc.base.annotation.Keep;
import com.netease.nrtc.engine.a.TimeBase;

import java.util.concurrent.TimeUnit;

/**
 * 时间工具类
 */
@Keep
public class TimeUtil {
    /**
     * 返回自记录的起始时间到现在经过的时间
     * @return 返回自起始时间已经度过的毫秒数
     */
    @Keep
    public static int elapsedRealtime() {
        // The result is relative to TimeBase.startRealtime, and the int cast wraps to negative
        // after 2^31 ms, about 24.8 days.
        return (int)(SystemClock.elapsedRealtime() - TimeBase.startRealtime);
    }

    /**
     * 返回自设备启动到现在经过的时间
     * @return 返回自设备启动(开机)已经度过的毫秒数
     */
    public static long elapsedRealtimeMillis() {
        if(VersionUtil.isAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
            // On API 17 and later, reads the nanosecond boot clock and truncates it to whole
            // milliseconds.
            return TimeUnit.NANOSECONDS.toMillis(SystemClock.elapsedRealtimeNanos());
        }
        return SystemClock.elapsedRealtime();
    }

}
