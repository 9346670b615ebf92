/*
 * Shows the end-of-game result card: a win, lose or draw flag picked from the result faction and
 * the local player's side, the coin change, a next button with a countdown label, and a content
 * area filled from a view stub. When the player has a pending action and the rules report isInSt,
 * the stub holds the battle layout with a bonus tip; otherwise it lists avatars of the other
 * players on the player's side with a bonus line. onDialogDismissed calls onNextStep, which is
 * empty here so a caller's subclass can continue the flow.
 */
package com.netease.pangu.werewolf.dialog;

import android.app.Dialog;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.image.ImageLoader;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.bean.AvatarUser;
import com.netease.pangu.werewolf.service.bean.GameOverInfo;
import com.netease.pangu.werewolf.service.event2.RoomSnapshotEvent;
import com.netease.pangu.werewolf.service.game.Faction;
import com.netease.pangu.werewolf.service.game.Role;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.werewolf.widget.FormAdapter;
import com.netease.pangu.werewolf.widget.FormLayout;
import com.netease.pangu.werewolf.widget.GameButton;
import com.netease.pangu.ww.debug.Environment2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PreGameResultDialog extends WWDialog {
    /**
     * 60 seconds when Environment2.isTest() is true, else 5 seconds; ResultFlowController passes
     * it as this dialog's timeout.
     */
    public static final int TIMEOUT_MS = Environment2.isTest() ? 60 * 1000 : 5 * 1000;
    private TextView coinText;
    private ImageView flagImage;
    private GameButton nextButton;
    private ViewStub contentStub;
    private ImageView scorePrefix;
    private WerewolfGame game;
    /**
     * Each use null-checks result and its rules; with either missing, the flag, coins and content
     * keep their layout defaults.
     */
    private RoomSnapshotEvent result;

    public PreGameResultDialog(WerewolfGame game, RoomSnapshotEvent result) {
        super("PreGameResultDialog");
        this.game = game;
        this.result = result;
        setCancelable(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_fight_result;
    }

    @Override
    protected void onDialogCreated(final Dialog dialog) {
        // Cancel is blocked on both the wrapper and the platform dialog, so back presses and
        // outside touches do not close it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        coinText = (TextView) dialog.findViewById(R.id.tv_coin);
        flagImage = (ImageView) dialog.findViewById(R.id.iv_flag);
        nextButton = (GameButton) dialog.findViewById(R.id.btn_next);
        contentStub = (ViewStub) dialog.findViewById(R.id.vg_content);
        scorePrefix = (ImageView) dialog.findViewById(R.id.iv_score_prefix);

        // The label is filled before any countdown update; onSessionCode overwrites it later.
        updateButtonText(TIMEOUT_MS);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        // setupContent needs contentStub from the lookups above, and a ViewStub can be inflated
        // only once, so content is set up a single time here.
        setupContent(dialog);
        refreshView();
    }

    private void refreshView() {
        final GameOverInfo gameOverInfo;
        if (result == null || (gameOverInfo = result.getRules()) == null) {
            return;
        }

        // The result faction is decoded by Faction.fromCode from getPlayerCount. isGood treats a
        // Mentor role as good only when hasMentorFlag is set, and any other role as good when it
        // is not a wolf; buildWinnerNames, filterByCamp and calcExtraScore repeat this derivation.
        Faction gameResult = Faction.fromCode(result.getPlayerCount());
        boolean isGood;
        if (game.getMyRole() == Role.Mentor) {
            isGood = game.hasMentorFlag();
        } else {
            isGood = game.getMyRole().isNotWolf();
        }

        int res = pickResultImage(gameResult, isGood);
        flagImage.setImageResource(res);

        int coin = gameOverInfo.getDeltaCoin();
        // A zero or negative coin change hides both the prefix image and the number; INVISIBLE
        // keeps their space so nothing shifts. A delta of 12 shows +12.
        if (coin <= 0) {
            scorePrefix.setVisibility(View.INVISIBLE);
            coinText.setVisibility(View.INVISIBLE);
        } else {
            coinText.setVisibility(View.VISIBLE);
            scorePrefix.setVisibility(View.VISIBLE);
            coinText.setText(String.format(Locale.CHINA, "+%d", coin));
        }
    }


    /**
     * Needs a pending action and the rules' isInSt flag; a missing rules block counts as not
     * battle mode.
     */
    private boolean isBattleMode() {
        return game.hasPendingAction() && result != null && result.getRules() != null
                && result.getRules().isInSt();
    }

    private void setupContent(Dialog dialog) {
        if (result == null) {
            return;
        }

        if (isBattleMode()) {
            setupBattleLayout(dialog);
        } else {
            setupWinnerRoles(dialog);
        }
    }

    private void setupBattleLayout(Dialog dialog) {
        // Inflating replaces the stub, so iv_bg and tv_score_desc exist only after this call and
        // are looked up on the dialog afterwards.
        contentStub.setLayoutResource(R.layout.layout_game_common_battle);
        contentStub.inflate();

        ImageView bg = dialog.findViewById(R.id.iv_bg);
        bg.setVisibility(View.VISIBLE);

        TextView tvExtraCoinTip = dialog.findViewById(R.id.tv_score_desc);
        int extraCoin = calcExtraScore();
        // The tip shows only when the game reports no mentor and the extra is positive; otherwise
        // the background is hidden along with it.
        if (!game.hasMentor() && extraCoin > 0) {
            tvExtraCoinTip.setVisibility(View.VISIBLE);
            tvExtraCoinTip.setText(String.format(Locale.CHINA, "师徒共战额外+%d", extraCoin));
        } else {
            tvExtraCoinTip.setVisibility(View.GONE);
            bg.setVisibility(View.INVISIBLE);
        }
    }

    private void setupWinnerRoles(Dialog dialog) {
        List<String> items = buildWinnerNames();
        // With nobody to list, the battle layout is inflated as an empty frame with its background
        // and tip hidden.
        if (items == null || items.isEmpty()) {
            contentStub.setLayoutResource(R.layout.layout_game_common_battle);
            contentStub.inflate();
            ImageView bg = dialog.findViewById(R.id.iv_bg);
            bg.setVisibility(View.INVISIBLE);
            TextView tvExtraCoinTip = dialog.findViewById(R.id.tv_score_desc);
            tvExtraCoinTip.setVisibility(View.GONE);
            return;
        }

        contentStub.setLayoutResource(R.layout.layout_no_game_common_battle);
        contentStub.inflate();
        ImageView bg = dialog.findViewById(R.id.iv_bg);
        FormLayout formLayout = dialog.findViewById(R.id.dialog_winner_roles);
        // Each item is an avatar image URL loaded into a 30 dp ImageView built in code, which is
        // why getLayoutId returns 0.
        FormAdapter<String> adapter = new FormAdapter<String>() {
            @Override
            protected int getLayoutId() {
                return 0;
            }

            @Override
            public View createItemView(FormLayout parent) {
                ImageView v = new ImageView(parent.getContext());
                final Resources res = parent.getResources();
                v.setLayoutParams(new ViewGroup.LayoutParams(
                        res.getDimensionPixelSize(R.dimen.size_30_dp),
                        res.getDimensionPixelSize(R.dimen.size_30_dp)));
                return v;
            }

            @Override
            public void bindView(View v, String url) {
                ImageLoader.load((ImageView) v, url);
            }
        };
        formLayout.setAdapter(adapter);
        // Items are added after setAdapter, and notifyLayoutChanged then lays out the avatars.
        adapter.getItems().addAll(items);
        adapter.notifyLayoutChanged();

        TextView tvExtraCoinTip = dialog.findViewById(R.id.tv_score_desc);
        int extraCoin = calcExtraScore();
        // Same rule as the battle layout, but failing it here also hides the avatar form, leaving
        // only the flag and coins.
        if (!game.hasMentor() && extraCoin > 0) {
            tvExtraCoinTip.setVisibility(View.VISIBLE);
            tvExtraCoinTip.setText(String.format(Locale.CHINA, "以上玩家获得额外%d金币(师徒共战加成)", extraCoin));
        } else {
            tvExtraCoinTip.setVisibility(View.GONE);
            bg.setVisibility(View.INVISIBLE);
            formLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns avatar image URLs for the players on the local player's side, minus the player, or
     * null when none remain.
     */
    private List<String> buildWinnerNames() {
        if (result == null || result.getRules() == null) {
            return null;
        }

        final GameOverInfo gameOverInfo = result.getRules();
        List<String> names = null;
        Faction gameResult = Faction.fromCode(result.getPlayerCount());
        boolean isGood;
        if (game.getMyRole() == Role.Mentor) {
            isGood = game.hasMentorFlag();
        } else {
            isGood = game.getMyRole().isNotWolf();
        }
        List<Long> ids;
        // Picks the list holding the local player's side; for example, wolves winning with a good
        // local player selects getLoserList. A faction that is neither good nor werewolf counts as
        // a draw, and the draw list is filtered by camp.
        if (gameResult.isGood()) {
            // 好人(赢)
            if (isGood) {
                ids = gameOverInfo.getWinnerList();
            } else {
                ids = gameOverInfo.getLoserList();
            }
        } else if (gameResult.isWerewolf()) {
            // 狼(赢)
            if (isGood) {
                ids = gameOverInfo.getLoserList();
            } else {
                ids = gameOverInfo.getWinnerList();
            }
        } else {
            ids = filterByCamp(gameOverInfo.getDrawList());
        }

        // The local player's id is removed from the chosen list in place.
        removeSelf(ids);

        if (ids != null && !ids.isEmpty()) {
            names = new ArrayList<>();
            for (Long id : ids) {
                AvatarUser avatar = game.findAvatarById(id);
                if (avatar != null) {
                    names.add(avatar.getHeadImg());
                } else {
                    // An id with no avatar still adds a placeholder entry, so each remaining id
                    // yields one slot.
                    names.add("");
                }
            }
        }
        return names;
    }


    private void removeSelf(List<Long> ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }

        // Long.valueOf makes this remove(Object), which drops the first equal id, rather than
        // remove(int) by index.
        ids.remove(Long.valueOf(game.getMyAvatarId()));
    }

    /**
     * 根据己方(我)是好人还是狼人筛选玩家
     */
    private List<Long> filterByCamp(List<Long> ids) {
        if (ids == null || ids.isEmpty()) {
            return null;
        }

        List<Long> net = new ArrayList<>();
        boolean isGood;
        if (game.getMyRole() == Role.Mentor) {
            isGood = game.hasMentorFlag();
        } else {
            isGood = game.getMyRole().isNotWolf();
        }
        // A good local player keeps only ids the wolf phase lists as targets, and any other player
        // keeps only ids it does not list; with no wolf phase no id is a target, so a good player
        // keeps none.
        for (Long id : ids) {
            boolean isTarget = isInSpecialList(id);
            if (isTarget && !isGood) {
                continue;
            }
            if (!isTarget && isGood) {
                continue;
            }
            net.add(id);
        }

        return net;
    }

    private boolean isInSpecialList(long id) {
        return game.getWolfPhase() != null && game.getWolfPhase().containsTarget(id);
    }

    @Override
    protected void onDialogDismissed(WWDialog dialog) {
        super.onDialogDismissed(dialog);
        // Every dismissal, whatever closed the dialog, moves the flow on through onNextStep.
        onNextStep();
    }

    @Override
    public void onSessionCode(int seconds) {
        updateButtonText(seconds);
    }

    @Override
    protected boolean isShowBackground() {
        return false;
    }

    public void onNextStep() {
    }

    private void updateButtonText(int seconds) {
        // %s prints the int as given; a value of 5 shows 下一步(5).
        nextButton.setText(String.format(Locale.CHINA, "下一步(%s)", seconds));
    }

    /**
     * Returns the mentor bonus, the student rate for the player's outcome minus the normal rate,
     * or 0 when the result, its rules or the coin change is missing or zero.
     */
    private int calcExtraScore() {
        final GameOverInfo gameOverInfo;
        if (result == null || (gameOverInfo = result.getRules()) == null ||
                gameOverInfo.getDeltaCoin() == 0) {
            return 0;
        }

        Faction gameResult = Faction.fromCode(result.getPlayerCount());
        boolean isGood;
        if (game.getMyRole() == Role.Mentor) {
            isGood = game.hasMentorFlag();
        } else {
            isGood = game.getMyRole().isNotWolf();
        }

        int extraCoins;
        int wolfExtra = gameOverInfo.getStudentWin() - gameOverInfo.getWin();
        int goodExtra = gameOverInfo.getStudentLose() - gameOverInfo.getLose();
        int drawExtra = gameOverInfo.getStudentDraw() - gameOverInfo.getDraw();
        // The winning side, meaning good winning with a good player or wolves winning with a wolf
        // player, gets getStudentWin minus getWin (held in wolfExtra); the losing side gets
        // getStudentLose minus getLose. For example, studentWin 30 and win 20 give 10.
        if (gameResult.isGood()) {
            // 好人(赢)
            extraCoins = isGood ? wolfExtra : goodExtra;
        } else if (gameResult.isWerewolf()) {
            // 狼(赢)
            extraCoins = isGood ? goodExtra : wolfExtra;
        } else {
            // 平局
            extraCoins = drawExtra;
        }

        return extraCoins;
    }

    private int pickResultImage(Faction gameResult, boolean isGood) {
        int res;
        int loseResId = R.drawable.pic_lose;
        int winResId = R.drawable.pic_win;
        int gzLose = R.drawable.pic_gzlose;
        int gzWin = R.drawable.pic_gzwin;
        // Battle mode swaps the win, lose and draw images for their own variants; the side logic
        // is the same as below.
        if (isBattleMode()) {
            // 师徒共战使用单独的图片
            if (gameResult.isGood()) {
                res = isGood ? gzWin : gzLose;
            } else if (gameResult.isWerewolf()) {
                res = isGood ? gzLose : gzWin;
            } else {
                res = R.drawable.pic_gzpingju;
            }
        } else {
            if (gameResult.isGood()) {
                res = isGood ? winResId : loseResId;
            } else if (gameResult.isWerewolf()) {
                res = isGood ? loseResId : winResId;
            } else {
                res = R.drawable.pic_pingju;
            }
        }
        return res;
    }
}
