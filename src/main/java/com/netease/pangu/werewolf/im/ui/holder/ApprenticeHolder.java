package com.netease.pangu.werewolf.im.ui.holder;

import android.view.ViewGroup;

/**
 * One of the user's apprentices; graduated ones say so under the name. A tap opens the menu about
 * the apprentice.
 */
public class ApprenticeHolder extends MentorHolder {

    public ApprenticeHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    protected boolean isApprentice() {
        return true;
    }
}
