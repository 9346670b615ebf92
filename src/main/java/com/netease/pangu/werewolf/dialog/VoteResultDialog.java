/*
 * Shows the outcome of a vote. onDialogCreated logs the VoteResult and writes a summary line from
 * its phase, winner or tie list. It then groups voters by target, ranks the targets by weighted
 * score and adds one VoteResultView per target, with divider lines between rows. Next it sizes the
 * content view to fit the rows within screen limits and shows the dialog's priority in the
 * counter. Player ids are turned into seats through WerewolfGame.indexOfAvatar, except in demo
 * mode, where seats are derived from the id and names and avatars are placeholders.
 */
package com.netease.pangu.werewolf.dialog;

import android.app.Dialog;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.game.VoteResult;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.werewolf.widget.CharImageView;
import com.netease.pangu.werewolf.widget.VoteContainer;
import com.netease.pangu.werewolf.widget.VoteResultView;
import com.netease.pangu.werewolf.widget.VoteResultView.VotePlayer;
import im.yixin.device.util.ScreenUtil;
import im.yixin.log.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 投票结束时展示投票结果的对话框
 */
public class VoteResultDialog extends WWDialog {

    private WerewolfGame gameManager;
    private final VoteResult voteState;
    private CharImageView counter;
    private TextView infoText;
    /**
     * Read by createSeatInfo while the rows are built, so it only affects the dialog if set before
     * onDialogCreated runs.
     */
    private boolean demoMode;

    public void setDemoMode(boolean demoMode) {
        this.demoMode = demoMode;
    }

    public VoteResultDialog(WerewolfGame manager, VoteResult res) {
        super("VoteResultDialog");
        this.gameManager = manager;
        this.voteState = res;
        setCancelable(false);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_vote_result;
    }

    /**
     * Used by computeScore to pick a voter's weight; true when the side phase reports the id as
     * the police id.
     */
    private boolean isVoted(long ts) {
        return gameManager.getSidePhase().isPoliceId(ts);
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        counter = (CharImageView) dialog.findViewById(R.id.dialog_counter);
        infoText = (TextView) dialog.findViewById(R.id.dialog_vote_result_info);
        VoteContainer container = (VoteContainer) dialog.findViewById(R.id.dialog_vote_result_container);
        container.reset();

        StringBuilder builder = new StringBuilder();
        voteState.appendTo(builder);
        LogUtils.debug("VoteResultDialog", builder.toString());

        // fill votes
        int requiredHeight = 0;
        infoText.setVisibility(View.VISIBLE);
        updateInfoText();

        // Entries come back already ranked, so the target with the highest score is drawn first.
        List<VoteEntry> voteEntries = buildEntries(voteState.groupVotersByTarget());

        for (int i = 0; i < voteEntries.size(); i++) {
            VoteEntry entry = voteEntries.get(i);
            // Dividers go only between rows, so n targets get n - 1 dividers; -1 and -2 are
            // MATCH_PARENT width and WRAP_CONTENT height.
            if (i != 0) {
                ImageView divider = new ImageView(getContext2());
                divider.setBackgroundResource(R.drawable.dialog_pic_line);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(-1, -2);
                param.gravity = Gravity.CENTER_HORIZONTAL;
                param.topMargin = param.bottomMargin = ScreenUtil.dpToPx(7.0F);
                divider.setLayoutParams(param);
                container.addView(divider);
            }

            long playerId = entry.playerId;
            ArrayList<Long> votes = entry.voters;

            VotePlayer vp = createSeatInfo(playerId, true);
            List<VotePlayer> voters = new ArrayList<>();
            for (Long vid : votes) {
                voters.add(createSeatInfo(vid, false));
            }
            // Voters in each row are listed in ascending seat order.
            Collections.sort(voters, new Comparator<VotePlayer>() {
                @Override
                public int compare(VotePlayer lhs, VotePlayer rhs) {
                    return lhs.getSeat() < rhs.getSeat() ? -1 : 1;
                }
            });

            VoteResultView sub = new VoteResultView(getContext2());
            sub.setResult(vp, voters);
            container.addView(sub);
            // Each row's height depends on its voter count; the sum feeds the dialog height
            // computed below.
            requiredHeight += VoteContainer.getItemHeight(votes.size());
        }

        thirdparty.android.ui.scroll.overscroll.OverScrollHelper.setUpOverScroll((ScrollView) dialog.findViewById(R.id.dialog_scroll));

        // The row total is turned into content height by the container, and 200dp is then added
        // for the rest of the dialog.
        requiredHeight = container.getContentHeight(requiredHeight);
        requiredHeight += ScreenUtil.dpToPx(200.0F);

        // The height is clamped to at most the screen height minus 100dp, but never below 380dp.
        // With a density of 1 and a 1200px screen, a need of 900px stays 900 (min of 900 and 1100)
        // and a need of 300px is raised to 380.
        int minHeight = ScreenUtil.dpToPx(380.0F);
        int maxHeight = Math.max(Math.min(requiredHeight,
                ScreenUtil.getScreenHeight(getContext2()) - ScreenUtil.dpToPx(100.0F)), minHeight);

        View l = dialog.findViewById(R.id.dialog_vote_content);
        ViewGroup.LayoutParams lp = l.getLayoutParams();
        lp.height = maxHeight;
        l.requestLayout();

        // Shows the current priority at once; later onSessionCode calls update the counter.
        onSessionCode(getPriority());
    }

    /**
     * Makes one entry per map key, where the key is the target id and the value is the voter ids.
     * Entries are sorted by higher score first, with ties going to the lower seat. For example,
     * target A with one police voter and one ordinary voter scores 3 + 2 = 5, target B with three
     * ordinary voters scores 6, so B is listed first.
     */
    private List<VoteEntry> buildEntries(LongSparseArray<ArrayList<Long>> map) {
        List<VoteEntry> entries = new ArrayList<>();
        for (int i = 0; i < map.size(); i++) {
            long playerId = map.keyAt(i);
            ArrayList<Long> votes = map.valueAt(i);
            VoteEntry entry = new VoteEntry(playerId, votes);
            entry.computeScore();
            entries.add(entry);
        }
        Collections.sort(entries, new Comparator<VoteEntry>() {
            @Override
            public int compare(VoteEntry lhs, VoteEntry rhs) {
                boolean sameScore = lhs.score == rhs.score;
                if (sameScore) {
                    return lhs.seat < rhs.seat ? -1 : 1;
                }
                return lhs.score > rhs.score ? -1 : 1;
            }
        });
        return entries;
    }

    /**
     * Text is built only for phases 1 and 2, and both call buildVoteText the same way; any other
     * phase skips buildVoteText.
     */
    private void updateInfoText() {
        String publicAndSetter = "";

        String voteInfo = "";
        if (voteState.getPhase() == 2) {
            voteInfo = buildVoteText(publicAndSetter, voteInfo);
        } else if (voteState.getPhase() == 1) {
            voteInfo = buildVoteText(publicAndSetter, voteInfo);
        }

        infoText.setText(voteInfo);
    }

    // 构建对话框上方的投票结果文本
    private String buildVoteText(String publicAndSetter, String voteInfo) {
        // Checks three cases in order. A nonzero beVoted gives that player's seat. Otherwise a
        // non-null pk list gives the tied players' seats sorted ascending, with the last seat
        // appended on its own and sub-phase 1 choosing a different ending; players at seats 7 and
        // 3 are listed 3 then 7. Otherwise voteInfo is returned unchanged. The pk list needs at
        // least one element, since its last seat is read with size - 1.
        String str;
        if (voteState.getBeVoted() != 0) {
            str = getSeatNumber(voteState.getBeVoted()) + "" + publicAndSetter;
        } else if (voteState.getPkList() != null) {
            List<Integer> target = new ArrayList<>();
            for (Long pk : voteState.getPkList()) {
                target.add(getSeatNumber(pk));
            }

            Collections.sort(target, new Comparator<Integer>() {
                @Override
                public int compare(Integer lhs, Integer rhs) {
                    return lhs < rhs ? -1 : 1;
                }
            });

            StringBuilder srcBuilder = new StringBuilder();
            for (int i = 0; i < target.size() - 1; i++) {
                srcBuilder.append(target.get(i)).append("");
            }
            srcBuilder.append(target.get(target.size() - 1)).append("").append("");

            if (voteState.getSubPhase() == 1) {
                str = srcBuilder.append("").toString();
            } else {
                str = srcBuilder.append(",").append(voteInfo).toString();
            }

        } else {
            str = voteInfo;
        }
        return str;
    }

    /**
     * Converts the zero-based index to a one-based seat; an id the game does not find gives index
     * -1 and so seat 0.
     */
    private int getSeatNumber(long src) {
        return gameManager.indexOfAvatar(src) + 1;
    }

    /**
     * For voters (requireIndex false), an index of -1 is logged but still passed on to
     * getNicknameAt and VotePlayer. The third VotePlayer argument marks whether the player holds
     * the police id.
     */
    private VotePlayer createSeatInfo(long target, boolean requireIndex) {
        VotePlayer ret;
        if (demoMode) {
            ret = new VotePlayer((int) (target % 6),
                    "http://cdn.example/demo_avatar.jpg?imageView&quality=95&thumbnail=265x265",
                    false);
        } else {
            int index = gameManager.indexOfAvatar(target);
            if (!requireIndex && index == -1) {
                Log.e("VoteResultDialog", "" + target + " ==-1");
            }
            ret = new VotePlayer(index, gameManager.getNicknameAt(index), gameManager.getSidePhase().isPoliceId(target));
        }
        return ret;
    }

    @Override
    public void onSessionCode(int priority) {
        // The counter is null until onDialogCreated has run, so earlier calls are ignored.
        if (counter != null) {
            counter.setText(String.valueOf(priority) + "");
        }
    }

    /**
     * One ranked row: the target id, its voter ids, its zero-based seat used to break ties, and
     * its weighted score.
     */
    private class VoteEntry {
        long playerId;
        ArrayList<Long> voters;
        int seat;
        long score;

        VoteEntry(long playerId, ArrayList<Long> voters) {
            this.playerId = playerId;
            this.voters = voters;
            this.seat = gameManager.indexOfAvatar(playerId);
        }

        void computeScore() {
            // Target id 0 gets a fixed -10, so it sorts after every real target, whose score is 0
            // or more.
            if (playerId == 0) {
                this.score = -10;
            } else {
                score = 0;
                for (Long voter : voters) {
                    // A voter holding the police id counts 3 and any other voter counts 2.
                    int weight = isVoted(voter) ? 3 : 2;
                    score += weight;
                }
            }
            LogUtils.debug("VoteResultDialog", "score " + score);

        }
    }
}
