/*
 * Shows a plain message dialog. The text given to the package-private constructor is held until
 * onDialogCreated finds the content TextView in dialog_alert and sets it there.
 */
package com.netease.pangu.werewolf.home.dialog;

import android.app.Dialog;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.sound.WWDialog;

public class AlertDialog extends WWDialog {

    public static String NAME = "AlertDialog";
    private String message;
    private TextView contentView;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_alert;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        contentView = (TextView) dialog.findViewById(R.id.dialog_content);
        contentView.setText(message);
    }

    @Override
    public void onSessionCode(int statusMsg) {

    }

    /**
     * The no-argument form passes a null name to WWDialog and leaves message null, so the content
     * view gets null text.
     */
    protected AlertDialog() {
        super(null);
    }

    AlertDialog(String message) {
        super(NAME);
        this.message = message;
    }

}
