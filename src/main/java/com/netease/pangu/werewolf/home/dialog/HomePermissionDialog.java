/*
 * A keep-alive dialog that shows the permission layout and passes clicks on its open button to the
 * listener given at construction.
 */
package com.netease.pangu.werewolf.home.dialog;

import android.app.Dialog;
import android.view.View;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.sound.WWDialog;

public class HomePermissionDialog extends WWDialog {

    private final View.OnClickListener clickListener;

    public HomePermissionDialog(View.OnClickListener clickListener) {
        super("HomePermissionDialog");

        this.clickListener = clickListener;
        setKeepAlive(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_home_permission;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        dialog.findViewById(R.id.permission_open).setOnClickListener(clickListener);
    }

    /**
     * Left empty, so session countdown ticks have no effect on this dialog.
     */
    @Override
    public void onSessionCode(int remainTime) {

    }
}
