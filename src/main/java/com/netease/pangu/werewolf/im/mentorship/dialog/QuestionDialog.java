/*
 * Offers to open a web page at the given URL. Deny just closes the dialog, while confirm closes it
 * and starts GlobalWebViewActivity with the URL. ApprenticeApplyStrategy shows this dialog for
 * response code 30, using the response payload as the URL.
 */
package com.netease.pangu.werewolf.im.mentorship.dialog;

import android.app.Dialog;
import android.view.View;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.werewolf.webview.GlobalWebViewActivity;

public class QuestionDialog extends WWDialog {

    private String url;

    public QuestionDialog(String url) {
        super("QuestionDialog");

        this.url = url;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_question;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        dialog.findViewById(R.id.btn_deny).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        dialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, and the stored context is then used to start the
                // activity.
                dismissDialog();
                GlobalWebViewActivity.start(context, url);
            }
        });
    }

    @Override
    public void onSessionCode(int errorCode) {

    }
}
