/*
 * Shows a cancelable hint with no dimmed background; tapping its content closes it and opens the
 * contacts screen through ChatLauncher.
 */
package com.netease.pangu.werewolf.mentorguide;

import android.app.Dialog;
import android.view.View;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.im.session.ui.ChatLauncher;
import com.netease.pangu.werewolf.sound.WWDialog;

public class FollowApprenticeHomeDialog extends WWDialog {
    public FollowApprenticeHomeDialog() {
        super("MentorGuideFollowApprenticeHome");

        setShowBackground(false);
        setCancelable(true);
    }

    @Override
    protected int getBackgroundColor() {
        // fully transparent white
        return 0x00FFFFFF;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_mentor_guide_follow_apprentice_home;
    }

    @Override
    protected void onDialogCreated(final Dialog dialog) {
        dialog.findViewById(R.id.dialog_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The contacts screen is started with the clicked view's context, taken after
                // dismissal.
                dismissDialog();

                ChatLauncher.startContacts(view.getContext());
            }
        });
    }

    @Override
    public void onSessionCode(int code) {

    }
}
