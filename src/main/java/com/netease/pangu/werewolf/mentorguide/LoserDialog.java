/*
 * Asks the user whether to look for a mentor; each button records its own analytics event, and
 * confirm also dismisses and opens the mentor entrance URL.
 */
package com.netease.pangu.werewolf.mentorguide;

import android.app.Dialog;
import android.view.View;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.analytics.Analytics;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.werewolf.webview.router.LocalActionHandler;
import com.netease.pangu.werewolf.webview.router.UrlRouter;

public class LoserDialog extends WWDialog {
    public LoserDialog() {
        super("MentorGuideLoserDialog");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_mentor_guide_loser;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        dialog.findViewById(R.id.btn_deny).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recorded before dismissal, so the event is logged even though the dialog then
                // closes.
                Analytics.getInstance().trackEvent("MasterGuide", "NoForThirdFail");

                dismissDialog();
            }
        });

        dialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.getInstance().trackEvent("MasterGuide", "YesForThirdFail");

                // The URL is opened with the clicked button's context after the dialog is gone.
                dismissDialog();

                UrlRouter.getInstance().openUrl(view.getContext(), LocalActionHandler.mentorEntranceUrl());
            }
        });

    }

    @Override
    public void onSessionCode(int code) {

    }
}
