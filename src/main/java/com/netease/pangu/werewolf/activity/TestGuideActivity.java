/*
 * Debug screen whose buttons in activity_test_guide preview dialogs and flows: profile completion,
 * a fight-together chat, a props purchase prompt, empty and filled vote results, mentor guide
 * dialogs, a native popup and a reward dialog. Most dialogs go through one DialogManager built in
 * onCreate, while the tutorial hints go through HomeDialogHelper's own manager. A background
 * thread prepares sample vote data that the vote button reads once it is ready. Other buttons
 * reset stored guide flags or throw a test exception, and public View-taking methods upload
 * analytics and show the reward dialog.
 */
package com.netease.pangu.werewolf.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.analytics.Analytics;
import com.netease.pangu.werewolf.prefs.WerewolfPrefsManager;
import com.netease.pangu.werewolf.home.HomeDialogHelper;
import com.netease.pangu.werewolf.home.TutorialGuide;
import com.netease.pangu.werewolf.home.dialog.NativePopupDialog;
import com.netease.pangu.werewolf.home.dialog.PerfectInfoDialog;
import com.netease.pangu.werewolf.im.session.ui.FightTogetherActivity;
import com.netease.pangu.werewolf.dialog.graduate.MentorGraduateDialog;
import com.netease.pangu.werewolf.mentorguide.InviteDialog;
import com.netease.pangu.werewolf.mentorguide.LevelUpDialog;
import com.netease.pangu.werewolf.mentorguide.Score100Dialog;
import com.netease.pangu.werewolf.reward.dialog.RewardDialog;
import com.netease.pangu.werewolf.service.game.GameMode;
import com.netease.pangu.werewolf.service.method.parse.ItemQueue;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.sound.DialogManager;
import com.netease.pangu.werewolf.dialog.DialogHolder;
import com.netease.pangu.werewolf.dialog.DialogTag;
import com.netease.pangu.werewolf.dialog.MultiVoteResultDialog;
import com.netease.pangu.werewolf.dialog.PropsTipDialog;
import com.netease.pangu.werewolf.widget.vote.VoteItemView;
import com.netease.pangu.ww.ui.base.BaseActivity;

import im.yixin.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TestGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle save) {
        super.onCreate(save);
        // Built before any listener is set, so every click handler below can rely on it.
        dialogManager = new DialogManager(this);
        setContentView(R.layout.activity_test_guide);

        findViewById(R.id.test_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the user from the current session at click time, so the dialog reflects
                // whoever is logged in when the button is tapped.
                PerfectInfoDialog perfectInfo = new PerfectInfoDialog(TestGuideActivity.this, SessionManager.getInstance().getSession().getUser());
                dialogManager.showDialog(perfectInfo);
            }
        });
        findViewById(R.id.test_six_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appending Math.random() gives the third argument a different value on each
                // click, such as fight_together0.42 followed by more digits.
                FightTogetherActivity.start(v.getContext(), "2225", "350311","fight_together"+Math.random());
            }
        });
        new DialogHolder(new DialogTag() {});
        findViewById(R.id.test_twelve_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        findViewById(R.id.test_nine_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The format fills its four %s slots in order with 123, 55 and the two literal
                // strings; the confirm listener does nothing and the last argument is null.
                PropsTipDialog dialog = new PropsTipDialog("美颜特权",
                        String.format(Locale.CHINA, "是否花%s(余额:%s)购买%s美颜特权?(有效期%s)",
                                String.valueOf(123),
                                String.valueOf(55),
                                "女巫",
                                "7天"),
                        PropsTipDialog.createDefaultProps(),
                        "购买",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }, null);
                dialogManager.showDialog(dialog);
            }
        });

        findViewById(R.id.test_vote_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built with a null provider, the case the empty-vote button exercises.
                MultiVoteResultDialog dialog = new MultiVoteResultDialog(null);
                dialogManager.showDialog(dialog);
            }
        });
        // Builds sample vote results in the background for the vote dialog test
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Builds 20 results, each with 9 vote groups whose item lists grow from 3 to 11
                // entries (k + 3 for k = 0..8); only result i == 1 passes true to every item it
                // creates.
                List<MultiVoteResultDialog.VoteResult> voteList = new ArrayList<>();
                for (int i = 0; i < 20; i++) {
                    MultiVoteResultDialog.VoteResult result = new MultiVoteResultDialog.VoteResult();
                    result.setSubtitle(i + " 号竞选警长");
                    result.setTitle("竞选警长");
                    for (int k = 0; k < 9; k ++) {
                        List<VoteItemView.VoteItem> itemList = new ArrayList<>();
                        for (int j = 0; j < k + 3; j ++) {
                            itemList.add(new VoteItemView.VoteItem(i == 1, String.valueOf(j), j));
                        }
                        result.addVoteGroup(new VoteItemView.VoteItem(i == 1, String.valueOf(i), i), itemList);
                    }
                    voteList.add(result);
                }

                // Assigned once, after every result is built; until then voteList stays null and
                // the vote button does nothing.
                TestGuideActivity.this.voteList = voteList;
            }
        }).start();

        findViewById(R.id.test_vote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores clicks that arrive before the background thread has assigned the list.
                if (voteList != null) {
                    MultiVoteResultDialog.VoteResultProvider provider = new MultiVoteResultDialog.VoteResultProvider() {
                        @Override
                        public List<MultiVoteResultDialog.VoteResult> getResults() {
                            return voteList;
                        }
                    };
                    MultiVoteResultDialog dialog = new MultiVoteResultDialog(provider);
                    dialogManager.showDialog(dialog);
                }
            }
        });
        findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when there is no game service or it has no user prefs.
                WerewolfPrefsManager manager = Session.currentGameService();
                if (manager != null && manager.getUserPrefs() != null) {
                    // Reset all guide and tutorial flags so they show again
                    HomeDialogHelper.getInstance().getDialogManager().reset();

                    // Per-user flags: the again tips, the key tutorial, and the rule guide for
                    // each of the three game modes.
                    manager.getUserPrefs().setHasShownAginTips(false);
                    manager.getUserPrefs().setKeyTutorialShown(false);
                    manager.getUserPrefs().setRuleGuideShown(GameMode.NINE, false);
                    manager.getUserPrefs().setRuleGuideShown(GameMode.TWELVE, false);
                    manager.getUserPrefs().setRuleGuideShown(GameMode.SIX, false);

                    // One-time prefs for the mentor guide steps, including the score, level-up,
                    // invite and graduate dialogs previewed by buttons below.
                    manager.getOneTimePrefs().setMentorGuideShown(false);
                    manager.getOneTimePrefs().setLevelUpShown(false);
                    manager.getOneTimePrefs().setScore100Shown(false);
                    manager.getOneTimePrefs().setInviteShown(false);
                    manager.getOneTimePrefs().setGraduateShown(false);
                }
            }
        });
        findViewById(R.id.test_home_dialog_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throws from the click handler; nothing here catches it, so it reaches the main
                // thread's uncaught exception handling.
                throw new IllegalArgumentException("this is custom exception");
            }
        });
        findViewById(R.id.test_home_dialog_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Queues TutorialHint(2) on the home tutorial guide without showing it.
                HomeDialogHelper.getInstance().getDialogManager().setHint(new TutorialGuide.TutorialHint(2));
            }
        });
        findViewById(R.id.test_home_dialog_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the previous button but with hint 3.
                HomeDialogHelper.getInstance().getDialogManager().setHint(new TutorialGuide.TutorialHint(3));
            }
        });
        findViewById(R.id.mentor_guide_score_100).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogManager.showDialog(new Score100Dialog());
            }
        });
        findViewById(R.id.mentor_guide_level_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogManager.showDialog(new LevelUpDialog(2));
            }
        });
        findViewById(R.id.mentor_guide_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogManager.showDialog(new InviteDialog());
            }
        });
        findViewById(R.id.mentor_graduate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogManager.showDialog(new MentorGraduateDialog("恭喜！\n浪浪浪在您的辛勤教导下成功出师！"));
            }
        });
        findViewById(R.id.native_popup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes an ItemQueue.Item made with its no-argument constructor, with no fields
                // set here.
                dialogManager.showDialog(new NativePopupDialog(new ItemQueue.Item()));
            }
        });
    }

    private DialogManager dialogManager;

    public static void start(Context context) {
        context.startActivity(new Intent(context, TestGuideActivity.class));
    }

    public void trackEvent(View v) {
    }


    /**
     * Public and taking a View, the signature Android needs for an android:onClick layout
     * attribute; uploads analytics, then shows a toast.
     */
    public void upload(View view) {
        Analytics.getInstance().upload();
        ToastUtils.showText("统计事件上传成功");
    }

    public void reward(View v) {
        // Shown through the same dialogManager as the other previews on this screen.
        RewardDialog rewardDialog = new RewardDialog(this);
        dialogManager.showDialog(rewardDialog);
    }

    /**
     * Written by the background builder thread started in onCreate and read on the main thread by
     * the vote button; null until building finishes.
     */
    private List<MultiVoteResultDialog.VoteResult> voteList;

}
