/*
 * Turns a ShowCardMethod's vote records into the ordered list of result groups shown by
 * MultiVoteResultDialog. Each getResults call reloads the sheriff id and badge-transfer history,
 * then appends the sheriff-election rounds, then each day's vote, each followed by that day's draw
 * vote. policeId is shared, changing state: set from the method, replaced when an election names a
 * sheriff or a badge moves on a day, and read when marking the sheriff and weighting his vote. The
 * unpack order therefore decides which sheriff each group sees. Seat numbers come from the game's
 * avatar index plus one.
 */
package com.netease.pangu.werewolf.docker.teachmode;

import android.util.LongSparseArray;
import android.util.SparseArray;

import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.game.VoteResult;
import com.netease.pangu.werewolf.service.method.game.room.ShowCardMethod;
import com.netease.pangu.werewolf.dialog.MultiVoteResultDialog;
import com.netease.pangu.werewolf.review.GameLogBuilder;
import com.netease.pangu.werewolf.widget.vote.VoteItemView;
import com.netease.pangu.ww.debug.Environment2;

import im.yixin.log.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class TicketDelegate {
    private static final String TAG = "TicketDelegate";

    /**
     * Sheriff id as of the group being built; 0 means none, and then no entry is marked or
     * weighted.
     */
    private long policeId;
    private WerewolfGame voteProvider;
    /**
     * Maps a day number to the id the badge moved to that day; reloaded on every getResults.
     */
    private SparseArray<Long> policeHistory;

    TicketDelegate(WerewolfGame voteProvider) {
        this.voteProvider = voteProvider;
    }

    /**
     * Nothing is read from method until the dialog calls getResults, and each call rebuilds the
     * list from scratch.
     */
    MultiVoteResultDialog.VoteResultProvider buildVoteDetail(final ShowCardMethod method) {
        return new MultiVoteResultDialog.VoteResultProvider() {
            @Override
            public List<MultiVoteResultDialog.VoteResult> getResults() {
                List<MultiVoteResultDialog.VoteResult> ret = new ArrayList<>();
                policeId = method.getPoliceId();
                LogUtils.debug(TAG, "the first policeId:" + policeId + ",position:"
                        + positionOf(policeId));
                policeHistory = method.getTransferBadgeActions();

                // Election rounds go first so that an elected sheriff is known before any day vote
                // is scored.
                unpackPoliceVote(ret, method.getPoliceVotes());
                unpackNormalVote(ret, method.getVotes(), method.getDrawVotes());

                logPoliceHistory();

                return ret;
            }
        };
    }

    private void logPoliceHistory() {
        // Test builds only; lists each badge transfer with its day, id and seat.
        if (Environment2.isTest()) {
            StringBuilder builder = new StringBuilder();
            builder.append("policeId:").append(policeId).append("\n");
            builder.append("policeHistory:\n");
            for (int i = 0; i < policeHistory.size(); i++) {
                builder.append("day:").append(policeHistory.keyAt(i)).append(",id:").append(policeHistory.valueAt(i)).append(" ,position:").append(voteProvider.indexOfAvatar(policeHistory.valueAt(i)) + 1).append("\n");
            }
            LogUtils.debug(TAG, builder.toString());
        }
    }

    private void unpackPoliceVote(List<MultiVoteResultDialog.VoteResult> ret, SparseArray<VoteResult> policeVotes) {
        if (policeVotes == null || ret == null) {
            return;
        }
        LogUtils.debug(TAG, "unpack police vote detail,size:" + policeVotes.size());
        for (int i = 0; i < policeVotes.size(); i++) {
            VoteResult detail = policeVotes.get(policeVotes.keyAt(i));
            // Groups voter ids by the id they voted for; a round with no grouped votes adds no
            // group.
            LongSparseArray<ArrayList<Long>> sparseArray = detail.groupVotersByTarget();
            if (sparseArray == null || sparseArray.size() == 0) {
                LogUtils.debug(TAG, "unpack police vote detail,t=day " + detail.getDay() + ", have no vote data");
                continue;
            }
            MultiVoteResultDialog.VoteResult result = new MultiVoteResultDialog.VoteResult();
            result.setTitle("警长竞选");
            // The subtitle is built before scoring because describePoliceVote may set policeId to
            // the winner, whose own vote then weighs 3; i counts skipped rounds too.
            result.setSubtitle(describePoliceVote(detail, i));
            List<VoteEntry> entryList = sortedVoteEntries(sparseArray);
            fillVoteItems(entryList, result);
            ret.add(result);
        }
    }

    private void unpackNormalVote(List<MultiVoteResultDialog.VoteResult> ret, SparseArray<VoteResult> votes, SparseArray<VoteResult> pks) {
        if (votes == null || ret == null) {
            return;
        }
        LogUtils.debug(TAG, "unpack normal vote detail");
        for (int i = 0; i < votes.size(); i++) {
            int day = votes.keyAt(i);
            VoteResult voteResult = votes.get(day);
            MultiVoteResultDialog.VoteResult result = new MultiVoteResultDialog.VoteResult();
            // SparseArray keys come in ascending order, so days are listed in order, e.g. key 2
            // gives the day-two title through toChineseNumber.
            String chinese = "第" + GameLogBuilder.toChineseNumber(day) + "天公投";
            result.setTitle(chinese);
            String subtitle = describeExile(voteResult);
            result.setSubtitle(subtitle);
            // Must run before scoring so that a badge which moved on this day already marks and
            // weights the new sheriff.
            recordPoliceTransition(day);

            List<VoteEntry> entryList = sortedVoteEntries(voteResult.groupVotersByTarget());
            fillVoteItems(entryList, result);
            ret.add(result);

            // A draw vote for the same day is appended right after, under the same title.
            unpackDrawVote(ret, pks, day);
        }
    }

    private void unpackDrawVote(List<MultiVoteResultDialog.VoteResult> votes, SparseArray<VoteResult> pks, int day) {
        if (pks == null || pks.size() == 0) {
            return;
        }
        VoteResult pk = pks.get(day);
        // Days without a draw vote add nothing.
        if (pk == null) {
            return;
        }
        LogUtils.debug(TAG, "unpack draw vote detail");
        MultiVoteResultDialog.VoteResult result = new MultiVoteResultDialog.VoteResult();
        String chinese = "第" + GameLogBuilder.toChineseNumber(day) + "天公投";
        result.setTitle(chinese);
        String describeVoteTarget = describeExile(pk);
        result.setSubtitle(describeVoteTarget);
        List<VoteEntry> entryList = sortedVoteEntries(pk.groupVotersByTarget());
        fillVoteItems(entryList, result);
        votes.add(result);
    }

    private void fillVoteItems(List<VoteEntry> entryList, MultiVoteResultDialog.VoteResult result) {
        if (entryList == null || entryList.size() == 0) {
            return;
        }
        for (VoteEntry voteEntry : entryList) {
            // The target is marked as sheriff when its id equals the current non-zero policeId.
            VoteItemView.VoteItem targetVoteItem = new VoteItemView.VoteItem(policeId != 0 && policeId == voteEntry.policeId, formatVoteNumber(voteEntry.position),
                    voteEntry.position);
            List<VoteItemView.VoteItem> voteItems = toVoteItems(voteEntry.voterIds);
            // Targets without voters are skipped.
            if (voteItems == null || voteItems.size() == 0) {
                LogUtils.debug(TAG, "no vote data");
                continue;
            }
            result.addVoteGroup(targetVoteItem, voteItems);
        }
    }

    private void recordPoliceTransition(int day) {
        // A missing day or id 0 leaves policeId unchanged.
        if (policeHistory == null || policeHistory.size() == 0) {
            return;
        }
        Long id = policeHistory.get(day);
        if (id == null || id == 0) {
            return;
        }
        LogUtils.debug(TAG, day + " day occur police transition , policeId:" + id + ",position:" + positionOf(id) + ",lastPoliceId:" + policeId + ",lastPosition:" + positionOf(policeId));
        policeId = id;
    }

    /**
     * A winner sets policeId and reads like "4号当选警长"; a tie lists the sorted seats, e.g. seats 7
     * and 3 give "3号、7号平票PK" at index 0.
     */
    private String describePoliceVote(VoteResult detail, int index) {
        String label = null;
        if (detail.getBeVoted() != 0) {
            int pos = positionOf(detail.getBeVoted());
            policeId = detail.getBeVoted();
            label = pos + "号当选警长";
        } else if (detail.getPkList() != null && detail.getPkList().size() != 0) {
            StringBuilder builder = new StringBuilder();
            List<Integer> positions = new ArrayList<>();
            for (Long id : detail.getPkList()) {
                positions.add(positionOf(id));
            }

            Collections.sort(positions, new Comparator<Integer>() {
                @Override
                public int compare(Integer lhs, Integer rhs) {
                    return lhs < rhs ? -1 : 1;
                }
            });

            for (int i = 0; i < positions.size() - 1; i++) {
                int pos = positions.get(i);
                builder.append(pos).append("号、");
            }
            builder.append(positions.get(positions.size() - 1)).append("号").append("平票");
            // Only a tie in the first round leads to a PK; in any later round the tie text is
            // dropped and the badge counts as lost.
            if (index == 0) {
                builder.append("PK");
            } else {
                return "警徽流失";
            }
            label = builder.toString();
        } else {
            label = "警徽流失";
        }
        return label;
    }

    /**
     * Gives the voted-out seat; otherwise the sorted tied seats with "PK" when subPhase is 1 or
     * ",无人出局" in any other phase, e.g. seats 5 and 2 at subPhase 1 give "2号、5号平票PK"; with neither
     * it gives "无人出局".
     */
    private String describeExile(VoteResult detail) {
        String label;
        if (detail.getBeVoted() != 0) {
            label = positionOf(detail.getBeVoted()) + "号玩家被投出局";
        } else if (detail.getPkList() != null && detail.getPkList().size() != 0) {
            StringBuilder builder = new StringBuilder();
            List<Integer> positions = new ArrayList<>();
            for (Long id : detail.getPkList()) {
                positions.add(positionOf(id));
            }

            Collections.sort(positions, new Comparator<Integer>() {
                @Override
                public int compare(Integer lhs, Integer rhs) {
                    return lhs < rhs ? -1 : 1;
                }
            });

            for (int i = 0; i < positions.size() - 1; i++) {
                int pos = positions.get(i);
                builder.append(pos).append("号、");
            }
            builder.append(positions.get(positions.size() - 1)).append("号").append("平票");
            if (detail.getSubPhase() == 1) {
                builder.append("PK");
            } else {
                builder.append(",无人出局");
            }
            label = builder.toString();
        } else {
            label = "无人出局";
        }
        return label;
    }

    private List<VoteItemView.VoteItem> toVoteItems(List<Long> voters) {
        // Returns null rather than an empty list for null or empty voters; the caller treats both
        // alike.
        List<VoteItemView.VoteItem> ret = null;
        if (voters != null && voters.size() != 0) {
            ret = new ArrayList<>();
            for (int j = 0; j < voters.size(); j++) {
                int position = positionOf(voters.get(j));
                // Each voter is marked when it is the current sheriff.
                VoteItemView.VoteItem voteItem = new VoteItemView.VoteItem(policeId != 0 && policeId == voters.get(j), formatVoteNumber(position), position);
                ret.add(voteItem);
            }
        }
        return ret;
    }

    /**
     * Each target's VoteEntry is scored against the policeId current at the time of the call.
     */
    private List<VoteEntry> sortedVoteEntries(LongSparseArray<ArrayList<Long>> votes) {
        List<VoteEntry> ret = new ArrayList<>();
        for (int j = 0; j < votes.size(); j++) {
            long id = votes.keyAt(j);
            ArrayList<Long> voters = votes.valueAt(j);
            VoteEntry entry = new VoteEntry(id, voters, policeId);
            entry.computeScore();
            ret.add(entry);
        }

        // 得分高的在前，同分按座位号升序
        Collections.sort(ret, new Comparator<VoteEntry>() {
            @Override
            public int compare(VoteEntry lhs, VoteEntry rhs) {
                if (lhs.score == rhs.score) {
                    return lhs.position < rhs.position ? -1 : 1;
                } else {
                    return lhs.score > rhs.score ? -1 : 1;
                }
            }
        });

        return ret;
    }

    private int positionOf(long id) {
        return voteProvider.indexOfAvatar(id) + 1;
    }

    private String formatVoteNumber(int position) {
        // Seat 0 renders as "弃" instead of a number.
        return position == 0 ? "弃" : String.valueOf(position);
    }

    /**
     * 投票项
     */
    private class VoteEntry {
        /**
         * Holds the voted-for target's id.
         */
        private long policeId;
        private ArrayList<Long> voterIds;
        private long score;
        /**
         * Sheriff id copied at construction, so later changes to policeId do not affect this
         * entry's score.
         */
        private long lastPoliceId;
        private int position;

        VoteEntry(long targetId, ArrayList<Long> voters, long lastChosenPoliceId) {
            policeId = targetId;
            voterIds = voters;
            lastPoliceId = lastChosenPoliceId;
            position = positionOf(targetId);
        }

        void computeScore() {
            // A target id of 0 scores -10, which puts it after every real target, since those
            // score 0 or more.
            if (policeId == 0) {
                score = -10;
                return;
            }
            score = 0;
            // 警长的票计 3 分，其他人计 2 分
            for (Long voter : voterIds) {
                int k;
                if (lastPoliceId != 0 && voter != 0 && lastPoliceId == voter) {
                    k = 3;
                } else {
                    k = 2;
                }
                // For example, three voters of whom one is the sheriff give 3+2+2=7.
                score += k;
            }
        }
    }
}
