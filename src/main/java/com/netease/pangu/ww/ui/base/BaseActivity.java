/*
 * Base activity that reports each lifecycle step to ActivityTracker and drives a permission
 * helper, whose results come back through onHelperCallback. Before super.onCreate it installs
 * InflaterFactory when a global factory exists. Volume keys go to the music stream through a
 * lazily cached AudioManager. A WeakHandler passes messages to the callback set with
 * setMessageCallback. Subclasses can drop saved fragment state.
 */
package com.netease.pangu.ww.ui.base;

import android.annotation.TargetApi;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;

import im.yixin.audio.VolumeKeyHandler;
import im.yixin.permission.PermissionRequester;
import im.yixin.log.LogUtils;

/**
 * Activity基类
 */
public class BaseActivity extends AppCompatActivity {

    private AudioManager audioManager;
    /**
     * Created with the activity itself; the handler holds it only weakly, so pending messages do
     * not keep it alive.
     */
    private WeakHandler handler = new WeakHandler(this);
    public Handler getHandler() {
        return handler;
    }
    protected void onHelperCallback(int requestCode, boolean success) {

    }
    protected void setMessageCallback(WeakHandler.MessageCallback callback) {
        handler.setCallback(callback);
    }

    /**
     * Relays each permission outcome to onHelperCallback, which subclasses override to act per
     * request code.
     */
    private final PermissionRequester lifecycleHelper = new PermissionRequester(this) {
        @Override
        protected void onPermissionResult(int requestCode, boolean success) {
            BaseActivity.this.onHelperCallback(requestCode, success);
        }
    };

    protected final void requestPermissionsCompat(int requestCode, String[] permissions) {
        lifecycleHelper.requestPermissions(requestCode, permissions);
    }

    private void dispatchLifecycle(boolean onSave, Bundle bundle) {
        lifecycleHelper.saveOrRestoreState(onSave, bundle);
    }

    private void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        lifecycleHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 是否保留fragments状态, 返回false时保存状态时移除fragments数据
     */
    protected boolean shouldRestoreFragments() {
        return true;
    }

    private void clearFragmentState(boolean onSave, Bundle bundle) {
        // Runs after super.onSaveInstanceState, which writes this key; removing it means fragments
        // are not rebuilt from the bundle when the activity is recreated.
        if (onSave && !shouldRestoreFragments() && bundle != null) {
            bundle.remove("android:support:fragments");
        }
    }

    protected final boolean isCurrentActivity() {
        return ActivityTracker.getInstance().isResumed(this);
    }

    // Activity的生命周期回调
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate: AppCompat installs its own factory there, and a
        // LayoutInflater takes a factory only once, so a later call would find getFactory non-null
        // and skip ours.
        onSuccess();

        LogUtils.infoUntagged("activity: " + getClass().getSimpleName() + " onCreate()");
        super.onCreate(savedInstanceState);
        ActivityTracker.getInstance().onHostCreated(this);
        // Restore pass of the helper; savedInstanceState is null on a fresh launch.
        dispatchLifecycle(false, savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    protected boolean isDestroyedSafe() {
        // Activity.isDestroyed exists only from API 17, so older versions count an activity as
        // destroyed once the tracker no longer holds it.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? this.isDestroyedCompat() : !ActivityTracker.getInstance().isTracked(this);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean isDestroyedCompat() {
        return super.isDestroyed();
    }

    private void onSuccess() {
        // 存在全局Factory且尚未设置Factory时, 安装InflaterFactory
        if (InflaterFactory.hasGlobalFactory()) {
            LayoutInflater inflater = LayoutInflater.from(this);
            if (inflater.getFactory() == null) {
                // Wraps the AppCompat delegate so views the global factory declines still get
                // AppCompat handling.
                LayoutInflaterCompat.setFactory(inflater, new InflaterFactory(this.getDelegate()));
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        clearFragmentState(true, outState);
        // Save pass of the helper, after the fragment state may have been removed from outState.
        dispatchLifecycle(true, outState);
    }

    @Override
    protected void onDestroy() {
        LogUtils.infoUntagged("activity: " + getClass().getSimpleName() + " onDestroy()");
        super.onDestroy();
        ActivityTracker.getInstance().onHostDestroyed(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.getInstance().onHostResumed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityTracker.getInstance().onHostPaused(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The volume handler gets the key first; only when it returns false does the default key
        // handling run.
        return VolumeKeyHandler.handle(onFailure(), getVolumeControlStream(), keyCode, event) || super.onKeyDown(keyCode, event);
    }

    private AudioManager onFailure() {
        // 缓存AudioManager
        if (audioManager == null) {
            // Looked up once, on the first key press, then reused.
            audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
        }
        return audioManager;
    }

}
