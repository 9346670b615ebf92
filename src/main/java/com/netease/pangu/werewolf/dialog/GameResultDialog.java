/*
 * Builds the end-of-game result dialog. It picks one of six ResultConfig presets from the winning
 * faction code and the local player's side, inflates that preset's ViewStub, sets the head image
 * and fills a wolf list and a good-side list by seat. In games without a mentor it also fills two
 * ScoreView panels with grade points and role points and animates their changes. onDialogCreated
 * runs these steps in a fixed order, because applyServiceVisibility and onSessionCode write to
 * views that bindButtons and the layout lookups find first. Exit, review and other dismissals end
 * in the overridable hooks onExitClicked and onReviewClicked.
 */
package com.netease.pangu.werewolf.dialog;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.app.Dialog;
import android.util.LongSparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.review.GameLogBuilder;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.bean.AvatarUser;
import com.netease.pangu.werewolf.service.bean.ScoreChange;
import com.netease.pangu.werewolf.service.bean.ScoreChange.ScoreItem;
import com.netease.pangu.werewolf.service.event2.RoomSnapshotEvent;
import com.netease.pangu.werewolf.service.event3.StateMessage;
import com.netease.pangu.werewolf.service.game.Faction;
import com.netease.pangu.werewolf.service.game.Role;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.werewolf.widget.FormAdapter;
import com.netease.pangu.werewolf.widget.FormLayout;
import com.netease.pangu.werewolf.widget.GameResultBodyView;
import com.netease.pangu.werewolf.widget.GameResultBodyView.ResultData;
import com.netease.pangu.ww.debug.Environment2;

import im.yixin.common.widget.Hitarea;
import im.yixin.device.util.ScreenUtil;
import im.yixin.log.LogUtils;

import thirdparty.android.ui.scroll.overscroll.OverScrollHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameResultDialog extends WWDialog {
    /**
     * Each preset pairs a head image with the ViewStub to inflate and the own and opponent
     * captions; the four non-draw presets share the good stub or the bad stub, while the two draw
     * presets use their own stubs and empty captions.
     */
    private static ResultConfig GOOD_WIN = new ResultConfig(R.drawable.dialog_box_victory_good_man,
            R.id.game_result_i_good, "好人胜利", "狼人失败");
    private static ResultConfig GOOD_LOSE = new ResultConfig(
            R.drawable.dialog_box_victory_failure_good_man, R.id.game_result_i_good, "好人失败",
            "狼人胜利");
    private static ResultConfig WOLF_LOSE = new ResultConfig(
            R.drawable.dialog_box_victory_failure_wolf, R.id.game_result_i_bad, "狼人失败",
            "好人胜利");
    private static ResultConfig WOLF_WIN = new ResultConfig(
            R.drawable.dialog_box_victory_werewolf, R.id.game_result_i_bad, "狼人胜利",
            "好人失败");
    /**
     * The draw presets share one image and differ only in stub; their empty captions are never
     * applied, because onDialogCreated skips the caption step for a WORLD_PEACE winner.
     */
    private static ResultConfig DRAW_BAD = new ResultConfig(
            R.drawable.dialog_box_victory_draw, R.id.game_result_wold_peace_bad, "", "");
    private static ResultConfig DRAW_GOOD = new ResultConfig(
            R.drawable.dialog_box_victory_draw, R.id.game_result_wold_peace_good, "", "");

    private final WerewolfGame gameService;
    private final ScoreChange playerResult;
    private ResultConfig resultConfig;
    /**
     * Role of each player keyed by account id; collectSeatsByRole turns it into sorted seat lists
     * per role.
     */
    private final LongSparseArray<Role> playerRoles;

    /**
     * Faction code of the winner, decoded with Faction.fromCode in onDialogCreated.
     */
    private final int winnerId;
    private TextView reviewButton;
    private View exitButton;
    private ViewGroup scoreLayout;
    private ViewGroup titleLayout;

    public GameResultDialog(WerewolfGame gameService, int popId, LongSparseArray<Role> playerRoles,
            ScoreChange playerResult) {
        super("GameResultDialog");
        this.gameService = gameService;
        this.winnerId = popId;
        this.playerRoles = playerRoles;
        this.playerResult = playerResult;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_game_result;
    }

    @Override
    protected void onDialogCreated(final Dialog dialog) {

        // The boolean is true for a non-wolf player, or for a Mentor when hasMentorFlag() is true,
        // and resolveConfig uses it to pick the good-side preset; for example a villager with a
        // werewolf winner gets GOOD_LOSE, while a wolf with the same winner gets WOLF_WIN.
        resultConfig = resolveConfig(Faction.fromCode(winnerId), gameService.getMyRole() == Role.Mentor?gameService.hasMentorFlag():gameService.getMyRole().isNotWolf());
        scoreLayout = (ViewGroup) dialog.findViewById(R.id.vg_score);
        titleLayout = (ViewGroup) dialog.findViewById(R.id.dialog_title_layout);

        // Buttons and both layouts must be looked up before applyServiceVisibility, which writes
        // to reviewButton, titleLayout and scoreLayout; these steps run even when the config is
        // invalid, so the buttons are still bound.
        bindButtons(dialog);

        applyServiceVisibility();

        // An unknown winner code leaves resultConfig null; the method then stops before any stub,
        // list or score setup, and onSessionCode is not called, so the review label is not set
        // here.
        if (resultConfig == null) {
            LogUtils.error("GameResultDialog", "winner error! The winner is " + winnerId);
            return;
        }

        // The stub is inflated before the head image and lists are looked up; a ViewStub can be
        // inflated only once, so this step must not repeat.
        inflateStub(dialog, resultConfig.stubId);

        ImageView headImage = (ImageView) dialog.findViewById(R.id.dialoga_game_result_head);
        headImage.setImageResource(resultConfig.imageRes);

        // Both lists read this one seat map, built once here.
        Map<Role, List<Integer>> roleIds = collectSeatsByRole();

        setupBadList(dialog, roleIds);
        setupGoodList(dialog, roleIds);

        // Captions are set only for a real winner; for a draw the text views are left as they are.
        if (winnerId != Faction.WORLD_PEACE.getCode()) {
            TextView opponentText = (TextView) dialog.findViewById(R.id.dialog_game_opponent);
            opponentText.setText(resultConfig.opponentText);

            TextView ownText = (TextView) dialog.findViewById(R.id.dialog_game_own);
            ownText.setText(resultConfig.ownText);
        }

        ScrollView scrollView = (ScrollView) dialog.findViewById(R.id.dialog_scroll);
        OverScrollHelper.setUpOverScroll(scrollView);

        // Both ScoreViews share this one Hitarea, and each points it at its own more button when
        // it updates.
        Hitarea decorator = (Hitarea) dialog.findViewById(R.id.dialog_score_ha);
        // ScoreViews are built even when their scores are not filled in, so their more buttons and
        // detail visibility are still wired.
        ScoreView levelView = new ScoreView(dialog.findViewById(R.id.dialog_score_level), decorator);
        ScoreView classView = new ScoreView(dialog.findViewById(R.id.dialog_score_role), decorator);


        // Scores are filled only when a ScoreChange exists and the game has no mentor, which
        // matches applyServiceVisibility hiding the score area in mentor games.
        if (this.playerResult != null && !gameService.hasMentor()) {

            // 积分
            String gradeString = GameLogBuilder.toChineseNumber(this.playerResult.getNewGrade());
            levelView.setTitle(gradeString + "阶积分");
            levelView.setZeroText("本局未获得积分");
            levelView.setValue(String.valueOf(this.playerResult.getNewGradeHaveScore()));
            levelView.setDetails(this.playerResult.getDeltaScoreInfo());

            // showDelta animates only a non-zero change, and the floating label tracks the value
            // text set just above.
            levelView.showDelta(this.playerResult.getDeltaScore());

            // 战力
            classView.setTitle(Role.getDisplayName(gameService.getMyRole()) + "战力");
            classView.setZeroText("本局未获得战力分");
            classView.setValue(String.valueOf(this.playerResult.getTotalRoleScore()));
            classView.setDetails(this.playerResult.getDeltaRoleScoreInfo());

            classView.showDelta(this.playerResult.getDeltaRoleScore());
        }

        // The first review label uses getPriority() as its number, so a priority of 10 renders as
        // 复盘(10S).
        onSessionCode(this.getPriority());
    }

    /**
     * Valid only after bindButtons has run in onDialogCreated; before that reviewButton is null.
     */
    protected void setReviewVisibility(int visibility) {
        reviewButton.setVisibility(visibility);
    }

    protected void setExitVisibility(int visibility) {
        exitButton.setVisibility(visibility);
    }

    /**
     * Nothing changes when hasMentor() is false.
     */
    private void applyServiceVisibility() {
        if (gameService.hasMentor()) {
            // 屏蔽复盘按钮
            setReviewVisibility(View.GONE);
            // 隐藏等级信息和战力信息
            titleLayout.setVisibility(View.GONE);
            scoreLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Both buttons clear the dismiss listeners before dismissing, so the listener added at the
     * end, which calls onReviewClicked, does not also fire. Exit therefore runs only
     * onExitClicked, and review runs onReviewClicked once.
     */
    private void bindButtons(final Dialog dialog) {
        exitButton = dialog.findViewById(R.id.game_result_exit);
        exitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDismissListeners();
                dialog.dismiss();
                onExitClicked();
            }
        });

        reviewButton = (TextView) dialog.findViewById(R.id.game_result_review);
        reviewButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDismissListeners();
                dialog.dismiss();
                onReviewClicked();
            }
        });
        // Covers dismissals not made through the two buttons, so they also end in onReviewClicked.
        addDismissListener(new DismissListener() {
            @Override
            public void onDismissed(WWDialog dialog) {
                onReviewClicked();
            }
        });
    }

    /**
     * Both hooks run after the dialog has been dismissed, whether from a button or from the
     * dismiss listener.
     */
    protected void onExitClicked() {
        // hook for subclasses
    }

    protected void onReviewClicked() {
        // hook for subclasses
    }

    /**
     * isMyWolf true selects GOOD_WIN, GOOD_LOSE or DRAW_GOOD, and false selects WOLF_LOSE,
     * WOLF_WIN or DRAW_BAD; a faction that is not good, werewolf or world peace yields null.
     */
    private ResultConfig resolveConfig(Faction winner, boolean isMyWolf) {
        return winner.isGood() ? (isMyWolf ? GOOD_WIN : WOLF_LOSE)
                : (winner.isWerewolf() ? (isMyWolf ? GOOD_LOSE : WOLF_WIN)
                        : (winner.isWorldPeace() ? (isMyWolf ? DRAW_GOOD : DRAW_BAD) : null));
    }

    /**
     * Rows are appended to the list from getItems, and notifyLayoutChanged then asks the form to
     * redraw with them.
     */
    private void setupGoodList(final Dialog dialog, Map<Role, List<Integer>> roleIds) {
        FormLayout goodListLayout = (FormLayout) dialog.findViewById(R.id.dialog_game_result_good_man);
        FormAdapter goodListAdapter = createAdapter();
        goodListLayout.setAdapter(goodListAdapter);
        fillGoodRoles(goodListAdapter, roleIds);
        goodListAdapter.notifyLayoutChanged();
    }

    /**
     * Wolf rows, filled the same way as the good-side list.
     */
    private void setupBadList(final Dialog dialog, Map<Role, List<Integer>> roleIds) {
        FormLayout badListLayout = (FormLayout) dialog.findViewById(R.id.dialog_game_result_bad_man);
        FormAdapter adapter = createAdapter();
        badListLayout.setAdapter(adapter);
        fillWolves(adapter, roleIds);
        adapter.notifyLayoutChanged();
    }

    /**
     * Rows are GameResultBodyView instances built in createItemView, which is why getLayoutId
     * returns 0; each bound row passes a tap to onPlayerClicked with the row's getPosition()
     * value.
     */
    private FormAdapter createAdapter() {
        return new FormAdapter<ResultData>() {

            @Override
            protected int getLayoutId() {
                return 0;
            }

            @Override
            public View createItemView(FormLayout formLayout) {
                return new GameResultBodyView(formLayout.getContext());
            }

            @Override
            public void bindView(View view, final ResultData roleInfo) {
                GameResultBodyView bodyView = (GameResultBodyView) view;
                bodyView.bind(roleInfo);
                bodyView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onPlayerClicked(roleInfo.getPosition());
                    }

                });
            }
        };
    }

    /**
     * Row order is prophet, witch, guard, hunter, then every villager; only the lowest seat of
     * each special role gets a row, and a special role with no seats is skipped.
     */
    private void fillGoodRoles(FormAdapter goodListAdapter, Map<Role, List<Integer>> roleIds) {
        List<ResultData> items = goodListAdapter.getItems();
        ResultListBuilder bulider = new ResultListBuilder(items, roleIds);
        bulider.addFirstOfRole(Role.PROPHET);
        bulider.addFirstOfRole(Role.WITCH);
        bulider.addFirstOfRole(Role.GUARD);
        bulider.addFirstOfRole(Role.HUNTER);
        bulider.addAllOfRole(Role.VILLAGER);
    }

    /**
     * Appends ResultData rows to a shared item list, reading the nickname and the isMineAt flag
     * from gameService for each seat.
     */
    private class ResultListBuilder {
        List<ResultData> items;
        Map<Role, List<Integer>> seatsByRole;

        public ResultListBuilder(List<ResultData> items, Map<Role, List<Integer>> roleIds) {
            this.items = items;
            this.seatsByRole = roleIds;
        }

        /**
         * Seats are sorted, so index 0 is the lowest; with witches at seats 3 and 9 only seat 3
         * gets a row.
         */
        private void addFirstOfRole(Role role) {
            List<Integer> roles = seatsByRole.get(role);
            if (roles != null && roles.size() > 0) {
                int seat = roles.get(0);
                items.add(new ResultData(seat, role, gameService.getNicknameAt(seat), gameService.isMineAt(seat)));
            }
        }

        /**
         * The map must hold an entry for theRole; every seat gets a row in ascending order, and
         * each row is tagged Role.VILLAGER.
         */
        public void addAllOfRole(Role theRole) {
            List<Integer> ids = seatsByRole.get(theRole);
            for (int i = 0; i< ids.size(); i++) {
                ResultData data = new ResultData(
                        ids.get(i),
                        Role.VILLAGER, gameService.getNicknameAt(ids.get(i)),
                        gameService.isMineAt(ids.get(i)));
                items.add(data);
            }
        }
    }

    /**
     * The map must hold a WOLF entry; every wolf seat gets a row in ascending seat order.
     */
    private void fillWolves(FormAdapter badListAdapter, Map<Role, List<Integer>> roleIds) {
        List<ResultData> items = badListAdapter.getItems();
        List<Integer> list = roleIds.get(Role.WOLF);
        for (int i = 0; i < list.size(); i++) {
            int seat = roleIds.get(Role.WOLF).get(i);
            items.add(new ResultData(seat, Role.WOLF, gameService.getNicknameAt(seat), gameService.isMineAt(seat)));
        }
    }

    /**
     * Groups account ids by role, maps each id to its seat with indexOfAvatar and sorts each list;
     * wolves on accounts whose seats are 7 and 2 become [2, 7].
     */
    private Map<Role, List<Integer>> collectSeatsByRole() {
        Map<Role, List<Long>> roleIds = RoomSnapshotEvent.groupIdsByPlayer(playerRoles);
        Map<Role, List<Integer>> seatsByRole = new HashMap<>();
        for (Map.Entry<Role, List<Long>> entry : roleIds.entrySet()) {
            List<Long> accids = entry.getValue();
            List<Integer> indexes = new ArrayList<>();
            for (Long accid : accids) {
                indexes.add(gameService.indexOfAvatar(accid));
            }

            // Sorting here lets addFirstOfRole pick the lowest seat and keeps every list in seat
            // order.
            Collections.sort(indexes);
            seatsByRole.put(entry.getKey(), indexes);
        }
        return seatsByRole;
    }

    private void inflateStub(final Dialog dialog, int stubId) {
        ViewStub stub = (ViewStub) dialog.findViewById(stubId);
        stub.inflate();
    }

    /**
     * Does nothing without a service or without an avatar at that seat; otherwise it wraps a
     * UserCardSource for the avatar, turn id and seat in a StateMessage and passes it to
     * WWServiceManager under the current account id.
     */
    private void onPlayerClicked(int seat) {
        if (gameService == null) {
            return;
        }
        AvatarUser avatarUser = gameService.getAvatar(seat);
        if (avatarUser == null) {
            return;
        }
        UserBriefDialog.UserCardSource userCardSource = UserBriefDialog.UserCardSource.fromBean(avatarUser, gameService.getTurnId(), seat);
        StateMessage stateMessage = new StateMessage(userCardSource);
        final long accountId = Session.currentAccountId();
        WWServiceManager.addCallback(accountId, stateMessage);
    }

    /**
     * Writes the code into the review label, so 5 gives 复盘(5S); it needs reviewButton, so it must
     * not run before bindButtons.
     */
    @Override
    public void onSessionCode(int code) {
        reviewButton.setText(String.format("复盘(%dS)", code));
    }

    /**
     * The constructor takes imageRes before stubId, the reverse of the field order.
     */
    private static class ResultConfig {
        int stubId;
        int imageRes;
        String ownText;
        String opponentText;

        ResultConfig(int imageRes, int stubId, String ownText, String opponentText) {
            this.stubId = stubId;
            this.imageRes = imageRes;
            this.ownText = ownText;
            this.opponentText = opponentText;
        }
    }

    protected WerewolfGame getService() {
        return gameService;
    }


    /**
     * One expandable score panel with a title, a value, a floating delta label and a detail area.
     * The detail area shows name and value columns, or a zero message, while the more button is
     * selected.
     */
    private static class ScoreView implements OnClickListener {
        private View rootView;
        private TextView titleText;
        private TextView titleFakeText;
        private TextView valueText;
        private TextView valueFakeText;
        private TextView valueAnimText;

        private TextView detailNameText;
        private TextView detailValueText;
        private TextView detailZeroText;

        private View moreView;
        private View briefView;
        private List<ScoreItem> details;

        private Hitarea hitArea;



        /**
         * The constructor ends with updateDetailVisibility, so the panel starts in the state that
         * matches moreView's current selection.
         */
        public ScoreView(View v, Hitarea parentNode) {
            this.hitArea = parentNode;
            rootView = v;
            titleText = (TextView) v.findViewById(R.id.dialog_score_title);
            titleFakeText = (TextView) v.findViewById(R.id.dialog_score_title_fake);

            valueText = (TextView) v.findViewById(R.id.dialog_score_value);
            valueFakeText = (TextView) v.findViewById(R.id.dialog_score_value_fake);
            valueAnimText = (TextView) v.findViewById(R.id.dialog_score_value_anim);

            detailNameText = (TextView) v.findViewById(R.id.dialog_score_detail_name);
            detailValueText = (TextView) v.findViewById(R.id.dialog_score_detail_value);
            detailZeroText = (TextView) v.findViewById(R.id.dialog_score_detail_zero);

            briefView = v.findViewById(R.id.dialog_score_brief);

            moreView = v.findViewById(R.id.dialog_score_more);
            moreView.setOnClickListener(this);

            updateDetailVisibility();
        }

        @Override
        public void onClick(View v) {
            // Each tap flips the selection and applies visibility again.
            moreView.setSelected(!moreView.isSelected());
            updateDetailVisibility();
        }

        /**
         * Because both panels share the Hitarea, each call sets its visibility from this panel's
         * state alone and points it at this panel's more button.
         */
        private void updateDetailVisibility() {
            rootView.setSelected(moreView.isSelected());
            hitArea.setVisibility(moreView.isSelected() ? View.VISIBLE : View.GONE);
            hitArea.setTargetView(moreView);
            // When expanded with details, both columns show; when expanded without details, only
            // the zero text shows; when collapsed, none show.
            detailNameText.setVisibility(moreView.isSelected() && hasDetails() ? View.VISIBLE : View.GONE);
            detailValueText.setVisibility(moreView.isSelected() && hasDetails() ? View.VISIBLE : View.GONE);
            detailZeroText.setVisibility(moreView.isSelected() && !hasDetails() ? View.VISIBLE : View.GONE);
        }

        /**
         * The list is stored even when empty, so hasDetails can choose the zero text; a null or
         * empty list leaves the column texts untouched, and visibility changes only in
         * updateDetailVisibility.
         */
        public void setDetails(List<ScoreItem> details) {
            this.details = details;
            if (details == null || details.size() == 0) {
                return;
            }

            StringBuilder detailsName = new StringBuilder();
            StringBuilder detailValue = new StringBuilder();
            int count = 0;
            // Builds two newline-joined columns in step, one line per item; a value of 8 renders
            // as +8 and -3 renders as -3.
            for (ScoreItem item : details) {
                if (count != 0) {
                    detailsName.append("\n");
                    detailValue.append("\n");
                }
                count++;
                detailsName.append(item.getName());
                detailValue.append(item.getValue() > 0 ? '+' : '-').append(Math.abs(item.getValue()));
            }

            detailNameText.setText(detailsName);
            detailValueText.setText(detailValue);
        }

        private boolean hasDetails() {
            return details != null && details.size() > 0;
        }

        /**
         * The title and its fake copy always get the same text, as setValue does for the value
         * views.
         */
        public void setTitle(String title) {
            titleText.setText(title);
            titleFakeText.setText(title);
        }

        public void setValue(String value) {
            valueText.setText(value);
            valueFakeText.setText(value);
        }

        public void setZeroText(String zeroText) {
            detailZeroText.setText(zeroText);
        }


        /**
         * The label stays hidden at alpha 0 through the 600 ms start delay. Over the next 1500 ms
         * it stays opaque while rising 22 dp in the first half of the decelerated progress, then
         * fades out in place during the second half.
         */
        public void showAnimatedValue(String value) {
            valueAnimText.setText(value);
            valueAnimText.setAlpha(0f);

            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 1f, 0);
            PropertyValuesHolder moveY = PropertyValuesHolder.ofFloat("translationY",
                    0, -ScreenUtil.dpToPx(22f), -ScreenUtil.dpToPx(22f));
            ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(alpha, moveY);
            if (Environment2.isTest()) {
            }
            animator.setDuration(1500);
            animator.setStartDelay(600);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(new AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alphaV = ((float) animation.getAnimatedValue("alpha"));
                    float moveYV = ((float) animation.getAnimatedValue("translationY"));
                    // Each frame copies valueText's x into translationX, so the label follows the
                    // value text horizontally.
                    valueAnimText.setTranslationX(valueText.getX());
                    valueAnimText.setAlpha(alphaV);
                    valueAnimText.setTranslationY(moveYV);
                }
            });
            animator.start();
        }

        /**
         * A zero change shows nothing; otherwise the sign is put before the magnitude, so -15
         * animates as -15 and 20 as +20.
         */
        void showDelta(long delta) {
            if (delta != 0) {
                showAnimatedValue((delta > 0 ? "+" : "-") + Math.abs(delta));
            }
        }
    }
}
