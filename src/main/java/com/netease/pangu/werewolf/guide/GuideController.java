/*
 * Decides which one-time mentor guide dialog, if any, to show, and records the game results those
 * decisions use. recordResult runs after a game and stores a level-up due flag and a count of
 * consecutive losses in the game service prefs. tryShowGuide later reads these, together with
 * grade, score and mentor state from the current session, and shows at most one dialog through the
 * given DialogManager, setting that dialog's one-time flag so it does not repeat. Separately,
 * showBuddyFollow and showApprenticeFollow anchor a floating follow hint to a visible list row and
 * hold it in a field until it is dismissed or no row matches.
 */
package com.netease.pangu.werewolf.guide;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.pangu.chat.kit.ChatKit;
import com.netease.pangu.werewolf.UserManager;
import com.netease.pangu.werewolf.prefs.WerewolfPrefsManager;
import com.netease.pangu.werewolf.home.HomeDialogHelper;
import com.netease.pangu.werewolf.im.LoginController;
import com.netease.pangu.werewolf.k.friendrequest.profile.UserProfile;
import com.netease.pangu.werewolf.mentorguide.FollowApprenticeDialog;
import com.netease.pangu.werewolf.mentorguide.FollowApprenticeHomeDialog;
import com.netease.pangu.werewolf.mentorguide.FollowFriendDialog;
import com.netease.pangu.werewolf.mentorguide.InviteDialog;
import com.netease.pangu.werewolf.mentorguide.LevelUpDialog;
import com.netease.pangu.werewolf.mentorguide.LoserDialog;
import com.netease.pangu.werewolf.mentorguide.Score100Dialog;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.bean.RelationshipInfo;
import com.netease.pangu.werewolf.service.game.Faction;
import com.netease.pangu.werewolf.service.game.Role;
import com.netease.pangu.werewolf.service.method.game.privatewolf.GameOverMethod;
import com.netease.pangu.werewolf.sound.DialogManager;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.ww.ui.base.recycler.adapter.ItemDelegate;
import com.netease.pangu.ww.ui.base.recycler.adapter.MultiTypeAdapter;

import java.util.List;

public class GuideController {

    /**
     * Follow hint currently anchored in the contact list, or null; cleared by its dismiss listener
     * or when no visible row matches.
     */
    private FollowFriendDialog buddyFollowMessage;
    /**
     * Same role as buddyFollowMessage, for the apprentice list.
     */
    private FollowApprenticeDialog apprenticeFollowMessage;

    /**
     * Records a grade gained in a finished game and updates the streak counter; does nothing when
     * there is no current game service.
     */
    public void recordResult(Role role, GameOverMethod msg) {
        WerewolfPrefsManager prefs = Session.currentGameService();
        if (prefs == null) {
            return;
        }

        int newGrade = msg.getDetail().getNewGrade();
        // Only a game that raised the grade marks the level-up tip as due for the new grade, so
        // other games leave the stored flags unchanged.
        if (newGrade > msg.getDetail().getOldGrade()) {
            prefs.getOneTimePrefs().setMentorGuideLevelUpStatus(newGrade);
        }

        // the streak grows while the player's role is on the losing side
        Faction faction = Faction.fromCode(msg.getWinner());
        if (!faction.canWinWith(role)) {
            int count = prefs.getUserPrefs().getLoseCountUnbreak();
            prefs.getUserPrefs().setLoseCountUnbreak(count + 1);
        } else {
            prefs.getUserPrefs().setLoseCountUnbreak(0);
        }
    }

    /**
     * Returns an InviteDialog only when the game is on day 0 and has no mentor, a session exists
     * without an active mentor, and the invite flag is unset. The flag is set before returning, so
     * every later call returns null.
     */
    public WWDialog createGraduationDialog(WerewolfGame game) {
        if (game.getDayCount() == 0 && !game.hasMentor()) {
            Session session = SessionManager.getInstance().getSession();
            if (session != null && !session.getMentorManager().hasActiveMentor()) {
                if (!session.getGameService().getOneTimePrefs().isMentorGuideInvite()) {
                    session.getGameService().getOneTimePrefs().setMentorGuideInvite();
                    return new InviteDialog();
                }
            }
        }
        return null;
    }

    /**
     * Returns true only when the graduation step is completed and marked shown. A shown flag, an
     * empty or null apprentice list, or a first ungraduated apprentice whose online status code is
     * not 2 (in game) all return false without marking, so the check can run again later.
     */
    private boolean checkGraduation(Session session, DialogManager dl) {
        boolean result = session.getGameService().getOneTimePrefs().isMentorGuideFollowApprenticeHome();
        if (result) {
            return false;
        }
        List<RelationshipInfo> students = session.getMentorManager().getMentorships();
        if (students == null || students.size() == 0) {
            return false;
        }

        ChatKit imClient = session.getImClient();
        // Only the first apprentice whose game is not finished decides the outcome: if that
        // apprentice is in a game, the home follow dialog is shown and the loop breaks; any other
        // status returns early. If every apprentice is finished, the loop ends without a dialog,
        // but the step is still marked and true is returned.
        for (RelationshipInfo item : students) {
            if (item.isGameFinished()) {
                continue;
            }
            int status = LoginController.getStatus(item.getAccount()).getStatusCode();
            if (status == 2) {
                dl.showDialog(new FollowApprenticeHomeDialog());
            } else {
                return false;
            }
            break;
        }
        session.getGameService().getOneTimePrefs().setMentorGuideFollowApprenticeHome();
        return true;
    }

    /**
     * Returns a FollowFriendDialog at most once: the flag is set as soon as the dialog is created,
     * so any later call, or a call with no session, returns null.
     */
    private FollowFriendDialog createBuddyFollowMessage() {
        Session session = SessionManager.getInstance().getSession();
        if (session != null) {
            if (!session.getGameService().getOneTimePrefs().isMentorGuideFollowFriend()) {
                session.getGameService().getOneTimePrefs().setMentorGuideFollowFriend();
                return new FollowFriendDialog();
            }
        }
        return null;
    }

    /**
     * Same one-shot pattern as createBuddyFollowMessage, using the follow-apprentice flag.
     */
    private FollowApprenticeDialog createApprenticeFollowMessage() {
        Session session = SessionManager.getInstance().getSession();
        if (session != null) {
            if (!session.getGameService().getOneTimePrefs().isMentorGuideFollowApprentice()) {
                session.getGameService().getOneTimePrefs().setMentorGuideFollowApprentice();
                return new FollowApprenticeDialog();
            }
        }
        return null;
    }

    public void reset() {
    }

    /**
     * Tries the guides in a fixed priority order and stops at the first that shows a dialog, so
     * only one appears per call. Returns false with no session or when none applies.
     */
    public boolean tryShowGuide(Activity context, DialogManager dl) {
        Session session = SessionManager.getInstance().getSession();
        if (session == null) {
            return false;
        }

        if (tryFirstGradeTip(session, dl)) {
            return true;
        }

        if (tryScoreTip(session, dl)) {
            return true;
        }

        // The grade tip is checked for the current grade and then for the next one; for grade 3
        // that means 3, then 4.
        int grade = session.getExploit().getGrade();
        if (tryGradeTip(session, grade, dl)) { return true; }
        if (tryGradeTip(session, ++grade, dl)) { return true; }

        boolean result = checkGraduation(session, dl);
        if (result) {
            return true;
        }
        return false;
    }

    /**
     * Shows LevelUpDialog for this grade only if it has not been shown yet, recordResult marked it
     * due, and the number of active mentorships is below the user's maximum. The shown flag is set
     * right after showing.
     */
    private boolean tryGradeTip(Session session, int grade, DialogManager dl) {
        boolean tipped = session.getGameService().getOneTimePrefs().isMentorGuideLevelUp(grade);

        if (tipped) {
            return false;
        }

        if (session.getGameService().getOneTimePrefs().isMentorGuideLevelUpStatus(grade)) {
            int maxTip = UserManager.getInstance().getUser().getMaxStudent();
            if (session.getMentorManager().countActive() < maxTip) {
                dl.showDialog(new LevelUpDialog(grade));
                session.getGameService().getOneTimePrefs().setMentorGuideLevelUp(grade);
                return true;
            }
        }
        return false;
    }

    /**
     * Shown once, when the grade is at least 2 or the grade score reaches the user's minimum, and
     * the active mentorship count is below the maximum.
     */
    private boolean tryScoreTip(Session session, DialogManager dl) {
        boolean tipped = session.getGameService().getOneTimePrefs().isMentorGuideScore100();
        if (!tipped) {
            if (session.getExploit().getGrade() >= 2 ||
                    session.getExploit().getGradeHaveScore() >= UserManager.getInstance().getUser().getMinScore()) {
                int maxTip = UserManager.getInstance().getUser().getMaxStudent();
                if (session.getMentorManager().countActive() < maxTip) {
                    dl.showDialog(new Score100Dialog());
                    session.getGameService().getOneTimePrefs().setMentorGuideScore100();
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Covers the opposite case to tryScoreTip: no current mentor, grade below 2 and score below
     * the minimum, plus at least 3 consecutive losses recorded by recordResult. Its flag limits it
     * to one showing.
     */
    private boolean tryFirstGradeTip(Session session, DialogManager dl) {
        boolean isFirst = session.getGameService().getOneTimePrefs().isMentorGuideLose();
        if (!isFirst) {
            if (session.getMentorManager().getCurrentMentor() == null) {
                int grade = session.getExploit().getGrade();
                if (grade < 2 && session.getExploit().getGradeHaveScore() < UserManager.getInstance().getUser().getMinScore()) {
                    if (session.getGameService().getUserPrefs().getLoseCountUnbreak() >= 3) {
                        dl.showDialog(new LoserDialog());
                        session.getGameService().getOneTimePrefs().setMentorGuideLose();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Anchors the follow hint to the first visible row, in adapter order, that this delegate
     * handles, that holds a UserProfile, and whose user is preparing. The hint is created on first
     * need; if the queue returns none, the method returns and leaves the current state as it is.
     */
    public void showBuddyFollow(DialogManager dialogManager, RecyclerView recyclerView, MultiTypeAdapter mAdapter, ItemDelegate mItemDelegate) {
        //处理IMContactBuddyVH_sTypeFollow
        boolean show = false;
        LinearLayoutManager ll = (LinearLayoutManager) recyclerView.getLayoutManager();
        int start = ll.findFirstVisibleItemPosition();
        int end = ll.findLastVisibleItemPosition();
        // -1 means no item is visible, as with an empty list.
        if (start == -1 || end == -1) {
            return;
        }
        ChatKit imClient = Session.currentImClient();
        // Nothing is done without a current IM client.
        if (imClient == null) {
            return;
        }
        for (int i = start; i <= end; ++i) {
            if (mItemDelegate.isForPosition(mAdapter.getItemViewType(i))) {
                if (mAdapter.getItem(i) instanceof UserProfile) {
                    UserProfile user = (UserProfile) mAdapter.getItem(i);
                    if (LoginController.getStatus(user.getAccount()).isPreparing()) {
                        if (buddyFollowMessage == null) {
                            buddyFollowMessage = HomeDialogHelper.getInstance().getDialogQueue().createBuddyFollowMessage();
                        }

                        if (buddyFollowMessage != null) {
                            buddyFollowMessage.addDismissListener(new WWDialog.DismissListener() {
                                @Override
                                public void onDismissed(WWDialog d) {
                                    buddyFollowMessage = null;
                                }
                            });
                            // The row view is looked up by its adapter position i.
                            View v = ll.findViewByPosition(i);
                            int[] pos = new int[2];
                            // The screen y of the row's top is passed with the tagged child view
                            // so the hint can be placed against that row.
                            v.getLocationOnScreen(pos);
                            int y = pos[1];
                            v = v.findViewWithTag("IMContactBuddyVH_sTypeFollow");
                            buddyFollowMessage.setAnchor(y, v);
                            dialogManager.showDialog(buddyFollowMessage);
                        } else {
                            return;
                        }
                        show = true;
                        break;
                    }
                }
            }
        }
        // No preparing user is in view, so the hint is removed and dropped, and the next match
        // gets a new one from the queue.
        if (!show && buddyFollowMessage != null) {

            dialogManager.removeDialog(buddyFollowMessage);

            buddyFollowMessage = null;
        }
    }

    public void hideBuddyFollow(DialogManager dialogManager) {
        if (buddyFollowMessage != null) {
            dialogManager.removeDialog(buddyFollowMessage);
        }
    }

    /**
     * Works the same way as showBuddyFollow, but matches apprentice rows by adapter type 19 and
     * an apprentice who is in a game.
     */
    public void showApprenticeFollow(DialogManager dialogManager, RecyclerView recyclerView, MultiTypeAdapter mAdapter, ItemDelegate mItemDelegate) {
        //处理ApprenticeViewHolder_sTagFollow
        boolean show = false;
        LinearLayoutManager ll = (LinearLayoutManager) recyclerView.getLayoutManager();
        int start = ll.findFirstVisibleItemPosition();
        int end = ll.findLastVisibleItemPosition();
        if (start == -1 || end == -1) {
            return;
        }
        ChatKit imClient = Session.currentImClient();
        if (imClient == null) {
            return;
        }
        for (int i = start; i <= end; ++i) {
            if (mAdapter.getItemViewType(i) == 19) {
                if (mAdapter.getItem(i) instanceof RelationshipInfo) {
                    RelationshipInfo info = (RelationshipInfo) mAdapter.getItem(i);
                    // Only the first in-game apprentice in view gets the hint.
                    if (LoginController.getStatus(info.getAccount()).isInGame()) {
                        if (apprenticeFollowMessage == null) {
                            apprenticeFollowMessage = HomeDialogHelper.getInstance().getDialogQueue().createApprenticeFollowMessage();
                        }

                        if (apprenticeFollowMessage != null) {
                            apprenticeFollowMessage.addDismissListener(new WWDialog.DismissListener() {
                                @Override
                                public void onDismissed(WWDialog d) {
                                    apprenticeFollowMessage = null;
                                }
                            });
                            View v = ll.findViewByPosition(i);
                            int[] pos = new int[2];
                            v.getLocationOnScreen(pos);
                            int y = pos[1];
                            v = v.findViewWithTag("ApprenticeViewHolder_sTagFollow");
                            apprenticeFollowMessage.setAnchor(y, v);
                            dialogManager.showDialog(apprenticeFollowMessage);
                        } else {
                            return;
                        }
                        show = true;
                        break;
                    }
                }
            }
        }
        // Same cleanup as in the buddy list when no in-game apprentice is visible.
        if (!show && apprenticeFollowMessage != null) {

            dialogManager.removeDialog(apprenticeFollowMessage);

            apprenticeFollowMessage = null;
        }
    }

    public void hideApprenticeFollow(DialogManager dialogManager) {
        if (apprenticeFollowMessage != null) {
            dialogManager.removeDialog(apprenticeFollowMessage);
        }
    }
}
