/*
 * A confirm dialog with a fixed title, message and "leave" label. No listeners are set here, so
 * callers attach them through setConfirmListener and setCancelListener.
 */
package com.netease.pangu.werewolf.dialog;

import android.app.Dialog;

import com.netease.pangu.werewolf.R;

public class ExitTeamDialog extends ConfirmDialog2 {

    public ExitTeamDialog() {
        super("ExitTeamDialog");
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        setTitle("退出房间");
        setContent("真的要离开房间吗？");
        setCancelText(dialog.getContext().getString(R.string.cancel));
        setConfirmText(dialog.getContext().getString(R.string.leave));
    }
}
