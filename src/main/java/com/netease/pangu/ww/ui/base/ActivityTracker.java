/*
 * Keeps one process-wide tracker of the activities that exist and the one now resumed, fed by
 * Application lifecycle callbacks that init registers on API 14 and above. init must run before
 * getForegroundState is read, since init creates the ForegroundState. Resume callbacks set it to
 * foreground, pause callbacks set it to background, and the AppLifecycleWatcher trigger also sets
 * it to background. BaseActivity queries isResumed and isTracked, which read the state the
 * callbacks write.
 */
package com.netease.pangu.ww.ui.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.netease.pangu.ww.ui.base.permission.PermissionUI;

import im.yixin.permission.PermissionIntents;

import java.util.HashSet;

/**
 * UI列表跟踪
 */
public class ActivityTracker {

    // 单例
    static volatile ActivityTracker instance;

    // 全部的Activity
    private final HashSet<Activity> activities = new HashSet<Activity>();

    // 已UI恢复的Activity
    private Activity resumedActivity;

    // 活动状态
    private ForegroundState foregroundState;

    private ActivityTracker() {
    }

    /**
     * 单例
     */
    public static ActivityTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                // Checked again under the lock so two threads that both passed the first check
                // create only one tracker.
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param application 应用上下文
     */
    public final void init(Application application) {
        Intent intent = createPermissionIntent(application);
        PermissionIntents.setBaseIntent(intent);

        // 注册API>=14的回调
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Without these callbacks the set stays empty and resumedActivity stays null, so
            // isTracked and isResumed return false for every activity.
            registerCallbacks(application);
        }
        // 初始化前后台状态
        foregroundState = new ForegroundState(application);
        // 触发时标记为后台
        new AppLifecycleWatcher() {

            @Override
            protected void onTrigger() {
                foregroundState.setForeground(false, false);
            }
        }.watch(application);
    }

    /**
     * @return 前后台状态
     */
    public final ForegroundState getForegroundState() {
        return foregroundState;
    }

    /**
     * 创建权限请求
     */
    private static Intent createPermissionIntent(Context context) {
        return new Intent(context, PermissionUI.class);
    }

    // 是否已经跟踪该Activity
    final boolean isTracked(Activity activity) {
        return activities.contains(activity);
    }

    // 是否已经UI恢复
    final boolean isResumed(Activity activity) {
        // Identity comparison; between one activity's pause and the next one's resume it is false
        // for all activities.
        return resumedActivity == activity;
    }

    // 各生命周期回调
    final void onHostCreated(Activity activity) {
    }

    final void onHostDestroyed(Activity activity) {
    }

    final void onHostResumed(Activity activity) {
    }

    final void onHostPaused(Activity activity) {
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void registerCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new LifecycleCallbacks());
    }

    /**
     * activity回调监听，>=vc14
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Added on create and removed on destroy, so isTracked is true only between those two
            // callbacks; BaseActivity relies on this below API 17.
            activities.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            resumedActivity = activity;
            foregroundState.setForeground(true, true);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Switching from A to B runs A's pause before B's resume, so resumedActivity goes A,
            // null, B and the state is briefly background in between.
            resumedActivity = null;
            foregroundState.setForeground(false, true);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }

}
