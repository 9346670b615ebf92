/*
 * Chooses a post-game tutorial hint from the winning faction and the player's role, and holds it
 * until showTutorial consumes it. The hint is shown in a tutorial guide dialog anchored to the
 * home tutorial button, and only while the user prefs do not mark the tutorial as shown.
 * dispatchGuide sets the pending hint, addRound counts games, showTutorial shows and clears the
 * hint, and reset clears both. saveTutorial writes the shown flag that isTutorialShown reads.
 */
package com.netease.pangu.werewolf.home;

import android.app.Activity;
import android.view.View;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.analytics.Analytics;
import com.netease.pangu.werewolf.prefs.WerewolfPrefsManager;
import com.netease.pangu.werewolf.sound.DialogManager;
import com.netease.pangu.werewolf.home.dialog.TutorialGuideDialog;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.event3.Pause;
import com.netease.pangu.werewolf.service.game.Faction;
import com.netease.pangu.werewolf.service.game.Role;
import com.netease.pangu.werewolf.session.Session;

import im.yixin.log.LogUtils;

public class TutorialGuide {

    // hint states
    private static final int STATE_WIN = 1;
    private static final int STATE_LOSE = 2;
    private static final int STATE_PEACE = 3;

    /**
     * Counts games through addRound and goes back to 0 on reset; above 1, showTutorial replaces
     * the pending hint with the neutral peace hint.
     */
    private int round = 0;
    private final Object lock = new Object();
    private TutorialHint tutorialHint;

    protected TutorialGuide() {
    }

    /**
     * Returns early for a null game or a player with a mentor, and in those cases any earlier
     * pending hint is kept.
     */
    public void dispatchGuide(int winner, WerewolfGame ww) {
        LogUtils.debug("TutorialGuideHelper", "dispatchGuide");
        if (ww == null) {
            LogUtils.debug("TutorialGuideHelper", "illegal ww null");
            return;
        }
        if (ww.hasMentor()) {
            LogUtils.debug("TutorialGuideHelper", "mentor is not need tutorial");
            return;
        }
        // whether the player is on the good side
        boolean coba = ww.getMyRole() != Role.WOLF;

        TutorialHint tutorial = null;
        Faction win = Faction.fromCode(winner);

        // Checked in order peace, good, wolf. Example: good wins and the player is WOLF, so coba
        // is false and the hint is STATE_LOSE. A faction that matches none leaves tutorial null,
        // and setHint(null) then clears the pending hint.
        if (win.isWorldPeace()) {
            LogUtils.debug("TutorialGuideHelper", "winner.isPeace, myself:" + coba);
            tutorial = new TutorialHint(STATE_PEACE);
        } else if (win.isGood()) {
            LogUtils.debug("TutorialGuideHelper", "winner.isGood, myself:" + coba);
            if (coba) {
                tutorial = new TutorialHint(STATE_WIN);
            } else {
                tutorial = new TutorialHint(STATE_LOSE);
            }
        } else if (win.isWerewolf()) {
            LogUtils.debug("TutorialGuideHelper", "winner.isWolf, myself:" + coba);
            if (coba) {
                tutorial = new TutorialHint(STATE_LOSE);
            } else {
                tutorial = new TutorialHint(STATE_WIN);
            }
        }

        LogUtils.debug("TutorialGuideHelper", "dispatchGuide complete state:" + tutorial);
        setHint(tutorial);
    }

    public void setHint(TutorialHint hint) {
        tutorialHint = hint;
    }

    public void addRound() {
        synchronized (lock) {
            round ++;
        }
        LogUtils.debug("TutorialGuideHelper", "addRound current:" + round);
    }

    /**
     * The state argument is only logged; only the shown flag is stored, and nothing is written
     * when there is no service or no user prefs.
     */
    public void saveTutorial(int state, boolean shown) {
        LogUtils.debug("TutorialGuideHelper", "saveTutorial state:" + state + ",result:" + shown);

        WerewolfPrefsManager prefs = Session.currentGameService();
        if (prefs != null && prefs.getUserPrefs() != null) {
            prefs.getUserPrefs().setKeyTutorialShown(shown);
        }
    }


    // missing prefs count as shown
    private boolean isTutorialShown() {
        WerewolfPrefsManager prefs = Session.currentGameService();
        return prefs == null || prefs.getUserPrefs() == null || prefs.getUserPrefs().isKeyTutorialShown();
    }

    /**
     * Returns true only when the dialog is shown. It does not set the prefs flag itself, and when
     * the tutorial is already marked shown or the anchor view is missing, the hint stays pending
     * for a later call.
     */
    protected boolean showTutorial(final Activity host) {
        LogUtils.debug("TutorialGuideHelper", "consume");
        // A missing hint, host or message falls through to return false.
        if (tutorialHint == null || host == null || tutorialHint.getMessage() == null) {
        } else if (isTutorialShown()) {
            LogUtils.debug("TutorialGuideHelper", "Tutorial Shown");
        } else {
            View anchor = host.findViewById(R.id.home_action_tutorial);
            if (anchor != null) {
                // After more than one game, the win or lose wording gives way to the neutral
                // message, and the highlight code changes to STATE_PEACE as well.
                if (round > 1) {
                    LogUtils.debug("TutorialGuideHelper", "game round greater than 1");
                    tutorialHint = new TutorialHint(STATE_PEACE);
                }
                new DialogManager(host)
                        .showDialogWithCode(new TutorialGuideDialog.TutorialGuideBuilder()
                                .setAnchorView(anchor)
                                .setTipText(tutorialHint.getMessage())
                                .setHighlightId(tutorialHint.stateCode)
                                .setNextListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Tapping next sends a Pause event for the current account
                                        // and records the newcomer analytics event.
                                        WWServiceManager.sendEvent(Session.currentAccountId(), new Pause());
                                        Analytics.getInstance().trackEvent("Newcomer", "NewcomerLecture");
                                    }
                                })
                                .build(), 5000);
                // Cleared so one dispatched hint is shown at most once.
                tutorialHint = null;
                return true;
            }
        }
        return false;
    }

    public void reset() {
        round = 0;
        tutorialHint = null;

    }


    /**
     * stateCode serves as both the message selector and the dialog highlight id; codes other than
     * the three states give a null message, which showTutorial treats as no hint.
     */
    public static class TutorialHint {
        private int stateCode;

        public TutorialHint(int stateCode) {
            this.stateCode = stateCode;
        }

        public String getMessage() {
            String msg = null;
            switch (stateCode) {
                case STATE_WIN:
                    msg = "首战告捷！来教程学习更多规则和套路吧！";
                    break;
                case STATE_LOSE:
                    msg = "失败了？没关系，来教程学习更多规则和套路吧！";
                    break;
                case STATE_PEACE:
                    msg = "来教程学习更多规则和套路吧！";
                    break;
            }
            return msg;
        }
    }
}
