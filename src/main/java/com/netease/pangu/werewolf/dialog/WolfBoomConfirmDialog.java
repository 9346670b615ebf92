/*
 * Fills in ConfirmDialog2's title, content and button text. On confirm it sends a pass through a
 * new task from the service given at construction.
 */
package com.netease.pangu.werewolf.dialog;

import android.app.Dialog;
import android.view.View;

import com.netease.pangu.werewolf.service.BaseWerewolfService;

/**
 * 警告用户狼人自爆
 */
public class WolfBoomConfirmDialog extends ConfirmDialog2 {

    private final BaseWerewolfService s;

    public WolfBoomConfirmDialog(BaseWerewolfService service) {
        super("WolfBoomConfirmDialog");
        this.s = service;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        setTitle("");
        setContent("\u81ea\u7206\u540e\u4f60\u5c06\u4eae\u51fa\u72fc\u4eba\u8eab\u4efd\uff0c\u6e38\u620f\u5219\u76f4\u63a5\u8fdb\u5165\u5929\u9ed1");
        alignContentText();

        setCancelText("");
        setConfirmText("");

        // Only the confirm action is wired here; createTask is called on every tap, so each tap
        // sends its own pass.
        setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                s.createTask().sendPass();
            }
        });
    }
}
