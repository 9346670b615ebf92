/*
 * Shows rules text passed to the constructor, with a close button that dismisses the dialog.
 */
package com.netease.pangu.werewolf.im.mentorship.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.sound.WWDialog;

public class TextRuleDialog extends WWDialog {
    private String ruleText;

    public TextRuleDialog(String ruleText) {
        super("TextRuleDialog");
        this.ruleText = ruleText;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_text_rule;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        TextView tv = (TextView) dialog.findViewById(R.id.tv);
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        // The text is set only here, at creation, so the dialog shows whatever ruleText held when
        // it was built.
        tv.setText(ruleText);
    }

    @Override
    public void onSessionCode(int errorCode) {

    }
}
