/*
 * Holds one foreground flag that ActivityTracker writes and callers read; it is false until the
 * first write.
 */
package com.netease.pangu.ww.ui.base;

import android.content.Context;

/**
 * 表示应用前台状态
 */
public final class ForegroundState {

    // 上下文
    private final Context context;

    // 是否前台
    private boolean foreground;

    public ForegroundState(Context context) {
        this.context = context;
    }

    /**
     * @return 是否前台
     */
    public final boolean isForeground() {
        return foreground;
    }

    public final void setForeground(boolean foreground, boolean sync) {
        this.foreground = foreground;
    }

}
