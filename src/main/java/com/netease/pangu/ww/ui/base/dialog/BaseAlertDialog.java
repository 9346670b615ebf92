/*
 * Routes both setContentView overloads through DialogLayouts, so each subclass's content sits
 * inside the shared card wrapper, sized to the scaled shorter screen side.
 */
package com.netease.pangu.ww.ui.base.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class BaseAlertDialog extends AlertDialog {
    protected BaseAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(DialogLayouts.wrapLayoutRes(getContext(), layoutResID));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(DialogLayouts.wrapView(getContext(), view));
    }
}
