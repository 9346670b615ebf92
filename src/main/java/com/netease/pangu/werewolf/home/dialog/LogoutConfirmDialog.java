/*
 * A confirmation dialog for switching accounts. Confirming logs out through SessionManager, using
 * the activity passed in, and then reports the logout to analytics. The title, content and button
 * labels are set after the base class has set up the dialog.
 */
package com.netease.pangu.werewolf.home.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.analytics.Analytics;
import com.netease.pangu.werewolf.dialog.ConfirmDialog2;

public class LogoutConfirmDialog extends ConfirmDialog2 {
    private final Activity activity;

    public LogoutConfirmDialog(Activity activity) {
        super("LogoutConfirmDialog");
        this.activity = activity;
        setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the activity stored at construction rather than the context of the clicked
                // view.
                SessionManager.getInstance().logoutAndExit(LogoutConfirmDialog.this.activity);
                Analytics.getInstance().logoutUser();
            }
        });
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        // The base setup runs first, and then the title, content and labels are set over it. The
        // button labels come from string resources through the dialog's own context.
        super.onDialogCreated(dialog);
        setTitle("更换账号");
        setContent("是否退出当前账号？");
        setCancelText(dialog.getContext().getString(R.string.cancel));
        setConfirmText(dialog.getContext().getString(R.string.exit));
    }

}
