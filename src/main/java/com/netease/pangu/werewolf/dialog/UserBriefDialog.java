/*
 * Shows a player's profile card: nick, avatar, location, game stats, grade medal, a report link
 * and buttons for friend, mentor and apprentice requests. The card data comes from a
 * UserCardSource that wraps either a UserInfo, marked as not in game, or an in-game AvatarUser. On
 * creation the static fields are filled and the friend state is read from the IM client. A batch
 * request then fetches brief stats for both the shown user and the current user, and its callback
 * fills in the stats and decides which relation buttons appear and whether they are greyed out.
 * Confirm dialogs are opened through the abstract openSubDialog.
 */
package com.netease.pangu.werewolf.dialog;

import android.app.Dialog;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.pangu.chat.kit.ChatKit;
import com.netease.pangu.chat.kit.FriendAction;
import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.image.ImageLoader;
import com.netease.pangu.werewolf.analytics.Analytics;
import com.netease.pangu.werewolf.analytics.TrackConstants;
import com.netease.pangu.werewolf.mentorguide.ApprenticeConfirmDialog;
import com.netease.pangu.werewolf.mentorguide.MentorConfirmDialog;
import com.netease.pangu.werewolf.myself.medal.MedalResolver;
import com.netease.pangu.werewolf.session.MentorManager;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.review.GameLogBuilder;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.TeamManager;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;
import com.netease.pangu.werewolf.service.base.call.CallError;
import com.netease.pangu.werewolf.service.bean.AvatarUser;
import com.netease.pangu.werewolf.service.bean.ExploitBean;
import com.netease.pangu.werewolf.service.bean.Flags;
import com.netease.pangu.werewolf.service.bean.Ratio;
import com.netease.pangu.werewolf.service.event3.StateNotice;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.service.method.main.result.WolfBriefBatch;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.werewolf.k.util.UserDataUtil;
import com.netease.pangu.werewolf.widget.GameButton;
import com.netease.pangu.werewolf.widget.WWTextView;
import im.yixin.util.ToastUtils;

import java.util.HashSet;
import java.util.Set;

public abstract class UserBriefDialog extends WWDialog {
    private final BaseWerewolfService services;
    private final UserCardSource data;
    private static int[] MEDAL_ICONS
            = new int[]{
            R.drawable.dialog_pic_medal_1,
            R.drawable.dialog_pic_medal_2,
            R.drawable.dialog_pic_medal_3,
            R.drawable.dialog_pic_medal_4,
            R.drawable.dialog_pic_medal_5,
    };
    private TextView totalText;
    private TextView winText;
    private TextView levelText;
    private ImageView medalImage;
    private View actionLayout;
    private GameButton friendButton;
    private View.OnClickListener apprenticeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onApprenticeClick();
        }
    };
    private View.OnClickListener mentorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onMentorClick();
        }
    };
    /**
     * Account ID as a string. It is the key for the IM friend checks and for the stats batch, and
     * it is parsed back to a long for the mentor checks.
     */
    private String userIdText;
    private GameButton mentorButton;
    private GameButton apprenticeButton;

    private View.OnClickListener friendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onFriendClick();
        }
    };

    public UserBriefDialog(BaseWerewolfService services, UserCardSource data) {
        super("UserBriefDialog");
        this.services = services;
        this.data = data;
        this.userIdText = String.valueOf(data.getAccId());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_user_brief;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        TextView reportView = (TextView) dialog.findViewById(R.id.dialog_user_brief_report);
        TextView nickView = (TextView) dialog.findViewById(R.id.dialog_user_brief_nick);
        ImageView avatarView = (ImageView) dialog.findViewById(R.id.dialog_user_brief_avatar);
        totalText = (TextView) dialog.findViewById(R.id.dialog_user_brief_total);
        winText = (TextView) dialog.findViewById(R.id.dialog_user_brief_win);
        levelText = (TextView) dialog.findViewById(R.id.dialog_user_brief_level);
        medalImage = (ImageView) dialog.findViewById(R.id.dialog_user_brief_medal);
        actionLayout = dialog.findViewById(R.id.dialog_action_layout);
        friendButton = (GameButton) dialog.findViewById(R.id.dialog_room_game_friend);
        mentorButton = (GameButton) dialog.findViewById(R.id.dialog_room_apply_mentor);
        apprenticeButton = (GameButton) dialog.findViewById(R.id.dialog_room_apply_apprentice);
        nickView.setText(data.getNick());
        ImageLoader.load(avatarView, data.getAvatarUrl());
        dialog.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        WWTextView locationView = (WWTextView) dialog.findViewById(R.id.dialog_user_brief_location);
        // A null or empty location hides the view rather than showing blank text.
        if (TextUtils.isEmpty(data.getLocation())) {
            locationView.setVisibility(View.GONE);
        } else {
            locationView.setVisibility(View.VISIBLE);
            locationView.setText(data.getLocation());
        }
        // Users cannot report themselves.
        reportView.setVisibility(data.getAccId() == Session.currentAccountId() ? View.GONE : View.VISIBLE);
        // ORs in the underline flag so the existing paint flags are kept.
        reportView.setPaintFlags(reportView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the card first, then posts a StateNotice carrying the card data under the
                // service's account ID.
                dismissDialog();
                WWServiceManager.addCallback(services.getAccId(), new StateNotice(data));
            }
        });
        friendButton.setOnClickListener(friendClickListener);
        mentorButton.setOnClickListener(mentorClickListener);
        apprenticeButton.setOnClickListener(apprenticeClickListener);
        // With no IM client the friend button keeps its default label and listener. A user already
        // in the contact store shows as a friend; otherwise, if the client's isFriend check
        // returns true, the button is relabelled to accept a request.
        ChatKit currentImClient = Session.currentImClient();
        if (currentImClient != null) {
            if (currentImClient.getContactStore().isFriend(userIdText)) {
                showFriendState();
            } else {
                if (currentImClient.isFriend(userIdText)) {
                    showPendingRequest();
                }
            }
        }
        // On one's own card the whole action row is hidden, so no friend, mentor or apprentice
        // button shows.
        if (SessionManager.getInstance().getSession().getAccountId() == data.getAccId()) {
            hideActions();
        }
        // Stats arrive asynchronously, so the stat fields keep their layout defaults until the
        // callback runs.
        loadExploitStats();
    }

    @Override
    protected void onDialogShown(WWDialog dialog) {
        super.onDialogShown(dialog);
        // Viewing one's own card is not tracked; the Refer value separates in-game views from
        // replay or record views.
        if (!isSelf()) {
            Analytics.getInstance().trackEvent("User", "UserCard",
                    Pair.create("Refer", data.isInGame() ? "游戏中" : "复盘中/战绩复盘"));
        }
    }

    private boolean isSelf() {
        return data.getAccId() == Session.currentAccountId();
    }

    /**
     * Labels the button as already friends and greys it out. The click listener stays set but
     * never fires, because the touch listener consumes every touch.
     */
    private void showFriendState() {
        friendButton.setText("已是好友");
        // Swallow touches so the button no longer reacts.
        friendButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        styleDisabled(friendButton);
    }

    /**
     * Greys out a button by swapping its background, text colour and stroke colour. Listeners are
     * left as they are, so callers that need different click behaviour set a new one.
     */
    private void styleDisabled(GameButton button) {
        button.setBackground(context.getResources().getDrawable(R.drawable.friend_gray_butten));
        button.setTextColor(context.getResources().getColor(R.color.color_b6b6b6));
        button.setStrokeColor(context.getResources().getColor(R.color.color_555555));
    }

    private void showPendingRequest() {
        friendButton.setText("接受请求");
    }

    private void hideActions() {
        actionLayout.setVisibility(View.GONE);
    }

    /**
     * Asks the IM client to add the user or accept their request, and logs the analytics event
     * that matches the returned action; any other action is not tracked. Nothing happens without
     * an IM client.
     */
    private void onFriendClick() {
        ChatKit currentImClient = Session.currentImClient();
        if (currentImClient != null) {
            FriendAction friendAction =
                    currentImClient.addFriendOrRequest(getContext2(), String.valueOf(userIdText), buildFriendParam());
            switch (friendAction) {
                case ADD:
                    Analytics.getInstance().trackEvent("Friend",
                            "FriendRequest",
                            Pair.create("Refer",
                            this.data.isInGame() ? "游戏中" : "复盘中/战绩复盘"));
                    break;
                case ACCEPT:
                    Analytics.getInstance().trackEvent("Friend",
                            "AcceptFriend",
                            Pair.create("Refer",
                            this.data.isInGame() ? "游戏中" : "复盘中/战绩复盘"));
                    break;
            }
        }
    }

    private void onMentorClick() {
        WWDialog subDialog = new MentorConfirmDialog(String.valueOf(data.getAccId()),
                data.getNick(),
                buildRelationParam(),
                TrackConstants.TrackAttributes.referAttr8);
        openSubDialog(subDialog);
    }

    /**
     * Subclasses supply how the mentor or apprentice confirm dialog is shown.
     */
    protected abstract void openSubDialog(WWDialog subDialog);

    private void onApprenticeClick() {
        WWDialog subDialog = new ApprenticeConfirmDialog(
                String.valueOf(data.getAccId()),
                data.getNick(),
                buildRelationParam(),
                TrackConstants.TrackAttributes.referAttr11
        );
        openSubDialog(subDialog);
    }

    /**
     * Builds the payload sent with a friend request. It combines two values from the team manager,
     * both zero when there is none, with the current user's profile and grade, formatted by
     * UserDataUtil.formatCardJson.
     */
    private String buildFriendParam() {
        long teamLeaderId = 0, matchId = 0;
        TeamManager teamManager = services.getSettings();
        if (teamManager != null) {
            teamLeaderId = teamManager.getDuration();
            matchId = teamManager.getStartTime();
        }
        Session session = SessionManager.getInstance().getSession();
        return UserDataUtil.formatCardJson(teamLeaderId, matchId, session.getUser(),
                session.getExploit().getGrade());
    }

    /**
     * Takes the same two team-manager values as the friend payload, zero without a team manager,
     * and passes them through UserDataUtil.formatBoxId.
     */
    private String buildRelationParam() {
        long teamLeaderId = 0, matchId = 0;
        TeamManager teamManager = services.getSettings();
        if (teamManager != null) {
            teamLeaderId = teamManager.getDuration();
            matchId = teamManager.getStartTime();
        }
        return UserDataUtil.formatBoxId(teamLeaderId, matchId);
    }

    // Loads the stats of both the shown user and the current user to decide which actions are offered.
    private void loadExploitStats() {
        // A set, so viewing one's own card sends a single key.
        Set<String> keys = new HashSet<String>();
        keys.add(String.valueOf(userIdText));
        keys.add(String.valueOf(Session.currentAccountId()));
        AsyncCallback callback = new AsyncCallback() {
            @Override
            public void onResponse(RpcResponse response) {
                // A response that is not a WolfBriefBatch, a failed response, or a batch missing
                // either user's entry leaves the card unchanged.
                if (response instanceof WolfBriefBatch && response.isSuccess()) {
                    WolfBriefBatch wolfBriefBatch = (WolfBriefBatch) response;
                    ExploitBean targetStats = wolfBriefBatch.getBrief(userIdText);
                    ExploitBean mineStats = wolfBriefBatch.getBrief(String.valueOf(Session.currentAccountId()));
                    if (mineStats != null && targetStats != null) {
                        // Ratio takes total games first, then wins; its rate text fills the win
                        // field.
                        Ratio ratio = new Ratio(targetStats.getAll(), targetStats.getWin());
                        totalText.setText(String.valueOf(ratio.getTotal()));
                        winText.setText(String.valueOf(ratio.getRateText()));
                        // Shows the grade as a Chinese numeral, followed by the score held within
                        // that grade.
                        levelText.setText(String.format("%s阶/%d",
                                GameLogBuilder.toChineseNumber(targetStats.getGrade()),
                                targetStats.getGradeHaveScore()));
                        int iconRes = MedalResolver.getIconRes(targetStats.getGrade());
                        // -1 means there is no medal icon for this grade, and the medal view keeps
                        // its layout image.
                        if (iconRes != -1) {
                            Drawable drawable = ContextCompat.getDrawable(getContext2(), iconRes);
                            medalImage.setImageDrawable(drawable);
                        }
                        // Flags is built from the target's bit field; its second and third flags
                        // add further limits on the mentor and apprentice buttons below.
                        Flags flags = new Flags(targetStats.getBits());
                        boolean isMentorMine = false;
                        MentorManager manager = Session.currentMentorManager();
                        long targetAccId = Long.parseLong(userIdText);
                        // Without a mentor manager, isMentorMine stays false and no existing
                        // relation is assumed.
                        if (manager != null) {
                            isMentorMine = manager.isCurrentMentor(targetAccId) || manager.hasMentor(targetAccId);
                        }
                        // The mentor button shows only if the current user has no teacher and has
                        // no mentor relation with the target.
                        mentorButton.setVisibility(!mineStats.hasTeacher() && !isMentorMine ? View.VISIBLE : View.GONE);
                        // The button can stay visible but greyed out, showing a toast instead of
                        // opening the confirm dialog, when the target cannot take apprentices or
                        // its second flag is set.
                        if (!targetStats.isCanBeTeacher() || flags.isSecond()) {
                            styleDisabled(mentorButton);
                            mentorButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ToastUtils.showText(view.getContext(), "对方暂时无法收徒");
                                }
                            });
                        }
                        // The apprentice button shows only if the current user can be a teacher
                        // and has no relation with the target.
                        apprenticeButton.setVisibility(mineStats.isCanBeTeacher() && !isMentorMine ? View.VISIBLE : View.GONE);
                        // Greyed out, with a toast saying the target already has a master, when
                        // the target has a teacher or its third flag is set.
                        if (targetStats.hasTeacher() || flags.isThird()) {
                            styleDisabled(apprenticeButton);
                            apprenticeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ToastUtils.showText(view.getContext(), "对方已经有师父了");
                                }
                            });
                        }
                    }
                }
            }

            // Errors are ignored; the card keeps its default stats and button setup.
            @Override
            public void onError(CallError error) {
            }
        };
        // Both IDs go in one request, and the callback is the only place the stats and relation
        // buttons are updated.
        services.createTask().getUsersInfo(keys, callback);
    }

    @Override
    public void onSessionCode(int c) {
    }

    /**
     * Adapts the two profile types to what the card reads. fromUserInfo writes the seat into the
     * UserInfo itself before wrapping it, while fromBean keeps the seat in the wrapper.
     */
    public abstract static class UserCardSource {
        abstract String getAvatarUrl();

        public abstract long getAccId();

        abstract String getNick();

        abstract int getPos();

        abstract String getLocation();

        abstract boolean isInGame();

        public abstract long getRoomId();

        public static UserCardSource fromUserInfo(UserInfo info, long roomId, int pos) {
            info.setPos(pos);
            return new UserInfoSource(info, roomId);
        }

        public static UserCardSource fromBean(AvatarUser bean, long roomId, int pos) {
            return new BeanSource(bean, roomId, pos);
        }
    }

    /**
     * Wraps a UserInfo. isInGame is false here, so analytics report the replay or record refer.
     */
    private static class UserInfoSource extends UserCardSource {
        private final UserInfo info;
        private final long accId;

        /**
         * fromUserInfo passes the room ID as the second argument, and getRoomId returns it.
         */
        public UserInfoSource(UserInfo info, long accId) {
            this.info = info;
            this.accId = accId;
        }

        @Override
        String getAvatarUrl() {
            return info.getHeadImg();
        }

        @Override
        public long getAccId() {
            return info.getAccId();
        }

        @Override
        String getNick() {
            return info.getNick();
        }

        @Override
        int getPos() {
            return info.getPos();
        }

        @Override
        String getLocation() {
            return info.getLocation();
        }

        @Override
        boolean isInGame() {
            return false;
        }

        @Override
        public long getRoomId() {
            return accId;
        }


    }

    /**
     * Wraps an in-game AvatarUser. The seat is held in the wrapper rather than on the bean, and
     * isInGame is true.
     */
    private static class BeanSource extends UserCardSource {
        private final AvatarUser bean;
        private int pos;
        private final long roomId;

        public BeanSource(AvatarUser bean, long roomId, int pos) {
            this.bean = bean;
            this.pos = pos;
            this.roomId = roomId;
        }

        @Override
        String getAvatarUrl() {
            return bean.getHeadImg();
        }

        @Override
        public long getAccId() {
            return bean.getAccid();
        }

        @Override
        String getNick() {
            return bean.getNick();
        }

        @Override
        int getPos() {
            return pos;
        }

        @Override
        String getLocation() {
            return bean.getLocation();
        }

        @Override
        boolean isInGame() {
            return true;
        }

        @Override
        public long getRoomId() {
            return roomId;
        }
    }
}
