/*
 * Offers a newcomer a yes/no choice. Each button records its own analytics event, marks the
 * greeting as seen and dismisses the dialog. Only the yes button then starts FakeGameActivity from
 * the clicked view's context.
 */
package com.netease.pangu.werewolf.home.dialog;

import android.app.Dialog;
import android.view.View;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.activity.FakeGameActivity;
import com.netease.pangu.werewolf.analytics.Analytics;
import com.netease.pangu.werewolf.prefs.WerewolfPrefsManager;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.werewolf.session.Session;

public class FakeEntranceDialog extends WWDialog {

    public FakeEntranceDialog() {
        super("FakeEntranceDialog");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fake_dialog_entrance;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        View no = dialog.findViewById(R.id.dialog_no);
        View yes = dialog.findViewById(R.id.dialog_yes);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().trackEvent("Newcomer", "NewcomerGreetNo");
                // Both answers mark the greeting the same way before dismissing, so saying no
                // records it just as yes does.
                markGreetingSeen();
                dismissDialog();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().trackEvent("Newcomer", "NewcomerGreetYes");
                markGreetingSeen();
                dismissDialog();

                FakeGameActivity.start(v.getContext());
            }
        });
    }

    @Override
    public void onSessionCode(int statusMsg) {

    }

    /**
     * Writes through the one-time prefs of the current game service. If Session.currentGameService
     * returns null, nothing is written.
     */
    private void markGreetingSeen() {
        WerewolfPrefsManager mg = Session.currentGameService();
        if (mg != null) {
            mg.getOneTimePrefs().boolToString(true);
        }
    }
}
