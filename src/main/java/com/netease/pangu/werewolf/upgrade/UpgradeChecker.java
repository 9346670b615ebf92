/*
 * Base for the update check. It throttles checks by time and leaves fetching, version comparison,
 * ignored-version storage and the update dialog to a subclass. Callers ask shouldCheck, then call
 * requestCheck, which records the time and passes the callback to requestUpdate; the subclass must
 * answer with onUpdateFound or onNoUpdate. The last-check time is kept only in this object.
 */
package com.netease.pangu.werewolf.upgrade;

import com.netease.pangu.werewolf.service.bean.UpdateInfo;

import android.content.Context;
import android.view.View;

import com.netease.pangu.ww.debug.Environment2;

public abstract class UpgradeChecker {

    /**
     * 检查间隔
     * 正式环境下为 3 小时
     */
    private static long checkInterval() {
        // Test builds use 60,000 ms, which is one minute; otherwise the interval is 3 * 60 * 60 *
        // 1000 = 10,800,000 ms.
        return Environment2.isTest() ? 1 * 60 * 1000L : 3 * 60 * 60 * 1000L;
    }

    /**
     * Zero until the first requestCheck, so the first shouldCheck returns true.
     */
    private long lastCheckTime;

    public interface UpdateCallback {
        void onUpdateFound(UpdateInfo update);

        void onNoUpdate();
    }

    /**
     * 每次检查版本更新前需要调用
     */
    public final void requestCheck(UpdateCallback callback) {
        // The time is recorded before the request, so even a request that fails blocks another
        // check until the interval has passed.
        setLastCheckTime(System.currentTimeMillis());
        requestUpdate(callback);
    }

    /**
     * 获得是否需要检查更新
     */
    public boolean shouldCheck() {
        long last = getLastCheckTime();
        long now = System.currentTimeMillis();
        // 距离上次检查超过检查间隔
        return now - last > checkInterval();
    }

    /**
     * 请求更新 必须回调 onUpdateFound 或 onNoUpdate
     */
    protected abstract void requestUpdate(UpdateCallback callback);

    private long getLastCheckTime() {
        return lastCheckTime;
    }

    private void setLastCheckTime(long millis) {
        lastCheckTime = millis;
    }

    /**
     * Setting the time to zero makes the next shouldCheck return true, which forces a check on the
     * next start.
     */
    protected void resetCheckTime() {
        lastCheckTime = 0;
    }


    /**
     * 获得是否使用Checker 里面的升级功能
     */
    public abstract boolean isUpdateEnabled();

    public abstract boolean isLatest(UpdateInfo update);

    public abstract boolean hasUpdate(UpdateInfo update);

    public abstract boolean isForceUpdate(UpdateInfo update);

    public abstract int getLocalVersion(Context context);

    public abstract void saveIgnoredVersion(int version);

    public abstract void showUpdateDialog(Context context,
                                          final boolean isForce,
                                          final boolean networkTips,
                                          String updateDesc,
                                          final View.OnClickListener onOk,
                                          final View.OnClickListener onCancel);
}
