/*
 * Shows the outcome of the previous night: a single peace view when nobody died, or one avatar per
 * dead player plus a text line listing their 1-based seat numbers. The constructor only stores the
 * game service and the map whose keys are the dead players' avatar ids. All views are built in
 * onDialogCreated, once the layout exists. Seat order from gameService.indexOfAvatar drives the
 * sort, the split over the two boards and the printed numbers, while onSessionCode can rewrite the
 * counter title at any time.
 */
package com.netease.pangu.werewolf.dialog;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.image.ImageLoader;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.game.Role;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.werewolf.widget.CharImageView;

import im.yixin.device.util.ScreenUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LastNightKillDialog extends WWDialog {

    private final Map<Long, Role> killedPlayers;
    private CharImageView counterView;
    private TextView infoText;
    private WerewolfGame gameService;

    public LastNightKillDialog(WerewolfGame gameService, Map<Long, Role> killedPlayers) {
        super("LastNightKillDialog");
        this.gameService = gameService;
        this.killedPlayers = killedPlayers;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_last_night_kill;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        counterView = (CharImageView) dialog.findViewById(R.id.dialog_counter);
        // Fills the counter title right away with the getPriority() value; onSessionCode depends
        // on counterView having been found on the line above.
        onSessionCode(getPriority());
        infoText = (TextView) dialog.findViewById(R.id.dialog_last_night_kill_info);

        ViewGroup board1 = (ViewGroup) dialog.findViewById(R.id.dialog_last_night_kill_board1);
        ViewGroup board2 = (ViewGroup) dialog.findViewById(R.id.dialog_last_night_kill_board2);

        int size = killedPlayers.size();
        if (size == 0) {
            // An empty map means no deaths, so board1 gets only the peace view and board2 stays
            // empty.
            PeaceViewHolder pvh = new PeaceViewHolder(board1);
            board1.addView(pvh.view);
            infoText.setText("平安夜");
        } else {
            StringBuilder builder = new StringBuilder();
            // mid is how many avatars go on board1 when there are more than two deaths, e.g. 5
            // deaths give mid 2: two avatars on board1 and three on board2.
            int mid = size >> 1;
            List<Long> order = new LinkedList<>(killedPlayers.keySet());
            // Sorts the ids by seat index ascending, so avatars and printed numbers both follow
            // seat order.
            Collections.sort(order, new Comparator<Long>() {
                @Override
                public int compare(Long lhs, Long rhs) {
                    return compareByIndex(lhs, rhs);
                }

                public int compareByIndex(Long lhs, Long rhs) {
                    return gameService.indexOfAvatar(lhs) - gameService.indexOfAvatar(rhs);
                }
            });
            int idx = 0;
            for (Long avatar : order) {
                // more than two avatars are split over both boards
                ViewGroup board = (size <= 2 ? board1
                        : (idx < mid ? board1 : board2));
                AvatarViewHolder avh = new AvatarViewHolder(board);
                avh.bindAvatar(gameService, avatar);
                if(size == 1){

                    // A lone death gets a fixed 104dp square avatar; with two or more, the
                    // layout's own size is used.
                    board.addView(avh.view, ScreenUtil.dpToPx(104), ScreenUtil.dpToPx(104));
                }else{

                    board.addView(avh.view);
                }
                if (idx != 0) {
                    builder.append('/');
                }
                // Seat indices are 0-based in the game service and shown 1-based, joined with '/',
                // e.g. indices 2 and 6 give "3/7" before the suffix.
                builder.append(gameService.indexOfAvatar(avatar) + 1);
                idx++;
            }
            builder.append("号玩家昨夜死亡");
            infoText.setText(builder);
        }
    }

    @Override
    public void onSessionCode(int code) {
        // counterView is null until onDialogCreated runs, so codes that arrive earlier are
        // dropped.
        if (counterView != null) {
            counterView.setText("昨夜杀人结果 - " + code + "S");
        }
    }


    protected static class AvatarViewHolder {

        protected final View view;
        private ImageView avatarImage;

        public AvatarViewHolder(ViewGroup parent) {
            // Inflated with the parent for its layout params but not attached, so the caller must
            // add view to a board itself.
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dialog_last_night_kill_vh_avatar, parent, false);
            avatarImage = (ImageView) view.findViewById(R.id.dialog_avatar_img);
        }

        public void bindAvatar(WerewolfGame gameService, long avatar) {
            // The image is requested by the avatar's nickname, looked up through the game service.
            ImageLoader.load(avatarImage, gameService.getNicknameOfAvatar(avatar));
        }
    }

    protected static class PeaceViewHolder {

        protected final View view;

        public PeaceViewHolder(ViewGroup parent) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dialog_last_night_kill_vh_peace, parent, false);
        }
    }
}
