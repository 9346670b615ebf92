/*
 * Pop-up action menu for one user, placed beside a screen anchor. The factory methods set a mode
 * that onDialogCreated uses to drop grid options for the plain-friend, mentor-side or
 * apprentice-side case. onContextReady decides from the anchor's half of the screen which open
 * animation the theme uses. After the views are wired, loadRelation fetches both users' briefs and
 * removes or grays the mentor and apprentice requests according to their flags and existing
 * relations. Each handled click opens a follow-up screen or dialog through a DialogManager built
 * at creation, then dismisses this menu.
 */
package com.netease.pangu.werewolf.im.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.Callback2;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.sound.DialogManager;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.werewolf.im.ui.friend.DeleteFriendDialog;
import com.netease.pangu.werewolf.im.mentorship.dialog.BreakRelationshipDialog;
import com.netease.pangu.werewolf.im.session.ui.ChatLauncher;
import com.netease.pangu.werewolf.mentorguide.ApprenticeConfirmDialog;
import com.netease.pangu.werewolf.mentorguide.MentorConfirmDialog;
import com.netease.pangu.werewolf.dialog.graduate.MentorGraduateDialog;
import com.netease.pangu.werewolf.myself.MyselfDialog;
import com.netease.pangu.werewolf.analytics.TrackConstants;
import com.netease.pangu.werewolf.analytics.Analytics;
import com.netease.pangu.werewolf.session.MentorManager;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.service.bean.RelationshipInfo;
import com.netease.pangu.werewolf.im.session.ui.GraduateRewardActivity;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;
import com.netease.pangu.werewolf.service.base.call.CallError;
import com.netease.pangu.werewolf.service.bean.ExploitBean;
import com.netease.pangu.werewolf.service.bean.Flags;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.method.main.result.WolfBriefBatch;
import com.netease.pangu.werewolf.k.friendrequest.profile.UserProfile;
import com.netease.pangu.werewolf.widget.GameButton;

import im.yixin.util.ToastUtils;
import im.yixin.device.util.ScreenUtil;

import java.util.HashSet;
import java.util.Set;

public class ChatMoreDialog extends WWDialog {



    /**
     * Request buttons that loadRelation may later remove or gray out, after the mode has already
     * trimmed the grid.
     */
    private GameButton mentorButton, apprenticeButton;
    private View moreRoot;
    /**
     * Anchor from the caller: x becomes the horizontal translation, y the vertical one in the
     * upper half, and height shifts the menu when the anchor is in the lower half.
     */
    private int anchorX, anchorY, anchorHeight;
    /**
     * Built in onDialogCreated; shows every follow-up dialog, and the click closures keep it after
     * this menu is dismissed.
     */
    private DialogManager actionSender;
    /**
     * The user the menu acts on; its account is parsed as a long in loadRelation, confirmBreak and
     * the click handler.
     */
    private UserProfile target;
    private ViewGroup gridLayout;
    /**
     * True when the anchor is above mid-screen; false until onContextReady runs.
     */
    private boolean leftSide;
    // 0: friend, 1: be mentor, 2: is apprentice
    private int mode;

    /**
     * Friend menu (mode 0): no dimmed background, cancelable.
     */
    public static WWDialog createFriendMenu(UserProfile user, int x, int y, int height) {
        ChatMoreDialog dialog = new ChatMoreDialog(user, x, y, height);
        dialog.setShowBackground(false);
        dialog.setCancelable(true);
        dialog.mode = 0;
        return dialog;
    }

    /**
     * Same set-up as createFriendMenu, but with mode 1.
     */
    public static WWDialog createMentorMenu(UserProfile user, int x, int y, int height) {
        ChatMoreDialog dialog = new ChatMoreDialog(user, x, y, height);
        dialog.setShowBackground(false);
        dialog.setCancelable(true);
        dialog.mode = 1;
        return dialog;
    }

    /**
     * Same set-up as createFriendMenu, but with mode 2.
     */
    public static WWDialog createStudentMenu(UserProfile user, int x, int y, int height) {
        ChatMoreDialog dialog = new ChatMoreDialog(user, x, y, height);
        dialog.setShowBackground(false);
        dialog.setCancelable(true);
        dialog.mode = 2;
        return dialog;
    }

    /**
     * Private, so menus are made only through the three factories, each of which also sets mode.
     */
    private ChatMoreDialog(UserProfile user, int x, int y, int height) {
        super("IMActionMoreDialog");
        target = user;
        this.anchorX = x;
        this.anchorY = y;
        this.anchorHeight = height;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.im_chat_dialog_more_action;
    }

    @Override
    protected int getBackgroundColor() {
        return Color.TRANSPARENT;
    }

    @Override
    protected void onContextReady(Context context) {
        super.onContextReady(context);

        float usableHeight = ScreenUtil.getUsableHeight(context);
        // For example, with a usable height of 1920, anchorY 900 is below 960, so leftSide is
        // true.
        leftSide = anchorY < (usableHeight / 2);
    }

    @Override
    protected int getThemeResId() {
        // Upper-half anchors keep the default theme; lower-half ones use the reversed animation
        // style.
        return leftSide ? super.getThemeResId() : R.style.WWDialogStyle_AnimRevert;

    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        Activity host = getActivity();
        // Falls back to the dialog's own context when no activity is attached.
        actionSender = new DialogManager(host == null ? dialog.getContext() : host );
        int height = (int) ScreenUtil.getUsableHeight(getContext2());
        int offset = ScreenUtil.dpToPx(190);
        int x = anchorX;
        // Example: usable height 2000, anchorY 1500, offset 570 (190 dp at 3x density) and
        // anchorHeight 100 give y = 1500 - 570 + 100 = 1030, lifting the menu above the anchor. An
        // anchorY of 400 lies in the upper half and is used as is.
        int y = anchorY < (height / 2) ? anchorY : anchorY - offset + anchorHeight;
        moreRoot = dialog.findViewById(R.id.im_chat_action_more_root);
        moreRoot.setTranslationX(x);
        moreRoot.setTranslationY(y);
        gridLayout = (ViewGroup)dialog.findViewById(R.id.gridlayout);
        TextView titleView = (TextView) dialog.findViewById(R.id.im_chat_action_more_title);
        titleView.setText(target.getNickname());

        View p2p = dialog.findViewById(R.id.im_chat_action_p2p);
        View info = dialog.findViewById(R.id.im_chat_action_info);
        mentorButton = (GameButton) dialog.findViewById(R.id.im_chat_action_req_mentor);
        apprenticeButton = (GameButton) dialog.findViewById(R.id.im_chat_action_req_apprentice);
        View del = dialog.findViewById(R.id.im_chat_action_del);
        View beMentor = dialog.findViewById(R.id.im_chat_action_be_mentor);
        View breakRelation = dialog.findViewById(R.id.im_chat_action_break);

        // Mode 2 keeps only chat, info and break. Mode 1 also keeps be-mentor. Any other mode
        // drops be-mentor and break but keeps both requests and delete.
        if (mode == 2) {
            gridLayout.removeView(beMentor);
            gridLayout.removeView(mentorButton);
            gridLayout.removeView(apprenticeButton);
            gridLayout.removeView(del);

        } else if (mode == 1) {
            gridLayout.removeView(mentorButton);
            gridLayout.removeView(apprenticeButton);
            gridLayout.removeView(del);
        } else {
            gridLayout.removeView(beMentor);
            gridLayout.removeView(breakRelation);
        }

        // All seven views share clickListener, which tells them apart by view id.
        beMentor.setOnClickListener(clickListener);
        breakRelation.setOnClickListener(clickListener);
        p2p.setOnClickListener(clickListener);
        info.setOnClickListener(clickListener);
        mentorButton.setOnClickListener(clickListener);
        apprenticeButton.setOnClickListener(clickListener);
        del.setOnClickListener(clickListener);
        View fight = dialog.findViewById(R.id.im_chat_action_fight);
        fight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatLauncher.startFightTogether(getContext2(), getTargetId(), "");
            }
        });
        // The listener is set, then the view is taken out of the grid, so the fight option is not
        // offered.
        gridLayout.removeView(fight);

        // Runs after the grid is trimmed, so its removals and graying apply on top of the mode's
        // choices.
        loadRelation();
    }

    private void loadRelation() {
        // Because ids is a set, only one id is requested when the target and the current user
        // share an account.
        Set<String> ids = new HashSet<>();
        ids.add(target.getAccount());
        ids.add(String.valueOf(Session.currentAccountId()));

        BaseWerewolfService service = WWServiceManager.getCurrentService();
        // Without a service no lookup happens, and the menu keeps only the mode's layout.
        if (service == null) {
            return;
        }
        service.createTask().getUsersInfo(ids, new AsyncCallback() {
            @Override
            public void onResponse(RpcResponse rpcResponse) {
                if (rpcResponse instanceof WolfBriefBatch && rpcResponse.isSuccess()) {
                    WolfBriefBatch batch = (WolfBriefBatch)rpcResponse;

                    // me is the target's brief and you is the current user's; if either is
                    // missing, no button changes.
                    ExploitBean me = batch.getBrief(target.getAccount());
                    ExploitBean you = batch.getBrief(String.valueOf(Session.currentAccountId()));

                    if (you == null || me == null) {
                        return;
                    }

                    // The flags come from the target's bits; isSecond grays the mentor request and
                    // isThird grays the apprentice request.
                    Flags f = new Flags(me.getBits());
                    boolean hasMentorRelation = false;
                    MentorManager mentorManager = Session.currentMentorManager();
                    // A non-numeric target account throws NumberFormatException here, which ends
                    // the callback before any button changes.
                    long target_ = Long.parseLong(target.getAccount());

                    // If either MentorManager check reports a relation with the target, both
                    // request buttons are hidden below.
                    if (mentorManager != null && (mentorManager.isCurrentMentor(target_) || mentorManager.hasMentor(target_))) {
                        hasMentorRelation =  true;
                    }
                    // The mentor request is also hidden when the current user already has a
                    // teacher.
                    if (you.hasTeacher() || hasMentorRelation) {
                        gridLayout.removeView(mentorButton);
                    }

                    // Grayed, and its click replaced with a toast, when the target cannot take
                    // apprentices or has the second flag.
                    if (!me.isCanBeTeacher() || f.isSecond()) {
                        disableButton(mentorButton);
                        mentorButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ToastUtils.showText(view.getContext(), "对方暂时无法收徒");
                            }
                        });
                    }

                    // The apprentice request is also hidden when the current user cannot be a
                    // teacher.
                    if (!you.isCanBeTeacher() || hasMentorRelation) {
                        gridLayout.removeView(apprenticeButton);
                    }

                    // Grayed with a toast when the target already has a teacher or has the third
                    // flag.
                    if (me.hasTeacher() || f.isThird()) {
                        disableButton(apprenticeButton);
                        apprenticeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ToastUtils.showText(view.getContext(), "对方已经有师父了");
                            }
                        });
                    }

                }
            }

            // On failure the buttons keep the mode's layout and the shared click handling.
            @Override
            public void onError(CallError callError) {

            }
        });
    }

    /**
     * Only restyles the button through the inherited context field; callers replace its click
     * listener themselves.
     */
    private void disableButton(GameButton button) {
        button.setBackground(context.getResources().getDrawable(R.drawable.im_gray_button));
        button.setTextColor(context.getResources().getColor(R.color.color_b6b6b6));
        button.setStrokeColor(context.getResources().getColor(R.color.color_555555));
    }
    private String getTargetId() {
        return target.getAccount();
    }

    private String getTargetName() {
        return target.getNickname();
    }

    @Override
    public void onSessionCode(int actionCode) {

    }

    /**
     * The warning defaults to the progress-reset text. It grows to also say the user can't take a
     * mentor again only when the target is the current user's mentor and MentorManager reports
     * that mentorship finished.
     */
    private void confirmBreak() {
        long contactId = Long.valueOf(getTargetId());
        String message = "（解除师徒关系后，你们依然保留好友关系但所有任务进度都将清零。）";
        MentorManager mm = Session.currentMentorManager();
        if(mm != null && mm.isCurrentMentor(contactId)){
            if(mm.isFinished(contactId)) {
                message = "（解除师徒关系后：1.你将不能再拜师；2.你们依然保留好友关系但所有任务进度都将清零。)";
            }
        }
        BreakRelationshipDialog dialog = new BreakRelationshipDialog(Long.valueOf(getTargetId()),
                target.getNickname(), message);
        actionSender.showDialog(dialog);
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no IM client the click is ignored and the menu stays open; every other path
            // ends in dismissDialog.
            if (Session.currentImClient() == null) {
                return;
            }

            switch (v.getId()) {
                case R.id.im_chat_action_p2p: {
                    ChatLauncher.startP2P(getContext2(), getTargetId());

                } break;

                case R.id.im_chat_action_info: {
                    Analytics.getInstance().trackEvent("User", "UserPage", Pair.create("Refer", ""));
                    // Casts the context to Activity, so a context that is not an Activity throws
                    // ClassCastException here.
                    actionSender.showDialog(new MyselfDialog((Activity)context, Long.valueOf(target.getAccount())));
                }  break;

                case R.id.im_chat_action_req_mentor: {
                    // The mentor and apprentice confirmations differ only in dialog type and the
                    // refer attribute passed for tracking.
                    actionSender.showDialog(new MentorConfirmDialog(getTargetId(), getTargetName(), "", TrackConstants.TrackAttributes.referAttr9));
                } break;

                case R.id.im_chat_action_req_apprentice: {
                    actionSender.showDialog(new ApprenticeConfirmDialog(getTargetId(), getTargetName(), "", TrackConstants.TrackAttributes.referAttr12));
                } break;

                case R.id.im_chat_action_del: {
                    Analytics.getInstance().trackEvent("Friend", "DeleteFriend", Pair.create("Refer", ""));
                    actionSender.showDialog(new DeleteFriendDialog(getTargetId()));
                } break;

                case R.id.im_chat_action_be_mentor: {
                    MentorManager mm = Session.currentMentorManager();
                    // A RelationshipInfo target whose relation is unfinished opens the current
                    // user's graduate reward screen; any other target, when a MentorManager
                    // exists, has that manager finish the mentorship.
                    if (target instanceof RelationshipInfo && !((RelationshipInfo) target).getIsFinish()) {
                        // the graduation task is not done yet: the apprentice's own task list
                        GraduateRewardActivity.start(getContext2(), Session.currentAccountId(),
                                SessionManager.getInstance().getSession().getUser().getNick());
                    } else if(mm != null) {
                        // If the result arrives after dismissDialog below, the graduate dialog
                        // still shows through actionSender, which this closure keeps.
                        mm.finishMentorship(Long.valueOf(target.getAccount()), target.getNickname(), new Callback2<String>() {
                            @Override
                            public void onResult(String title) {
                                actionSender.showDialog(new MentorGraduateDialog(title));
                            }
                        });
                    }
                } break;

                case R.id.im_chat_action_break: {
                    confirmBreak();
                } break;

                default: break;
            }
            // Runs for every id that reaches the switch, including unknown ones through default.
            dismissDialog();
        }
    };
}
