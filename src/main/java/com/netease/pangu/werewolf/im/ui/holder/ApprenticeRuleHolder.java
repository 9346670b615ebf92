/*
 * Fills in the apprentice-side hooks of MentorRuleHolder: the link text, the tracking attribute
 * pair, and the UserPrefs flag that records whether the rules were read.
 */
package com.netease.pangu.werewolf.im.ui.holder;

import android.support.v4.util.Pair;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.analytics.TrackConstants;
import com.netease.pangu.werewolf.prefs.UserPrefs;

/**
 * "Apprentice rules" link under the apprentice section, read-marked like the mentor one.
 */
public class ApprenticeRuleHolder extends MentorRuleHolder {

    public ApprenticeRuleHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    protected String getRuleText() {
        return getContext().getString(R.string.im_apprentice_rule);
    }

    @Override
    protected Pair<String, String> getReferAttr() {
        return TrackConstants.TrackAttributes.referAttr2;
    }

    @Override
    protected boolean isRuleRead(UserPrefs prefs) {
        // Reading and marking use the same preference, so once markRuleRead sets it to true,
        // isRuleRead returns true from then on.
        return prefs.isApprenticeRuleEnabled();
    }

    @Override
    protected void markRuleRead(UserPrefs prefs) {
        prefs.setApprenticeRuleEnabled(true);
    }
}
