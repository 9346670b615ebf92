/*
 * Debug dialog that shows each session code as text and offers pause, resume and a button that
 * sends 30000 to the session through the base class.
 */
package com.netease.pangu.werewolf.home.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.sound.WWDialog;

public class TestCountDownDialog extends WWDialog {
    private TextView countDownText;
    public TestCountDownDialog() {
        super("TestCountDownDialog");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_test_cd;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        countDownText = (TextView) dialog.findViewById(R.id.dialog_cd);
        dialog.findViewById(R.id.dialog_pause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseSession();
            }
        });
        dialog.findViewById(R.id.dialog_resume).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resumeSession();
            }
        });
        dialog.findViewById(R.id.dialog_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendToSession(30000);
            }
        });
    }

    @Override
    public void onSessionCode(int code) {
        // Each code replaces the previous text. This relies on onDialogCreated having set
        // countDownText.
        countDownText.setText(String.valueOf(code));
    }
}
