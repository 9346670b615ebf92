/*
 * Shows a cancelable dialog with no dimmed background and a fixed layout; no views are wired, so
 * it closes only by cancelling.
 */
package com.netease.pangu.werewolf.mentorguide;

import android.app.Dialog;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.sound.WWDialog;

public class InviteDialog extends WWDialog {
    public InviteDialog() {
        super("MentorGuideInviteDialog");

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
        return R.layout.dialog_mentor_guide_invite;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {

    }

    @Override
    public void onSessionCode(int code) {

    }
}
