/*
 * Layout inflater factory that lets a shared static factory try each view first, then falls back
 * to the AppCompat delegate. BaseActivity installs it only when the shared factory is set.
 */
package com.netease.pangu.ww.ui.base;

import android.content.Context;
import android.support.v4.view.LayoutInflaterFactory;
import android.support.v7.app.AppCompatDelegate;
import android.util.AttributeSet;
import android.view.View;

/** 先交由全局Factory创建View，否则委托给AppCompat的Factory **/
public class InflaterFactory implements LayoutInflaterFactory {

    private static LayoutInflaterFactory globalFactory;

    private LayoutInflaterFactory delegate;

    public InflaterFactory(AppCompatDelegate activity) {
        // If the delegate does not implement the factory interface, delegate stays null and
        // onCreateView returns null for views the global factory declines, leaving creation to the
        // inflater.
        if (activity instanceof LayoutInflaterFactory) {
            delegate = (LayoutInflaterFactory) activity;
        }
    }

    public static boolean hasGlobalFactory() {
        return globalFactory != null;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View ret = null;
        if (globalFactory != null) {
            ret = globalFactory.onCreateView(parent, name, context, attrs);
            // A null result means the global factory declined this view, so the delegate is tried.
            if (ret != null) {
                return ret;
            }
        }
        if (delegate != null) {
            ret = delegate.onCreateView(parent, name, context, attrs);
        }
        return ret;
    }

}
