/*
 * Binds the mentor-rules row to a presenter. onDataBound shows the dot while the read flag in the
 * user prefs is unset. A click shows the rule text in a dialog, tracks the click, sets the flag
 * and asks the presenter to redraw. The protected text, tracking and flag methods let a subclass
 * reuse the row with its own rule text, attribute and flag.
 */
package com.netease.pangu.werewolf.im.ui.holder;

import android.support.v4.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.analytics.Analytics;
import com.netease.pangu.werewolf.analytics.TrackConstants;
import com.netease.pangu.werewolf.im.mentorship.dialog.TextRuleDialog;
import com.netease.pangu.werewolf.im.session.chat.mentor.MentorContract;
import com.netease.pangu.werewolf.prefs.UserPrefs;
import com.netease.pangu.werewolf.prefs.WerewolfPrefsManager;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.sound.DialogManager;
import com.netease.pangu.ww.ui.base.recycler.adapter.BaseViewHolder;

/**
 * "Mentor rules" link under the mentor section: a dot marks it until the rules have been read once;
 * a tap shows the rules, records them as read and has the presenter (the bound value) redraw.
 */
public class MentorRuleHolder extends BaseViewHolder<MentorContract.Presenter> {

    private View dotView;

    public MentorRuleHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
        dotView = itemView.findViewById(R.id.im_rule_dot);
    }

    protected String getRuleText() {
        return getContext().getString(R.string.im_mentor_rule);
    }

    protected Pair<String, String> getReferAttr() {
        return TrackConstants.TrackAttributes.referAttr1;
    }

    protected boolean isRuleRead(UserPrefs prefs) {
        return prefs.isMentorRuleEnabled();
    }

    protected void markRuleRead(UserPrefs prefs) {
        prefs.setMentorRuleEnabled(true);
    }

    /**
     * Null when no game service is current; callers then hide the dot and skip marking the rules
     * read.
     */
    private UserPrefs getPrefs() {
        WerewolfPrefsManager manager = Session.currentGameService();
        return manager != null ? manager.getUserPrefs() : null;
    }

    @Override
    public void onItemClick(View view) {
        super.onItemClick(view);
        new DialogManager(getContext()).showDialog(new TextRuleDialog(getRuleText()));
        Analytics.getInstance().trackEvent("Social", "Rule", getReferAttr());
        UserPrefs prefs = getPrefs();
        // Only the first read changes anything: once the flag is set, later clicks still show the
        // dialog but no longer call onRulesChanged.
        if (prefs != null && !isRuleRead(prefs)) {
            markRuleRead(prefs);
            if (getData() != null) {
                getData().onRulesChanged();
            }
        }
    }

    @Override
    protected void onDataBound() {
        UserPrefs prefs = getPrefs();
        // A missing prefs object hides the dot rather than showing it.
        dotView.setVisibility(prefs != null && !isRuleRead(prefs) ? View.VISIBLE : View.GONE);
    }
}
