/*
 * Base fragment that restores and saves permission helper state and forwards activity results to
 * it, delivering outcomes through onHelperCallback. It keeps one flag that is true only while the
 * fragment is both resumed and shown. Resume, pause and hidden changes update it, so onVisible and
 * onInvisible always come in pairs. index is a plain value set and read by callers.
 */
package com.netease.pangu.ww.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import im.yixin.permission.PermissionRequester;

/**
 * 基础Fragment
 */
public class BaseFragment extends Fragment {

    protected void onHelperCallback(int requestCode, boolean success) {

    }

    private final PermissionRequester lifecycleHelper = new PermissionRequester(this) {
        @Override
        protected void onPermissionResult(int requestCode, boolean success) {
            BaseFragment.this.onHelperCallback(requestCode, success);
        }
    };

    private void dispatchLifecycle(boolean onSaveInstanceState, Bundle bundle) {
        lifecycleHelper.saveOrRestoreState(onSaveInstanceState, bundle);
    }

    private void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        lifecycleHelper.onActivityResult(requestCode, resultCode, data);
    }

    private int index;

    public int getIndex() {
        return index;
    }

    @Override
    public final Context getContext() {
        // Returns the host activity, which is null while the fragment is not attached.
        return getActivity();
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * 生命周期
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restore pass after the activity exists; the bundle is null for a new fragment.
        dispatchLifecycle(false, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        dispatchLifecycle(true, outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshView();
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissLoading();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshView();
        } else {
            dismissLoading();
        }
    }

    private void refreshView() {
        // Both calls to this need both conditions: a hidden fragment that resumes gets no
        // onVisible, and it gets one later when shown while still resumed.
        if (this.isResumed() && !this.isHidden()) {
            resumedVisible = true;
            onVisible();
        }
    }

    private void dismissLoading() {
        // Guard so onInvisible follows only an earlier onVisible, and only once; pausing a hidden
        // fragment fires nothing.
        if (resumedVisible) {
            resumedVisible = false;
            onInvisible();
        }
    }

    protected void onVisible() {
        // do nothing
    }

    protected void onInvisible() {
        // do nothing
    }

    private boolean resumedVisible;

    /**
     * @return true表示已恢复且未隐藏
     */
    public boolean isVisibleActive() {
        return resumedVisible;
    }

    /**
     * 转发Activity onResult回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dispatchActivityResult(requestCode, resultCode, data);
    }

}
