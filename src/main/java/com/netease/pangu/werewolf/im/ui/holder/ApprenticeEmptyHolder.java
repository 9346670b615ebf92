package com.netease.pangu.werewolf.im.ui.holder;

import android.view.ViewGroup;

import com.netease.pangu.werewolf.im.session.ui.mentor.MentorshipActivity;

/**
 * Shown while the user has no apprentice; the button opens the apprentice search.
 */
public class ApprenticeEmptyHolder extends MentorEmptyHolder {

    public ApprenticeEmptyHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    protected void openSearch() {
        MentorshipActivity.startDisciple(getContext());
    }
}
