/*
 * Shows a read-only review of one finished werewolf game: a header with mode, outcome and end
 * time, two titled player grids, and the game's log lines. The record either comes from the
 * constructor or, when that is null, from a getWolfHistory request made once the dialog view
 * exists. Both paths end in bindResult, which needs container to be set by onDialogCreated. Each
 * section is a small holder that inflates its own detached view and is bound; bindResult then
 * appends the views to the container in an order chosen from the viewer's role. Tapping a player
 * in a grid posts a StateMessage carrying that player's card source.
 */
package com.netease.pangu.werewolf.home.dialog;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.dialog.UserBriefDialog;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.review.GameLogBuilder;
import com.netease.pangu.werewolf.review.LogLine;
import com.netease.pangu.werewolf.review.ReviewHolderFactory;
import com.netease.pangu.werewolf.review.SpannableTextFour;
import com.netease.pangu.werewolf.review.SpannableTextOne;
import com.netease.pangu.werewolf.review.SpannableTextThree;
import com.netease.pangu.werewolf.review.SpannableTextTwo;
import com.netease.pangu.werewolf.review.holder.ReviewHolder;
import com.netease.pangu.werewolf.review.holder.dialog.ReviewLineHolder;
import com.netease.pangu.werewolf.review.holder.dialog.ReviewTitleHolder;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;
import com.netease.pangu.werewolf.service.base.call.CallError;
import com.netease.pangu.werewolf.service.bean.GameRecord;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.event3.StateMessage;
import com.netease.pangu.werewolf.service.game.Faction;
import com.netease.pangu.werewolf.service.game.GameMode;
import com.netease.pangu.werewolf.service.game.Role;
import com.netease.pangu.werewolf.service.method.main.result.WolfHistory;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.werewolf.widget.FormAdapter;
import com.netease.pangu.werewolf.widget.FormLayout;
import com.netease.pangu.werewolf.widget.GameResultBodyView;
import com.netease.pangu.werewolf.widget.GameResultBodyView.ResultData;
import im.yixin.util.DateUtils;
import im.yixin.util.ToastUtils;
import thirdparty.android.ui.scroll.overscroll.OverScrollHelper;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class ReviewDialog extends WWDialog {

    /**
     * accId picks the service used for loading and finds the viewer's uid inside the record;
     * gameId is used only for the history request.
     */
    private final long accId, gameId;
    private ViewGroup container;
    /**
     * May be null; then the record is fetched in loadReview instead of being bound at once.
     */
    private GameRecord gameResult;

    public ReviewDialog(long accId, long gameId, GameRecord result) {
        super("ReviewDialog");
        this.accId = accId;
        this.gameId = gameId;
        this.gameResult = result;
    }

    @Override
    public void onSessionCode(int code) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_review;
    }

    @Override
    protected void onDialogCreated(final Dialog dialog) {
       // Must be assigned before bindResult runs, which is why both branches below come after it.
       container = (ViewGroup) dialog.findViewById(R.id.dialog_review_layout);
        ScrollView scrollView = (ScrollView) dialog.findViewById(R.id.dialog_scroll);
        OverScrollHelper.setUpOverScroll(scrollView);
        dialog.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        if (gameResult != null) {
            bindResult(gameResult);
        } else {
            loadReview();
        }

    }

    /**
     * Asks the service registered for accId for the history of gameId. With no service the dialog
     * cannot fill itself, so it shows a connection toast and closes.
     */
    private void loadReview() {
        BaseWerewolfService service = WWServiceManager.getService(accId);
        if (service != null) {
            service.createTask().getWolfHistory(gameId, new AsyncCallback() {
                @Override
                public void onResponse(RpcResponse response) {
                    // Responses of any other type are ignored and leave the dialog empty. A failed
                    // result or a call error only shows a toast; unlike the no-service case, the
                    // dialog stays open.
                    if (response instanceof WolfHistory) {
                        WolfHistory result = (WolfHistory) response;
                        if (result.isSuccess()) {
                            bindResult(result.getHistory());
                        } else {
                            ToastUtils.showResource(getContext2(), R.string.network_server_is_not_available);
                        }
                    }
                }

                @Override
                public void onError(CallError error) {
                    ToastUtils.showResource(getContext2(), R.string.network_server_is_not_available);
                }
            });
        } else {
            ToastUtils.showResource(getContext2(), R.string.network_connect_failed);
            dismissDialog();
        }
    }

    private void bindResult(GameRecord result) {
        // Clears earlier content so that binding again does not stack a second set of sections.
        container.removeAllViews();

        TimeHolder timeHolder = new TimeHolder(container);
        TitleLineHolder oneHolder = new TitleLineHolder(container, "好人阵营");
        TitleLineHolder twoHolder = new TitleLineHolder(container, "狼人阵营");
        // Both grids use the game mode only to choose their column count. The grid named my is
        // filled from getWolfIds and the other from getVillagerIds.
        PlayerGridHolder myHolder = new PlayerGridHolder(container, result.getStrategy());
        PlayerGridHolder otherHolder = new PlayerGridHolder(container, result.getStrategy());
        ContentHolder contentHolder = new ContentHolder(container);

        timeHolder.bindTime(result);
        myHolder.bindPlayers(result.getWolfIds(), result);
        otherHolder.bindPlayers(result.getVillagerIds(), result);
        contentHolder.bindContent(GameLogBuilder.buildLog(result, false));

        // Role stays UNKNOWN when the account has no uid in this record (getUidByAccid returned
        // 0). The ordering below then depends on what UNKNOWN.isNotWolf() returns.
        Role role = Role.UNKNOWN;
        long uid = result.getUidByAccid(accId);
        if (uid != 0) {
            role = result.getRole(uid);
        }

        // The time header always comes first and the log always last; only the two title-and-grid
        // pairs swap. Example: for a viewer whose role is not a wolf, the first title comes first,
        // then the wolf-id grid, then the second title and the villager-id grid. Any other role
        // reverses the two pairs.
        container.addView(timeHolder.itemView);
        if (role.isNotWolf()) {
            container.addView(oneHolder.itemView);
            container.addView(myHolder.itemView);
            container.addView(twoHolder.itemView);
            container.addView(otherHolder.itemView);
        } else {
            container.addView(twoHolder.itemView);
            container.addView(otherHolder.itemView);
            container.addView(oneHolder.itemView);
            container.addView(myHolder.itemView);
        }
        container.addView(contentHolder.itemView);
    }


    /**
     * Base for the section holders. It inflates the layout with parent only for layout params
     * (attachToRoot false), so nothing shows until bindResult adds itemView.
     */
    private static class ViewHolder {

        protected View itemView;

        public ViewHolder(int id, ViewGroup parent) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(id, parent, false);
        }

    }


    private static class ContentHolder extends ViewHolder {

        private ViewGroup contentGroup;

        public ContentHolder(ViewGroup parent) {
            super(R.layout.dialog_review_vh_content, parent);
            contentGroup = (ViewGroup) itemView;
        }

        /**
         * Rendering is handed to GameLogBuilder.renderLog with a factory that picks a holder per
         * line. The four SpannableText line types get a title holder; every other LogLine gets a
         * plain line holder.
         */
        public void bindContent(List<LogLine> lines) {
            GameLogBuilder.renderLog(contentGroup, lines, new ReviewHolderFactory() {
                @Override
                protected ReviewHolder createHolder(ViewGroup parent, LogLine line) {
                    ReviewHolder holder;
                    if (line instanceof SpannableTextOne || line instanceof SpannableTextTwo || line instanceof SpannableTextFour || line instanceof SpannableTextThree) {
                        holder = new ReviewTitleHolder(parent);
                    } else {
                        holder = new ReviewLineHolder(parent);
                    }
                    return holder;
                }
            });
        }

    }

    /**
     * Shows one group of players in a FormLayout and opens a player card on tap. The record is
     * kept from bindPlayers so that later clicks can resolve seat positions.
     */
    private static class PlayerGridHolder extends ViewHolder {

        private FormAdapter<ResultData> adapter;
        private GameRecord result;

        public PlayerGridHolder(ViewGroup parent, GameMode mode) {
            super(R.layout.dialog_review_vh_form, parent);
            final FormLayout form = ((FormLayout) itemView);
            // NINE mode lays out 3 players per row; every other mode uses 4.
            int row;
            if (mode == GameMode.NINE) {
                row = 3;
            } else {
                row = 4;
            }
            form.setItemPerRow(row);
            adapter = new FormAdapter<ResultData>() {
                @Override
                protected int getLayoutId() {
                    // No layout resource is given here; the item views are built in code by
                    // createItemView.
                    return 0;
                }

                @Override
                public View createItemView(FormLayout parent) {
                    GameResultBodyView view = new GameResultBodyView(parent.getContext());
                    return view;
                }

                @Override
                public void bindView(View view, final ResultData item) {
                    GameResultBodyView bodyView = (GameResultBodyView) view;
                    bodyView.bind(item);
                    // The listener captures this item's seat position, so each cell reports its
                    // own seat.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onPlayerClicked(item.getPosition());
                        }
                    });
                }
            };
            form.setAdapter(adapter);
        }

        private void onPlayerClicked(int position) {
            // Taps that come before bindPlayers has run do nothing.
            if (result == null) {
                return;
            }
            long uid = result.getUserIdAtPosition(position);
            UserInfo user = result.getUserInfo(uid);
            // A seat with no user info is ignored. Otherwise the card request goes as a
            // StateMessage to the callbacks of Session.currentAccountId(), not of the dialog's
            // accId.
            if (user != null) {
                UserBriefDialog.UserCardSource source = UserBriefDialog.UserCardSource.fromUserInfo(user, result.getId(), position);
                WWServiceManager.addCallback(Session.currentAccountId(), new StateMessage(source));
            }
        }

        public void bindPlayers(List<Long> userIds, GameRecord result) {
            this.result = result;
            // Builds one ResultData per id, in the order of userIds. Without user info, an entry
            // has a null head image and isMy false. isMy is true only when the user's account
            // equals the session's current account.
            List<ResultData> list = new LinkedList<>();
            for (Long userId : userIds) {
                int position = result.getPosition(userId);
                Role role = result.getRole(userId.longValue());
                UserInfo userInfo = result.getUserInfo(userId);
                String headImgUrl = null;
                boolean isMy = false;
                if (userInfo != null) {
                    headImgUrl = userInfo.getHeadImg();
                    isMy = userInfo.getAccId() == Session.currentAccountId();
                }
                list.add(new ResultData(position, role, headImgUrl, isMy));
            }
            adapter.setItems(list);
        }

    }

    private static class TitleLineHolder extends ViewHolder {

        private TextView textView;

        public TitleLineHolder(ViewGroup parent, String title) {
            super(R.layout.dialog_review_vh_line, parent);
            textView = (TextView) itemView.findViewById(R.id.dialog_title);
            setTitle(title);
        }

        public void setTitle(String title) {
            textView.setText(title);
        }
    }

    private static class TimeHolder extends ViewHolder {

        private TextView timeText, resultText;

        public TimeHolder(ViewGroup parent) {
            super(R.layout.dialog_review_vh_time, parent);
            resultText = (TextView) itemView.findViewById(R.id.dialog_review_result);
            timeText = (TextView) itemView.findViewById(R.id.dialog_review_time);
        }

        /**
         * A null record leaves both texts as inflated. The outcome is phrased from the side of the
         * current session account, not the dialog's accId. It reads as a draw when the winner is
         * world peace; otherwise role.isNotWolf() picks the good or wolf wording. Example: a
         * winner that is not good gives 好人失败 for a non-wolf viewer and 狼人胜利 for a wolf viewer.
         */
        public void bindTime(GameRecord result) {
            if (result != null) {
                String mode = result.getStrategy().getName();
                Role role = result.getRole(result.getUidByAccid(Session.currentAccountId()));
                Faction winner = result.getWinner();
                String resultStr;
                if (winner.isWorldPeace()) {
                    resultStr = "平局";
                } else if (winner.isGood()) {
                    resultStr = role.isNotWolf() ? "好人胜利" : "狼人失败";
                } else {
                    resultStr = role.isNotWolf() ? "好人失败" : "狼人胜利";
                }
                // The end time is read by Date as epoch milliseconds and shown in the
                // month-day-time format.
                String time = DateUtils.monthDayTimeFormat.format(new Date(result.getEndTime()));
                resultText.setText(mode + "：" + resultStr);
                timeText.setText(time);
            }
        }
    }
}
