/*
 * Asks before leaving the review. Confirm calls the onQuitConfirmed hook and then callback.exit(),
 * and both buttons dismiss through ConfirmDialog2.
 */
package com.netease.pangu.werewolf.dialog;

import android.app.Dialog;
import android.view.View;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.sound.Scene;

public class ExitReviewDialog extends ConfirmDialog2 {

    private final Scene callback;

    public ExitReviewDialog(Scene callback) {
        super("ExitReviewDialog");
        this.callback = callback;
        // Only a confirm listener is set, so cancel just dismisses the dialog.
        setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQuitConfirmed();
                ExitReviewDialog.this.callback.exit();
            }
        });
    }

    /**
     * An empty hook that runs before callback.exit() on confirm.
     */
    protected void onQuitConfirmed() {

    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        setTitle("退出复盘");
        setContent("退出后将结束复盘，返回游戏大厅");
        setCancelText(dialog.getContext().getString(R.string.cancel));
        setConfirmText(dialog.getContext().getString(R.string.exit));
    }
}
