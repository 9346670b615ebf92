/*
 * Feeds the mentorship view from the session's MentorManager. The constructor registers as a
 * listener and caches both rule flags, and detach removes the listener, so each presenter needs a
 * matching detach. Manager changes and onRefresh2 push the current mentor, a page built with 20,
 * and the cached flags. onRulesChanged re-reads the prefs and pushes only when a flag flipped.
 */
package com.netease.pangu.werewolf.im.session.chat.mentor;

import com.netease.pangu.werewolf.prefs.WerewolfPrefsManager;
import com.netease.pangu.werewolf.session.MentorManager;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.service.bean.RelationshipInfo;

import im.yixin.log.LogUtils;

import java.util.List;

public class MentorPresenter implements MentorContract.Presenter, MentorManager.MentorListener {

    private MentorManager mentorshipManager;
    private MentorContract.View2 view;

    private boolean mentorEnabled;
    private boolean apprenticeEnabled;

    public MentorPresenter(MentorContract.View2 view) {
        this.view = view;
        // The manager is used without a null check, so it must exist when the presenter is built.
        this.mentorshipManager = Session.currentMentorManager();
        mentorshipManager.addListener(this);
        mentorEnabled = isMentorRuleEnabled();
        apprenticeEnabled = isApprenticeRuleEnabled();
    }

    @Override
    public void onMentorshipsChanged(RelationshipInfo mentor, List<RelationshipInfo> apprentices) {
        pushViewState();
    }

    @Override
    public void onRefresh() {
        view.dismissLoading();
    }

    @Override
    public void onRefresh2() {
        pushViewState();
    }

    @Override
    public void onRulesChanged() {
        // Example: the cached mentor flag is true, prefs now say false, and the apprentice flag is
        // unchanged. mentorEnabled becomes false and exactly one push follows. With both
        // unchanged, nothing is pushed.
        boolean ruleRefresh = false;
        boolean newMentorEnabled = isMentorRuleEnabled();
        if (newMentorEnabled != mentorEnabled) {
            ruleRefresh = true;
            LogUtils.debug("MentorPresenter","mentor rule has changed,newValue:" + newMentorEnabled +",oldValue:" + mentorEnabled);
            mentorEnabled = newMentorEnabled;
        }
        boolean newApprenticeEnabled = isApprenticeRuleEnabled();
        if (newApprenticeEnabled != apprenticeEnabled) {
            ruleRefresh = true;
            LogUtils.debug("MentorPresenter","apprentice rule has changed,newValue:" + newApprenticeEnabled +",oldValue:" + apprenticeEnabled);
            apprenticeEnabled = newApprenticeEnabled;
        }
        if (ruleRefresh) {
            pushViewState();
        }
    }

    public void pushViewState() {
        // Sends the cached flags rather than re-reading prefs, so they reflect the last
        // onRulesChanged.
        view.showMentorship(mentorshipManager.getCurrentMentor(), mentorshipManager.getMentorshipPage(20), mentorEnabled, apprenticeEnabled);
    }

    @Override
    public void onItemClick(int position) {
        // Loads the range built with 20 and the clicked position, then asks the view to redraw.
        view.showApprentices(mentorshipManager.getMentorshipRange(20,position));
        view.refreshView();
    }

    private boolean isMentorRuleEnabled() {
        WerewolfPrefsManager user = Session.currentGameService();
        // A missing game service or user prefs reads as disabled.
        if (user == null || user.getUserPrefs() == null) {
            return false;
        }
        return user.getUserPrefs().isMentorRuleEnabled();
    }

    private boolean isApprenticeRuleEnabled() {
        WerewolfPrefsManager user = Session.currentGameService();
        if (user == null || user.getUserPrefs() == null) {
            return false;
        }
        return user.getUserPrefs().isApprenticeRuleEnabled();
    }

    @Override
    public void detach() {
        mentorshipManager.removeListener(this);
    }
}
