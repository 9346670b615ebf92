/*
 * Non-cancelable dialog marked keep-alive, with a single confirm button that dismisses the dialog
 * and then forwards the click to the listener given at construction.
 */
package com.netease.pangu.werewolf.dialog;

import android.app.Dialog;
import android.view.View;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.sound.WWDialog;

public class AuthKickDialog extends WWDialog {

    private final View.OnClickListener listener;

    public AuthKickDialog(View.OnClickListener listener) {
        super("AuthKickDialog");
        this.listener = listener;
        setCancelable(false);
        setKeepAlive(true);
    }

    @Override
    protected boolean interceptBack() {
        // Back is intercepted while the dialog is not cancelable, which is the state the
        // constructor and onDialogCreated both set.
        return !isCancelable();
    }

    @Override
    public void onSessionCode(int sessionKey) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_auth_kick;
    }

    @Override
    protected void onDialogCreated(final Dialog dialog) {
        dialog.findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal runs before the listener, so the listener is called with the dialog
                // already closing.
                dismissDialog();
                listener.onClick(v);
            }
        });
        dialog.setCancelable(false);
    }
}
